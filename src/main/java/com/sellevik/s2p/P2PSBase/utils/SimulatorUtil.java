/*
 * Guesses whether the app runs on an emulator by combining a CPU check on /proc/cpuinfo with a
 * light-sensor check and two detection libraries. The constructor stores its Context in a static
 * field that isEmulator reads, so an instance must be created first. Without that, isEmulator hits
 * a NullPointerException, swallows it and reports false. isSimulator answers true only when both
 * the CPU check and isEmulator agree.
 */
package com.sellevik.s2p.P2PSBase.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 模拟器检测
 */
public class SimulatorUtil {
    private static Context mContext;

    public SimulatorUtil(Context context) {
        mContext = context;

    }

    /**
     * 模拟器综合判定
     *
     * @return
     */
    public static boolean isSimulator() {
        // && short-circuits, so the sensor and library checks run only when the CPU text already
        // matched.
        return checkIsNotRealPhone() && isEmulator();
    }

    /**
     * 判断是否为模拟器
     *
     * @return true 为模拟器
     */
    public static boolean checkIsNotRealPhone() {
        String cpuInfo = readCpuInfo();
        // Matches anywhere in the lowercased cpuinfo text. The empty result of a failed read never
        // matches.
        if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))) {
            return true;
        }
        return false;
    }

    /**
     * 获取CPU信息
     *
     * @return
     */
    public static String readCpuInfo() {
        String result = "";
        try {
            // Output lines are joined with no separator and lowercased, so later checks ignore
            // case. An IOException leaves the result as "".
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            process.destroy();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }


    /**
     * 判断是否为模拟器
     *
     * @return true 为模拟器
     */
    public static boolean isEmulator() {
        boolean qemuFlag = false;

        try {
            SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

            boolean isAntifakeEmulator = EmulatorDetectUtil.isEmulator(mContext);
            // The callback does nothing; only the boolean result is used.
            boolean isProtectorEmulator = EasyProtectorLib.checkIsRunningInEmulator(mContext, new EmulatorCheckCallback() {
                @Override
                public void findEmulator(String emulatorName) {

                }
            });

            // 存在光线传感器且两个检测库都未判定为模拟器时视为真机
            if (sensor != null && !isAntifakeEmulator && !isProtectorEmulator) {
                return false;
            }
            qemuFlag = true;

        } catch (Exception e) {
        }
        // Any exception, including one caused by a missing context, leaves the result false.
        return qemuFlag;

    }


}
