/*
 * This is an RxJava Subscriber base that can show a loading dialog while a request runs and turn
 * network errors into toasts. The constructor builds the dialog; onStart shows it, and onCompleted
 * and onError dismiss it. Each of those three methods first calls checkIfFinishing, so the dialog
 * is left alone once its Activity is finishing or destroyed. onError then picks a toast by
 * exception type, while onNext only logs.
 */
package com.sellevik.s2p.P2PSBase.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.sellevik.s2p.P2PSBase.http.api.NoNetworkException;
import com.sellevik.s2p.P2PSBase.http.net.LoadingDialog;
import com.sellevik.s2p.P2PSBase.utils.LogUtils;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.P2PSBase.utils.ToastUtils;
import com.sellevik.s2p.R;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import rx.Subscriber;

public abstract class ProgressSubscriber<T> extends Subscriber<T> {
    private LoadingDialog mLoadingDialog;
    /**
     * This flag gates both showProgress and dismissProgress.
     */
    private boolean isShowLoading =false;
    private String tipsText = "";
    private WeakReference<Context> contextWeakReference;
    /**
     * This is read from the weak reference once, in init, and onError uses it to load the
     * no-network string.
     */
    private Context mContext;
    public ProgressSubscriber(Context context){
        contextWeakReference = new WeakReference<>(context);
        // isShowLoading stays false here, so this form builds the dialog but never shows it.
        init(true);
    }
    public ProgressSubscriber(Context context,boolean showLoading, boolean isLoadingCancelable,String text){
        isShowLoading = showLoading;
        tipsText = text;
        contextWeakReference = new WeakReference<>(context);
        init(isLoadingCancelable);
    }

    private void init(boolean dialogCancelable){
        // An empty text falls back to the default label, so the dialog never shows a blank
        // caption.
        if(StringUtil.isEmpty(tipsText)){
            tipsText = "加载中...";
        }
        // Any failure while building the dialog is swallowed and leaves mLoadingDialog null. After
        // that, showing and dismissing do nothing.
        try {
            mContext = contextWeakReference.get();
            mLoadingDialog = new LoadingDialog(mContext, R.style.dialog);
            mLoadingDialog.setDialogImg(R.drawable.loading).setDialogText(tipsText);
            mLoadingDialog.setDialogCancelable(dialogCancelable);
        } catch (Exception e) {
        }
    }
    /**
     * 显示Dialog
     */
    private void showProgress() {
        if(!isShowLoading){
            return;
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 隐藏Dialog
     */
    private void dismissProgress() {
        if (!isShowLoading) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        if (checkIfFinishing()) {
            return;
        }
        showProgress();
    }

    @Override
    public void onCompleted() {
        if (checkIfFinishing()) {
            return;
        }
        dismissProgress();
    }

    /**
     * A collected reference or a non-Activity context returns false. When the Activity is
     * finishing, the dialog is dismissed (unless the Activity is already destroyed) and its
     * reference dropped.
     */
    private boolean checkIfFinishing() {
        if (this.contextWeakReference == null) {
            return true;
        }
        Context context = contextWeakReference.get();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                if (mLoadingDialog != null) {
                    // A destroyed activity has already closed its windows, the dialog's too.
                    if (!activity.isDestroyed()) {
                        dismissProgress();
                    }
                    // Dropping the reference makes later show and dismiss calls no-ops.
                    mLoadingDialog = null;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNext(T t) {
        // An emitted value that is itself an Exception only has its message logged and is never
        // passed to onError.
        if (t instanceof Exception) {
            LogUtils.normal(((Exception) t).getMessage());
        }
        Log.e("p2ps", "next");
    }

    @Override
    public void onError(Throwable throwable){
        if(checkIfFinishing()){
            return;
        }
        dismissProgress();
        // Unknown-host and timeout failures are silent, while no-network and connect failures get
        // a toast. Any other Throwable only dismisses the dialog.
        if(throwable instanceof UnknownHostException){
            //域名解析失败，不提示
        }else if(throwable instanceof NoNetworkException){
            //无网络
            ToastUtils.info(mContext.getString(R.string.net_tips_nonetwork));
        }else if(throwable instanceof TimeoutException || throwable instanceof SocketTimeoutException){
            //请求超时，不提示
        }else if(throwable instanceof ConnectException){
            //连接错误，通知用户
            ToastUtils.info("网络中断，请检查您的网络状态");
        }


    }
}
