/*
 * Provides an abstract base for Flutter-hosted Android screens. onCreate locks the screen to
 * portrait, sets the content view from bindLayoutID and registers a connectivity receiver that
 * keeps isConnectNet current. The toolbar helpers each fill a ToolBarOptions and hand it to
 * setToolbar, which binds the title and four button views and sends their clicks to overridable
 * onToolbar hooks. The baseAPiFactory overloads pass an Observable<String> to ApiFactory, decode
 * each response with JsonUtils and give status, message and decoded body to the caller's callback.
 * onNewIntent records a file that another app opened or shared on BaseApplication.
 */
package com.sellevik.s2p.P2PSBase.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sellevik.s2p.P2PSBase.callback.IActivity;
import com.sellevik.s2p.P2PSBase.core.eventbus.Event;
import com.sellevik.s2p.P2PSBase.http.api.ApiFactory;
import com.sellevik.s2p.P2PSBase.http.callbacks.IHttpCallback;
import com.sellevik.s2p.P2PSBase.http.callbacks.IHttpCallback2;
import com.sellevik.s2p.P2PSBase.http.callbacks.RxCallback;
import com.sellevik.s2p.P2PSBase.http.callbacks.onNetStateListener;
import com.sellevik.s2p.P2PSBase.http.net.LoadingDialog;
import com.sellevik.s2p.P2PSBase.http.net.NetConnectStatus;
import com.sellevik.s2p.P2PSBase.http.net.ReactiveNetwork;
import com.sellevik.s2p.P2PSBase.model.EmptyCompModel;
import com.sellevik.s2p.P2PSBase.model.ToolBarOptions;
import com.sellevik.s2p.P2PSBase.utils.FileUtil;
import com.sellevik.s2p.P2PSBase.utils.JsonUtils;
import com.sellevik.s2p.P2PSBase.utils.LogUtils;
import com.sellevik.s2p.P2PSBase.utils.PermissionUtil;
import com.sellevik.s2p.P2PSBase.utils.StringUtil;
import com.sellevik.s2p.P2PSBase.utils.UriTopath;
import com.sellevik.s2p.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.flutter.embedding.android.FlutterActivity;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;

/**
 * Subclasses supply bindLayoutID and prepareActivity, which onCreate calls in that order, and may
 * override the toolbar, permission and fragment hooks declared below.
 */
public abstract class BaseActivity extends FlutterActivity implements IActivity, EasyPermissions.PermissionCallbacks, View.OnClickListener {
    /**
     * Bundle key that onCreate removes from the saved state before super.onCreate runs, when
     * clearFragmentsTag returns true.
     */
    private static final String BUNDLE_FRAGMENTS_KEY = "androidx.fragment.app.Fragment"; //碎片

    /**
     * The same Bundle object onCreate received, stored before the fragment entry is removed, so
     * subclasses reading it later see the bundle without that entry.
     */
    public Bundle savedInstanceState;

    /**
     * Set to this in onCreate and null before it; showDialog, receiveActionSend and onResume use
     * it as their Context.
     */
    public BaseActivity mContext;

    /**
     * 导航栏控件
     */
    public  LinearLayout toolbar;
    /**
     * Outer layout found by the id given to setToolbar; the public toolbar field is then the
     * R.id.base_toolbar view inside it.
     */
    private LinearLayout toolbarLay;

    /**
     * toolbar title
     */
    public TextView mTvToolbarTitle;

    protected static String rightToastStr;

    /**
     * Holds the focused EditText most recently seen by isShouldHideInput, so dispatchTouchEvent
     * can clear its focus.
     */
    EditText editText = null;

    /**
     * Bound by setToolbar(int, ToolBarOptions) and null until that call; setToolbar(int) leaves
     * them unchanged.
     */
    public TextView mTvLeftButton, mTvRightButton, mTvRightButton2, mTvRightButton3;

