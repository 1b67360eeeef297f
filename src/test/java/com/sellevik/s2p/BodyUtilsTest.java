package com.sellevik.s2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.sellevik.s2p.P2PSBase.http.utils.BodyUtils;
import com.sellevik.s2p.P2PSBase.utils.SimulatorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import okhttp3.FormBody;

@RunWith(RobolectricTestRunner.class)
public class BodyUtilsTest {

    // Issue 6: a request body's is_emulator comes from SimulatorUtil, armed by BaseApplication at start.
    // Its cpuinfo half (/system/bin/cat /proc/cpuinfo) never says intel/amd on a test host, so the body
    // reads "0" here and the device half (light sensor + Build fields) is checked through isEmulator.
    @Test
    public void isEmulatorComesFromDeviceChecks() {
        FormBody body = (FormBody) BodyUtils.formAesBody(new HashMap<>(), new HashMap<>());
        String isEmulator = null;
        for (int i = 0; i < body.size(); i++) {
            if (body.name(i).equals("is_emulator")) isEmulator = body.value(i);
        }
        assertEquals("0", isEmulator);

        assertTrue("no light sensor", SimulatorUtil.isEmulator());
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertFalse("Robolectric's Build is a device", SimulatorUtil.isEmulator());
        ReflectionHelpers.setStaticField(Build.class, "FINGERPRINT", "generic/sdk_gphone64_x86_64/emu64x:14/UE1A/1:userdebug/dev-keys");
        ReflectionHelpers.setStaticField(Build.class, "HARDWARE", "ranchu");
        assertTrue(SimulatorUtil.isEmulator());
    }
}
