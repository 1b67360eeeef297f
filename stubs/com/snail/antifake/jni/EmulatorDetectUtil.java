// Stand-in for antifake's EmulatorDetectUtil (com.snail.antifake.jni): the native emulator probe becomes a
// check of the device's android.os.Build fields for the emulators' board, hardware and product names.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

public class EmulatorDetectUtil {

    /** true 为模拟器 */
    public static boolean isEmulator(Context context) {
        String hardware = Build.HARDWARE.toLowerCase();
        String product = Build.PRODUCT.toLowerCase();
        String board = Build.BOARD.toLowerCase();
        return hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || product.startsWith("sdk") || product.contains("emulator") || product.contains("vbox")
                || board.contains("goldfish");
    }
}