    /**
     * onResume checks whether any entry contains getLocalClassName(), so a local name that is only
     * a substring of an entry still counts as a login page.
     */
    private String[] classArr = {"com.sellevik.s2p.activity.login.LoginActivity.GuideActivity",
            "com.sellevik.s2p.activity.login.VerifyCodeActivity", "com.sellevik.s2p.activity.login.LoginActivity"};

    /**
     * Set to true by receiveActionSend when another app opens or shares a typed file; this class
     * never resets it.
     */
    protected boolean is_third_file = false;

    /**
     * 判断触摸点是否落在当前获得焦点的输入框之外
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {

        // Only an EditText is measured; a null focus or any other view returns false, so
        // dispatchTouchEvent leaves focus alone.
        if (view != null && (view instanceof EditText)) {
            editText = (EditText) view;

            // Bounds are taken in window coordinates; for example a field at (100,200) that is 300
            // wide and 50 high spans x 100 to 400 and y 200 to 250.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            // The comparisons are strict, so a tap exactly on an edge, such as x equal to 100 in
            // the example above, counts as outside and returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public NetConnectStatus mNetConnectStatus;


    public TextView mTvNetState;

    /**
     * Created in onCreate; setStatusColor, setImmersiveStatusBar and onToolbarLeftClickListener
     * all reconfigure it, so they must run after onCreate.
     */
    public ImmersionBar mImmersionBar;


    /**
     * Built by registerReceiver during onCreate; onResume registers the receiver again with it
     * whenever it is non-null.
     */
    private IntentFilter filter;

    /**
     * Runs in a fixed order: strip saved fragment state, call the superclass, fix orientation, set
     * the layout, then start network monitoring and the receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.savedInstanceState = savedInstanceState;
        // The entry must be removed before super.onCreate, because the superclass reads the bundle
        // during that call.
        if (savedInstanceState != null) {  //强制销毁fragments缓存
            if (clearFragmentsTag())
                savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
        }
        super.onCreate(savedInstanceState);

        try {
            // Any exception from the orientation request is only logged, so creation continues
            // with the default orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        // With the window background removed, the inflated layout has to paint its own background.
        getWindow().setBackgroundDrawable(null);

        mContext = this;
        mImmersionBar = ImmersionBar.with(this);

        LogUtils.verbose(getLocalClassName() + " bindLayoutID==" + bindLayoutID());
        // A layout id of 0 skips both setContentView and prepareActivity, leaving the subclass to
        // build its own content.
        if (bindLayoutID() != 0) {
            setContentView(bindLayoutID());
            prepareActivity();
        }

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // initNetData starts only when the location and network permissions are held, but the
        // broadcast receiver is registered either way, so isConnectNet is still updated.
        initNetData();
        registerReceiver();

        initWatermark();
        closeSmartRefreshLayoutEgg();
    }

    protected boolean isLogin = true;
    protected boolean isShowRightToast = false;


    /**
     * Unregisters the connectivity receiver that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isRegisterEventBus();
        unregisterReceiver(receiver);
    }

    //点击输入框以外的区域时清除输入框焦点
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks focus: a press outside the focused EditText clears its focus,
        // and the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    // When isShouldHideInput has just returned true, this field holds the
                    // currently focused field.
                    if (editText != null) {
                        editText.clearFocus();
                    }
                }
            }


            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Logs the module and type, then calls useStatistics with type as processName and module as
     * taskName, the reverse of this method's parameter order.
     */
    public static void sendUseStatistics(String type, String module, Object client) {

        LogUtils.normal("========module_int=" + module + "，type=" + type + "=========");
        useStatistics(type, module);

    }
    /**
     * Default hook with an empty body; subclasses may override it.
     */
    protected void globalSetting(String processType, IHttpCallback httpCallback) {}


    //替代findviewbyid
    protected  <V extends View> V f(int id) {
        return super.findViewById(id);
    }

    /**
     * Each view gets the same listener; a null element in the array throws a NullPointerException
     * and stops the loop.
     */
    protected void setClickListener(View.OnClickListener onClickListener, View... v) {
        for (int i = 0; i < v.length; i++) {
            v[i].setOnClickListener(onClickListener);
        }
    }

