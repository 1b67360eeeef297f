// Stand-in for EasyProtector's EasyProtectorLib (com.lahm.library): the emulator check, decided from the
// device's android.os.Build fields; the callback gets the fields that gave it away.
package com.lahm.library;

import android.content.Context;
import android.os.Build;

public class EasyProtectorLib {

    /** 根据Build信息判断是否运行在模拟器中 */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        // The context argument is unused, and one matching Build field is enough here, whereas
        // EasyProtector also reads system properties and sensors and needs several suspect signs.
        StringBuilder found = new StringBuilder();
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator") || fingerprint.contains("vbox")) {
            found.append("fingerprint=").append(Build.FINGERPRINT).append(';');
        }
        if (Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")) {
            found.append("model=").append(Build.MODEL).append(';');
        }
        if (Build.MANUFACTURER.contains("Genymotion")) {
            found.append("manufacturer=").append(Build.MANUFACTURER).append(';');
        }
        if (Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu") || Build.HARDWARE.contains("vbox")) {
            found.append("hardware=").append(Build.HARDWARE).append(';');
        }
        if (Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.equals("google_sdk") || Build.PRODUCT.contains("vbox")) {
            found.append("product=").append(Build.PRODUCT).append(';');
        }
        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            found.append("brand/device=").append(Build.BRAND).append('/').append(Build.DEVICE).append(';');
        }
        if (found.length() == 0) {
            return false;
        }
        if (callback != null) {
            callback.findEmulator(found.toString());
        }
        return true;
    }
}
