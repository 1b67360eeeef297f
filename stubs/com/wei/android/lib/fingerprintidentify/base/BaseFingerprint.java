// Stand-in for FingerprintIdentify (com.wei.android.lib.fingerprintidentify.base): the listener interfaces of an identification.
package com.wei.android.lib.fingerprintidentify.base;

/**
 * 只保留调用方用到的两个监听接口；识别本身在 FingerprintIdentify 里。
 */
public abstract class BaseFingerprint {

    public interface IdentifyListener {
        void onSucceed();

        /** 指纹不匹配，还可再试 availableTimes 次 */
        void onNotMatch(int availableTimes);

        /** 次数用完或出错；isDeviceLocked 表示被系统锁定（错误次数过多） */
        void onFailed(boolean isDeviceLocked);

        /** 一开始识别就因设备锁定而失败 */
        void onStartFailedByDeviceLocked();
    }

    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }
}