    public EmptyCompModel getOtherViewModel(int height, int imgResId, int viewId) {

        return new EmptyCompModel(height, imgResId, viewId);
    }

    /**
     * Returns null when the launching intent carries no extras.
     */
    public Bundle getIntentData() {
        return getIntent().getExtras();
    }

    /**
     * Status bar alpha is 0.2 below API 23 (M) and 0.0 from M on; adjustResize true gives resize
     * plus a visible keyboard, and false keeps the keyboard always hidden.
     */
    public void setStatusColor(boolean visible, boolean keyboardEnable, boolean adjustResize) {
        //实现状态栏图标和文字颜色的变更
        float statusBarAlpha = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0.2f : 0.0f;
        mImmersionBar.fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
                .statusBarDarkFont(visible)
                .statusBarColor(R.color.base_bg_toolbar)
                .statusBarAlpha(statusBarAlpha)
                .keyboardEnable(keyboardEnable)//解决软键盘与底部输入框冲突问题，默认为false，还有一个重载方法，可以指定软键盘mode 键盘属性
                .keyboardMode(adjustResize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                .init();

    }


    /**
     * Created the first time showDialog is called and reused by later calls.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Image and text are set again on every call, but show only runs when the dialog is not
     * already showing, so repeated calls update the text without stacking dialogs.
     */
    public void showDialog(boolean canceledOnTouchOutside, String msg) {
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(mContext, R.style.dialog);
        mLoadingDialog.setDialogImg(R.drawable.loading).setDialogText(msg);

        mLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);


        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }


    /**
     * Any exception from dismiss is caught and ignored, so closing the dialog does not crash the
     * caller.
     */
    public void endDialog() {

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception ignored) {
            }
        }

    }


    /**
     * Uses enable false, which keeps the keyboard always hidden, and fitSystemWindow true.
     */
    public void setImmersiveStatusBar(Context context, boolean darkMode) {
        setImmersiveStatusBar(context, darkMode, false, true);
    }

    public void setImmersiveStatusBar(Context context, boolean darkMode, boolean enable) {
        setImmersiveStatusBar(context, darkMode, enable, true);
    }

    /**
     * reset drops earlier ImmersionBar settings, such as those from setStatusColor. The
     * fitSystemWindow argument is passed to keyboardEnable, and enable selects resize with a
     * visible keyboard or an always hidden keyboard.
     */
    public void setImmersiveStatusBar(Context context, boolean darkMode, boolean enable, boolean fitSystemWindow) {
        //实现状态栏图标和文字颜色的变更
        mImmersionBar.reset();
        mImmersionBar.keyboardEnable(fitSystemWindow)//解决软键盘与底部输入框冲突问题，默认为false，还有一个重载方法，可以指定软键盘mode 键盘属性
                .statusBarDarkFont(darkMode)
                .navigationBarAlpha(0.9f)
                .navigationBarColorTransform(R.color.icon_blue)
                .keyboardMode(enable ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                .init();

    }

    //可以自定义导航栏背景、文字颜色
    public void setToolbar(int toolbarId, ToolBarOptions options) {
        // toolbarId must name a layout holding base_toolbar, toolbar_title, the three right
        // buttons, the left button and tv_net_state. All buttons are first made visible and then
        // hidden one by one according to options.
        toolbarLay = f(toolbarId);
        toolbar = toolbarLay.findViewById(R.id.base_toolbar);

        // getToolbarTitle and setTitle act on this activity's title view.
        mTvToolbarTitle = toolbarLay.findViewById(R.id.toolbar_title);
        mTvLeftButton = toolbarLay.findViewById(R.id.toolbar_leftbutton);
        mTvRightButton = toolbarLay.findViewById(R.id.toolbar_rightbutton);
        mTvRightButton2 = toolbarLay.findViewById(R.id.toolbar_rightbutton2);
        mTvRightButton3 = toolbarLay.findViewById(R.id.toolbar_rightbutton3);
        mTvNetState = toolbarLay.findViewById(R.id.tv_net_state);

        mTvLeftButton.setVisibility(View.VISIBLE);
        mTvRightButton.setVisibility(View.VISIBLE);
        mTvRightButton2.setVisibility(View.VISIBLE);
        mTvRightButton3.setVisibility(View.VISIBLE);
        mTvToolbarTitle.setSelected(true);

        // The ids are color resource ids resolved through getResources; the background color goes
        // on each label, not on the toolbar container.
        if (options.toolbarBgId != 0) {
            int color = getResources().getColor(options.toolbarBgId);
            mTvToolbarTitle.setBackgroundColor(color);
            mTvLeftButton.setBackgroundColor(color);
            mTvRightButton.setBackgroundColor(color);
            mTvRightButton2.setBackgroundColor(color);
            mTvRightButton3.setBackgroundColor(color);
        }

        // A drawable replaces only the title's background, overriding the color set just above.
        if(options.drawable!=null) {
            mTvToolbarTitle.setBackgroundDrawable(options.drawable);
        }



        if (options.toolbarTextColorId != 0) {
            int color = getResources().getColor(options.toolbarTextColorId);
            mTvToolbarTitle.setTextColor(color);
            mTvLeftButton.setTextColor(color);
            mTvRightButton.setTextColor(color);
            mTvRightButton2.setTextColor(color);
            mTvRightButton3.setTextColor(color);
        }
        // The left button is chosen in this order: back arrow, then string id, then string, else
        // hidden. The back arrow is set as a background and replaces any color applied earlier.
        if (options.isNeedBack) {
            mTvLeftButton.setBackgroundResource(R.drawable.icon_arrow_grey_left);
        } else if (options.leftButtonStrId != 0) {
            mTvLeftButton.setText(options.leftButtonStrId);
        } else if (StringUtil.isNotEmpty(options.leftButtonString)) {
            mTvLeftButton.setText(options.leftButtonString);
        } else {
            mTvLeftButton.setVisibility(View.GONE);
        }

        // Each right button follows the same rule; for example id 0 with an empty string sets it
        // to GONE, so it takes no space.
        if (options.rightButtonStrId != 0) {

            mTvRightButton.setText(options.rightButtonStrId);
        } else if (StringUtil.isNotEmpty(options.rightButtonString)) {
            mTvRightButton.setText(options.rightButtonString);
        } else {
            mTvRightButton.setVisibility(View.GONE);
        }
        if (options.rightButton2StrId != 0) {
            mTvRightButton2.setText(options.rightButton2StrId);
        } else if (StringUtil.isNotEmpty(options.rightButton2String)) {
            mTvRightButton2.setText(options.rightButton2String);
        } else {
            mTvRightButton2.setVisibility(View.GONE);
        }

        if (options.rightButton3StrId != 0) {
            mTvRightButton3.setText(options.rightButton3StrId);
        } else if (StringUtil.isNotEmpty(options.rightButton3String)) {
            mTvRightButton3.setText(options.rightButton3String);
        } else {
            mTvRightButton3.setVisibility(View.GONE);
        }




        // A non-empty titleString wins over titleId; when neither is set, the title keeps its
        // layout text.
        if (StringUtil.isNotEmpty(options.titleString)) {
            mTvToolbarTitle.setText(options.titleString);
        } else if (options.titleId != 0) {
            mTvToolbarTitle.setText(getString(options.titleId));
        }




        // The left click goes to onToolbarLeftClickListener, which by default hides the keyboard
        // and calls onBackPressed; the right clicks go to empty hooks.
        if (mTvLeftButton != null) {
            mTvLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarLeftClickListener(v);
                }
            });
        }
        if (mTvRightButton != null) {
            mTvRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarRightClickListener(v);
                }
            });

        }
        if (mTvRightButton2 != null) {
            mTvRightButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onToolbarRight2ClickListener(v);

                }
            });

        }
        if (mTvRightButton3 != null) {
            mTvRightButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onToolbarRight3ClickListener(v);

                }
            });

        }


    }

    /**
     * 返回TITLE TEXTVIEW
     *
     * @return
     */
    public TextView getToolbarTitle() {

        return mTvToolbarTitle;
    }

    /**
     * Binds only the toolbar and its title, with green text on a black background; the button
     * fields keep whatever the last setToolbar(int, ToolBarOptions) call set.
     */
    public void setToolbar(int toolbarId) {


        toolbar = f(toolbarId);
        mTvToolbarTitle =toolbar.findViewById(R.id.toolbar_title);

        if (mTvToolbarTitle != null) {
            mTvToolbarTitle.setSelected(true);
            mTvToolbarTitle.setTextColor(getResources().getColor(R.color.color_base_green));

        }

        toolbar.setBackgroundColor(getResources().getColor(R.color.color_base_black));



    }

    /**
     * Builds a transparent toolbar with black text and a title and one right button given by
     * string ids; a rightButtonStrId of 0 hides that button.
     */
    protected void initNormalToolbar(boolean isNeedBack, int title, int rightButtonStrId) {

        ToolBarOptions options = new ToolBarOptions();
        options.toolbarBgId = R.color.transparent;
        options.rightButtonStrId = rightButtonStrId;
        options.isNeedBack = isNeedBack;

        options.toolbarTextColorId = R.color.base_text_black_color;
        options.titleId = title;
        setToolbar(R.id.toolbar, options);
    }

    /**
     * The int overloads resolve every id with getString, so each must be a valid string resource;
     * missing buttons are passed as empty strings, which hides them.
     */
    protected void initGeneralToolbar(int bgColor, int title, LinearLayout toolbar) {
     initGeneralToolbar(bgColor, getString(title), "", "", "", toolbar);
        }

    protected void initGeneralToolbar(int bgColor, String title, LinearLayout toolbar) {
     initGeneralToolbar(bgColor, title, "", "", "", toolbar);
        }

        protected void initGeneralToolbar(int bgColor, int title, int rightBtnStr, int rightBtnStr2, LinearLayout toolbar) {
     initGeneralToolbar(bgColor, getString(title), getString(rightBtnStr), getString(rightBtnStr2), "", toolbar);
        }


        protected void initGeneralToolbar(int bgColor, String title, String rightBtnStr, String rightBtnStr2, LinearLayout toolbar) {
            initGeneralToolbar(bgColor, title, rightBtnStr, rightBtnStr2, "", toolbar);
        }

        protected void initGeneralToolbar(int bgColor, int title, int rightBtnStr, int rightBtnStr2,int rightBtnStr3,  LinearLayout toolbar) {
         initGeneralToolbar(bgColor, getString(title), getString(rightBtnStr), getString(rightBtnStr2), getString(rightBtnStr3), toolbar);
        }

    /**
     * The back arrow is always shown. After setToolbar, bgColor is applied as a background
     * resource to the given layout, so it must be a color or drawable resource id.
     */
    protected void initGeneralToolbar(int bgColor, String title, String rightBtnStr, String rightBtnStr2, String rightBtnStr3,  LinearLayout toolbar) {
        ToolBarOptions options = new ToolBarOptions();
        options.toolbarBgId = R.color.transparent;
        options.toolbarTextColorId = R.color.base_text_black_color;

        options.rightButtonString = rightBtnStr;
        options.rightButton2String = rightBtnStr2;
        options.rightButton3String = rightBtnStr3;

        options.isNeedBack = true;
        options.titleString = title;
        setToolbar(R.id.toolbar, options);
        toolbar.setBackgroundResource(bgColor);

    }


    /**
     * Same as initNormalToolbar but with two right buttons on the base_color background; text
     * color stays as the layout defines it.
     */
    protected void initRight2Toolbar(boolean isNeedBack, int title, int rightButton2StrId, int rightButtonStrId) {
        ToolBarOptions options = new ToolBarOptions();
        options.isNeedBack = isNeedBack;
        options.titleId = title;
        options.rightButton2StrId = rightButton2StrId;
        options.rightButtonStrId = rightButtonStrId;
        options.toolbarBgId = R.color.base_color;
        setToolbar(R.id.toolbar, options);
    }


    /**
     * colorArr must hold exactly two strings, or the error is logged and nothing changes. Each
     * string must parse with Color.parseColor, or it throws IllegalArgumentException;
     * "#FF0000","#0000FF" fades from red on the left to blue on the right.
     */
    protected void initGradientToolbar(View toolbarParent,  boolean isNeedBack, int title, int rightButton2StrId, int rightButtonStrId,String... colorArr) {

        if (colorArr.length!=2) {
            LogUtils.error("color 只能是长度为2的数组");
            return;
        }

        int[] colors = new int[2];
        colors[0] = Color.parseColor(colorArr[0]);
        colors[1] = Color.parseColor(colorArr[1]);

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);



        // The same gradient is applied to toolbarParent here and to the title label through
        // options.drawable.
        toolbarParent.setBackgroundDrawable(gradientDrawable);


        ToolBarOptions options = new ToolBarOptions();
        options.isNeedBack = isNeedBack;
        options.titleId = title;
        options.rightButton2StrId = rightButton2StrId;
        options.rightButtonStrId = rightButtonStrId;
        options.drawable = gradientDrawable;
        setToolbar(R.id.toolbar, options);
    }

    @Override
    public void setTitle(CharSequence title) {
        // This replaces Activity.setTitle. Before any setToolbar call it does nothing, and
        // afterwards it writes to this activity's title view.
        if (mTvToolbarTitle != null) {
            mTvToolbarTitle.setText(title);
        }
    }


    /**
     * Switches the keyboard mode to always hidden before going back, so the keyboard does not stay
     * open on the previous screen.
     */
    protected void onToolbarLeftClickListener(View view) {
        mImmersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN).init();
        onBackPressed();
    }

    protected void onToolbarRightClickListener(View view) {
    }

    protected void onToolbarRight2ClickListener(View view) {
    }

    protected void onToolbarRight3ClickListener(View view) {
    }

    /**
     * Returning true makes onCreate drop the saved fragment state; override it to return false to
     * keep it.
     */
    protected boolean clearFragmentsTag() {
        return true;
    }

    protected boolean isRegisterEventBus() {
        return false;
    }

    protected void receiveEvent(Event event) {
    }


    @Override
    public void onClick(View v) {



    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * EasyPermissions reads the results and calls onPermissionsGranted or onPermissionsDenied on
     * this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Only a permanent denial shows the settings dialog; its rationale comes from
     * PermissionUtil.mPermissionDeniedMsg, or is empty when that is null.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //永久拒绝
            String permissData;
            if (PermissionUtil.mPermissionDeniedMsg != null) {
                permissData = PermissionUtil.mPermissionDeniedMsg.setDenieDialog();
            } else {
                permissData = "";
            }

            new AppSettingsDialog.Builder(this)
                    .setRationale(permissData)
                    .setTitle(R.string.permission_apply)
                    .setPositiveButton("去设置")
                    .build()
                    .show();
        }

    }

    /**
     * Builds an API interface through ApiFactory using the string response type, which matches the
     * Observable<String> that baseAPiFactory expects.
     */
    public <T> T createObservable(Class<T> t) {
        return ApiFactory.getInstance().createApi(t, BaseConstants.TYPE_STRING);
    }

    /**
     * 过滤自定义请求数据结构
     *
     * @param observable
     * @param isShowDialog
     * @param isLabel
     * @param httpCallback
     */
    public void baseAPiFactory(Observable<String> observable, boolean isShowDialog, boolean isLabel, IHttpCallback httpCallback) {

        // A null observable or callback is logged and the request is dropped, so the callback
        // never receives any call.
        if (observable == null) {
            LogUtils.error("observable 不能为空");
            return;
        }
        if (httpCallback == null) {
            LogUtils.error("httpCallback 不能为空");
            return;
        }

        // Each emitted string is decoded first, and status and msg are read from the decoded text,
        // not from the raw response.
        ApiFactory.getInstance().setObservable(this, observable, isShowDialog, false, new RxCallback<String>() {
            @Override
            public void onNext(final String s) {
                String decodeString = JsonUtils.getDecodeString(s);

                int status = JsonUtils.getJsonStatus(decodeString);
                String msg = JsonUtils.getJsonMsg(decodeString);

                httpCallback.onNext(status, msg, decodeString);
            }

            @Override
            public void onError(Throwable e) {
                httpCallback.onError(e);
            }

            @Override
            public void onCompleted() {
                httpCallback.onCompleted();
            }

        });

    }

    /**
     * The loading dialog is shown only when smartRefreshLayout is null; otherwise the refresh
     * layout is finished after next, error and completion.
     */
    public void baseAPiFactory(Observable<String> observable, RefreshLayout smartRefreshLayout, boolean isLabel, IHttpCallback2 httpCallback) {

        if (observable == null) {
            LogUtils.error("observable 不能为空");
            return;
        }
        if (httpCallback == null) {
            LogUtils.error("httpCallback 不能为空");
            return;
        }

        ApiFactory.getInstance().setObservable(this, observable, smartRefreshLayout == null, false, new RxCallback<String>() {
            @Override
            public void onNext(final String s) {
                String decodeString = JsonUtils.getDecodeString(s);

                int status = JsonUtils.getJsonStatus(decodeString);
                String msg = JsonUtils.getJsonMsg(decodeString);

                httpCallback.onNext(status, msg, decodeString);
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.error(e.getMessage());
                httpCallback.onError(e);
                // On a timeout the callback gets onError and then onTimeOut, so it receives two
                // calls for one failure.
                if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
                    httpCallback.onTimeOut(e);
                }

                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onCompleted() {
                httpCallback.onCompleted();
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.finishRefresh();
                }
            }

        });

    }

    /**
     * Same response handling as the first overload, but the tag goes to ApiFactory.setObservable2.
     */
    public void baseAPiFactory(Observable<String> observable, boolean isShowDialog, boolean isLabel, String tag, IHttpCallback httpCallback) {

        if (observable == null) {
            LogUtils.error("observable 不能为空");
            return;
        }
        if (httpCallback == null) {
            LogUtils.error("httpCallback 不能为空");
            return;
        }
        ApiFactory.getInstance().setObservable2(this, observable, isShowDialog, false, tag, new RxCallback<String>() {
            @Override
            public void onNext(final String s) {
                String decodeString = JsonUtils.getDecodeString(s);
                int status = JsonUtils.getJsonStatus(decodeString);
                String msg = JsonUtils.getJsonMsg(decodeString);
                httpCallback.onNext(status, msg, decodeString);
            }

            @Override
            public void onError(Throwable e) {
                httpCallback.onError(e);
            }

            @Override
            public void onCompleted() {
                httpCallback.onCompleted();
            }

        });

    }

    /**
     * 具备定位与网络状态权限时开启网络监听
     */
    private void initNetData() {
        // All four permissions must be granted; if any one is missing, no ReactiveNetwork is
        // created and disposables stays as it was.
        if (EasyPermissions.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE")) {

            reactiveNetwork = new ReactiveNetwork();
            if (disposables == null) {
                disposables = new CompositeDisposable();
            }
            startNetListener();
        }
    }

    private ReactiveNetwork reactiveNetwork;
    private CompositeDisposable disposables;

    private void startNetListener() {
    }

    private int wifiStrength = 200;
    private int mobileStrength = 200;
    private boolean isConnectMobile;
    private boolean isConnectWifi;
    /**
     * Starts true, so the activity counts as connected until the receiver reports otherwise.
     */
    public boolean isConnectNet = true;

    //网络变化时更新isConnectNet
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // The result becomes isConnectNet: true when the mobile or the wifi network is connected,
        // otherwise false. Any exception is printed and leaves the previous value unchanged.
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // getNetworkInfo returns null for a network type the device lacks, which counts as
                // not connected.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                if ((mobileNetInfo != null && mobileNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    isConnectNet = true;

                }  else {
                    if ((wifiNetInfo != null && wifiNetInfo.isConnected()) || (mobileNetInfo != null && mobileNetInfo.isConnected())) {
                        isConnectNet = true;
                    } else {
                        isConnectNet = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private static void useStatistics(String processName, String taskName) {}

    public static void accountAnalysis(int type) {}

    private void closeSmartRefreshLayoutEgg() {
    }

    private void initWatermark(){
    }

    protected void setNetChangeListener(onNetStateListener listener) {
        mOnNetStateListener = listener;
    }

    private onNetStateListener mOnNetStateListener;

    private String mString(){

        return "";
    }

    /**
     * The filter listens for wifi on/off, wifi supplicant connection changes and general
     * connectivity changes; it is kept in the field so onResume can reuse it.
     */
    private void registerReceiver() {
        filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// 这个监听wifi的打开与关闭，与wifi的连接无关
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);// 这个监听wifi的连接状态即是否连上了一个有效无线路由
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);


    }

    /**
     * Runs when an intent reaches an activity that already exists, so shared files are also
     * handled without creating a new activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        receiveActionSend(intent);
    }

    /**
     * Acts only on VIEW or SEND intents with a non-null MIME type. The uri comes from the data
     * field, or else from EXTRA_STREAM, and is turned into a path by two resolvers in turn. If
     * both give an empty path the method returns, though is_third_file is already true.
     */
    public void receiveActionSend(Intent intent) {
        String action = intent.getAction();//获取 行为
        String type = intent.getType();//获取 数据类型
        LogUtils.error("type" + type);
        LogUtils.error("action" + action);
        if (type != null) {
            if ( Intent.ACTION_VIEW.equals(action)||
                    Intent.ACTION_SEND.equals(action) ) {

                is_third_file=true;//第三方软件打开该软件

                Uri uri = intent.getData();
                if (uri == null) {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);  //第三方软件打开
                }
                String uriToPath = UriTopath.getFileFromUri(mContext, uri);
                if (TextUtils.isEmpty(uriToPath)) {
                    uriToPath = FileUtil.getFileAbsolutePath(mContext, uri);
                    if (TextUtils.isEmpty(uriToPath)) {
                        return;
                    }
                }

                // LinkedHashMap keeps the keys in the order they are added.
                Map<String, Object> mapSave = new LinkedHashMap<>();
                File file = new File(uriToPath);
                mapSave.put("file_name_ext", file.getName());
                mapSave.put("file_path", uriToPath);
                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; for example a 12 MB file sets
                // show_size_tips to true. File.length() is 0 for a path that does not exist.
                mapSave.put("show_size_tips", file.length() > 1024 * 1024 * 10);//大于10MB的文件，提示警告
                mapSave.put("file_size", FileUtil.getAutoFileOrFilesSize(uriToPath));
                // Stored on the application singleton so another screen can read it; each new
                // share replaces the earlier path and map.
                BaseApplication.getInstance().file_upload_path = uriToPath;
                BaseApplication.getInstance().file_upload_map = mapSave;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();


    }


    @Override
    public void onResume() {
        super.onResume();

        // The receiver that onCreate registered is registered again on every resume.
        if (filter != null && receiver != null) {
            mContext.registerReceiver(receiver, filter);
        }

        // getLocalClassName gives the class name relative to the app package, which is then
        // matched against classArr.
        String clazz = getLocalClassName();
        boolean isLoginPage = false;
        for (int i = 0;i<classArr.length;i++){
            if (classArr[i].contains(clazz)){
                isLoginPage=true;
                break;
            }
        }





        // isBack is cleared on every screen that is not in classArr and stays set on the login
        // pages.
        if (isBack) {
            if (!isLoginPage) {
                isBack=false;
            }
        }

    }

    private boolean isBack = false;

    @Override
    protected void onStop() {
        super.onStop();
    }


}
