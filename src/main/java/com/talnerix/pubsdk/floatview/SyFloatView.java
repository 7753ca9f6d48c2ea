/*
 * Draws a draggable floating ball as an attached-dialog window over an activity. init builds the
 * view, window manager, start position (from the siderBall.position config) and touch handling, in
 * that order. show then posts GetTokenRunnable, which retries until the activity's decor view has
 * a window token, and close cancels it and removes the window. One second after show and after
 * each touch release, a handler message runs hidePop, which snaps the ball half off the nearer
 * side edge; landscape adds a second adjustment in updatePosition. display and hide only toggle
 * visibility and never add or remove the window.
 */
package com.talnerix.pubsdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.floatview.webimage.ImgResourceManager;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.alibaba.fastjson.JSONObject;

public class SyFloatView{

    private final static String TAG = "SyFloatView";

    private boolean isShowBall = false;// 球是否显示出来

    private FloatingLayerListener mListener;

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mLayoutParams;

    private ViewGroup mPopView;

    private float mPrevX;

    private float mPrevY;

    /**
     * Static, so all instances share it. hidePop recomputes it through resetPosition before each
     * use.
     */
    private static boolean isNearLeft = true;

    /**
     * A press released within 150 ms of ACTION_DOWN counts as a click in isOnClickEvent.
     */
    private static final int TOUCH_TIME_THRESHOLD = 150;

    private long mLastTouchDownTime;

    private long lastClickTime;

    private Activity mContext;

    private int mWidth;

    private int mHeight;

    private Handler mHandler;

    private GetTokenRunnable mGetTokenRunnable;

    private String position;

    private String brand;

    private OrientationEventListener orientationListener;

    /**
     * True from show until close removes the view. close calls removeView only while it is true.
     */
    private boolean isCreated = false;
    /**
     * Last rotation seen by the orientation listener. -1 means none yet, so the first callback
     * only records the rotation.
     */
    private int currentOrientation = -1;


    /**
     * 浮动球点击/关闭监听
     */
    public interface FloatingLayerListener {
        void onClick();

        void onClose();
    }


    class GetTokenRunnable implements Runnable {
        private Activity mActivity;
        /**
         * Failed attach attempts. Tries run 500 ms apart, starting 500 ms after show, and stop
         * once count reaches 10, so the last try comes about 5 s after show.
         */
        int count = 0;

        public GetTokenRunnable(Activity mActivity) {
            this.mActivity = mActivity;
        }

        @Override
        public void run() {
            if (mActivity == null) return;
            IBinder windowToken = null;
            try {
                windowToken = mActivity.getWindow().getDecorView().getWindowToken();
            } catch (Exception e) {
            }
            try {
                if (windowToken != null && mWindowManager != null && mPopView != null) {
                    // TYPE_APPLICATION_ATTACHED_DIALOG needs the activity window's token, which is
                    // why addView waits until the decor view has one.
                    mLayoutParams.token = windowToken;
                    mWindowManager.addView(mPopView, mLayoutParams);
                    // After a successful add the runnable drops its activity reference, and any
                    // later run returns at once.
                    mActivity = null;
                    return;
                }
            } catch (Exception e) {
            }
            count++;
            // The token is cleared after a failed try, so the next attempt reads it again from the
            // decor view.
            mLayoutParams.token = null;
            if (count < 10) {
                mHandler.postDelayed(mGetTokenRunnable, 500);
            }
        }
    }

    public void init(Activity context) {
        mContext = context;
        mHandler = new Handler();
        // String.valueOf turns a null BRAND into "null" instead of throwing on toLowerCase.
        brand = String.valueOf(Build.BRAND).toLowerCase();
        // Order matters: initView sets mWidth, mHeight and mPopView, which initLayoutParams and
        // initDrag read.
        initView();
        initWindowManager();
        initLayoutParams();
        initDrag();
    }

    /**
     * The window is added later by GetTokenRunnable. isShowBall is set before that succeeds, so
     * a second show posts no second attempt. Every call still queues another edge snap 1 s later.
     */
    public void show() {
        JSONObject json = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig());
        JSONObject siderBall = json.getJSONObject("siderBall");
        if (!siderBall.getBoolean("enable")) return;
        Logger.d("show ball " + isShowBall);
        if (!isShowBall) {
            mGetTokenRunnable = new GetTokenRunnable(mContext);
            mHandler.postDelayed(mGetTokenRunnable, 500);
            isShowBall = true;
            isCreated = true;
            // isCreated and isShowBall are both true at this point, so display passes its checks
            // and makes the view visible.
            display();
            Logger.i("show ball " + isShowBall);
        }
        // Runs on every call, even when the ball is already showing, so each call queues one more
        // snap.
        sendMsgToHidePop();
    }

    /**
     * Cancels a pending attach and removes the window while it is created, hidden or not. An
     * exception, such as removing a view that was never attached, is logged, not thrown.
     */
    public void close() {
        try {
            // Disabling the listener stops rotation changes from scheduling snaps after close.
            if (orientationListener != null) {
                orientationListener.disable();
                orientationListener = null;
            }
            mHandler.removeCallbacks(mGetTokenRunnable);
            Logger.d("close ball " + isShowBall);
            if (isCreated) {
                mWindowManager.removeView(mPopView);
                isShowBall = false;
                isCreated = false;
                Logger.d("close ball " + isShowBall);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    protected boolean isOnClickEvent() {
        // Example: down at t and up at t + 120 ms gives 120 < 150, which counts as a click.
        long spaceTime = System.currentTimeMillis() - mLastTouchDownTime;
        return spaceTime < TOUCH_TIME_THRESHOLD;
    }


    /**
     * Needs mWidth and mHeight from initView. Right positions put x 120 px left of the right edge:
     * with 1080 x 2340, "right-bottom" gives x 960, y 1560. Unknown and missing values act like
     * left-top.
     */
    private void initLayoutParams() {

        // FLAG_NOT_FOCUSABLE leaves key input with the activity. FLAG_LAYOUT_NO_LIMITS lets x go
        // negative or past the width, which the half-hidden positions rely on.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With LEFT | TOP gravity, x and y are offsets from the top-left corner of the screen.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        JSONObject json = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig());
        JSONObject siderBall = json.getJSONObject("siderBall");
        position = siderBall.getString("position");
        switch (String.valueOf(position)) {
            case "left-top":
                mLayoutParams.x = 0;
                mLayoutParams.y = mHeight / 3;
                break;
            case "right-top":
                mLayoutParams.x = mWidth - 120;
                mLayoutParams.y = mHeight / 3;
                break;
            case "left-bottom":
                mLayoutParams.x = 0;
                mLayoutParams.y = mHeight * 2 / 3;
                break;
            case "right-bottom":
                mLayoutParams.x = mWidth - 120;
                mLayoutParams.y = mHeight * 2 / 3;
                break;
            case "left-center":
                mLayoutParams.x = 0;
                mLayoutParams.y = mHeight / 2;
                break;
            case "right-center":
                mLayoutParams.x = mWidth - 120;
                mLayoutParams.y = mHeight / 2;
                break;
            default:
                mLayoutParams.x = 0;
                mLayoutParams.y = mHeight / 3;
                break;
        }
    }


    private void initWindowManager() {
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
    }


    private void initView() {
        // These are the resource display metrics. updatePosition compares mWidth with the real
        // display width from getScreenWidth.
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        final int layoutId = ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_float_window", "layout");
        LayoutInflater inflater = PUBSDK.getActivity().getLayoutInflater();
        mPopView = (ViewGroup) inflater.inflate(layoutId, null);

        final int imageId = ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_float_img_normal", "id");
        ImageView popImgView = mPopView.findViewById(imageId);

        JSONObject json = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig());
        JSONObject siderBall = json.getJSONObject("siderBall");
        if (siderBall.getBoolean("enable")) {
            // An empty icon value falls back to the bundled default drawable. Otherwise
            // ImgResourceManager loads the configured icon into the image view.
            if (TextUtils.isEmpty(siderBall.getString("icon"))) {

                popImgView.setImageDrawable(PUBSDK.getActivity().getResources().getDrawable(ResUtils.getIdentifier(PUBSDK.getActivity(), "talnerix_universal_sdk_float_view_icon_default", "drawable")));
            } else {
                ImgResourceManager.getInstance().loadBitmap(popImgView, siderBall.getString("icon"), true);
            }
        } else {
            popImgView.setImageDrawable(PUBSDK.getActivity().getResources().getDrawable(ResUtils.getIdentifier(PUBSDK.getActivity(), "talnerix_universal_sdk_float_view_icon_default", "drawable")));
        }
        String isEmulator = SDKBaseUtils.getInstance().isEmulator();

        // The rotation listener is created only when isEmulator returns "0" and the lowercase
        // brand contains one of the two checked strings.
        if("0".equals(isEmulator) && (brand.contains("oneplus") || brand.contains("oppo"))){
            orientationListener = new OrientationEventListener(mContext) {
                @Override
                public void onOrientationChanged(int i) {
                    int rotation = mContext.getWindowManager().getDefaultDisplay().getRotation();
                    // 如果方向与之前不一致，重新贴边
                    if (currentOrientation != -1 && currentOrientation != rotation) {
                        hidePop();
                        Logger.d("hidePop:" + rotation);
                    }
                    currentOrientation = rotation;
                }
            };

            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        }
    }

    private void hidePop() {
        // The side is chosen from the current x. Example: mWidth 1080 and x 700 gives 700 < 540
        // false, so the ball goes to the right edge.
        resetPosition();
        if (isNearLeft) {
            // When mWidth > mHeight, the ball first moves fully to x 0 or x mWidth, and
            // updatePosition half-hides it 300 ms later. Otherwise it is half-hidden directly:
            // with width 1080 and a 120 px view, left gives x -60 and right gives x 1020.
            if(mWidth >mHeight){
                Logger.d("hidePop1:" +mWidth);
                mLayoutParams.x = 0;
            }else {
                Logger.d("hidePop2:" +mWidth);
                mLayoutParams.x = -(mPopView.getWidth() / 2);
            }
        } else {
            if(mWidth >mHeight){
                Logger.d("hidePop3:" +mWidth);
                mLayoutParams.x = mWidth;
            }else {
                Logger.d("hidePop4:" +mWidth);
                mLayoutParams.x = mWidth - mPopView.getWidth() / 2;
            }
        }
        try {
            mWindowManager.updateViewLayout(mPopView, mLayoutParams);
        } catch (Exception e) {
            Log.d(TAG, "hidePop E :" + e.toString());
        }

        if (mWidth >mHeight) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePosition();
                }
            }, 300);
        }
    }

    private int getScreenWidth(Context context) {
        Point screenWidth = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getRealSize includes areas taken by system decorations. Older APIs fall back to
            // getSize.
            wm.getDefaultDisplay().getRealSize(screenWidth);
        } else {
            wm.getDefaultDisplay().getSize(screenWidth);
        }
        return screenWidth.x;
    }

    private void updatePosition() {
        int loc[] = new int[2];
        // loc[0] is the on-screen x after hidePop's first landscape move.
        mPopView.getLocationOnScreen(loc);
        int x = loc[0];
        int realWidth = getScreenWidth(mContext);
        Logger.d("x:" + x);
        Logger.d("w1:" + mWidth + " w2:" + realWidth);
        Logger.d("getBoundingWidth:" + FloatUtil.getInstance().getBoundingWidth());

        if (isNearLeft) {
            Logger.d("leftMargin:" + x);
            // Subtracting |x| shifts the ball left by any offset the screen applied. Example: view
            // width 120 and loc x 80 give layout x = -60 - 80 = -140.
            mLayoutParams.x = -(mPopView.getWidth() / 2) - Math.abs(x);
        }else{
            String isEmulator = SDKBaseUtils.getInstance().isEmulator();
            if("0".equals(isEmulator)&& (brand.contains("oneplus") || brand.contains("oppo"))){
                if(x == mWidth){
                    // The gap between the real and the metrics width is added back. Example:
                    // mWidth 2200, realWidth 2340 and view width 120 give 2200 + 140 - 60 = 2280.
                    mLayoutParams.x = mWidth + Math.abs(realWidth - mWidth) - mPopView.getWidth() / 2;
                }else {
                    mLayoutParams.x = mWidth - mPopView.getWidth() / 2;
                }
            }else {
                mLayoutParams.x = mWidth + Math.abs(realWidth - mWidth) - mPopView.getWidth() / 2;
            }
        }
        try {
            mWindowManager.updateViewLayout(mPopView, mLayoutParams);
        } catch (Exception e) {
            Log.d(TAG, "hidePop E :" + e.toString());
        }
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // A rejected tap does not update lastClickTime, so the 500 ms window counts from the last
        // accepted click. Example: accepted at 0, taps at 300 and 600 ms, where 300 is rejected
        // and 600 is accepted.
        if (interval < 500) {

            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void initDrag() {
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastTouchDownTime = System.currentTimeMillis();
                        // Removes every pending snap message, so the ball doesn't jump to the edge
                        // while the finger is down.
                        handler.removeMessages(1);
                        mPrevX = event.getRawX();
                        mPrevY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getRawX() - mPrevX;
                        float y = event.getRawY() - mPrevY;
                        // The compound assignment truncates the float delta to int. mPrevX and
                        // mPrevY are updated, so each move applies only its own delta.
                        mLayoutParams.x += x;
                        mLayoutParams.y += y;
                        mPrevX = event.getRawX();
                        mPrevY = event.getRawY();

                        // 检测坐标，防止越界
                        if (mLayoutParams.x < 0) {
                            mLayoutParams.x = 0;
                        }

                        // Right clamp keeps the whole view on screen. The bottom clamp keeps y two
                        // view heights above the bottom: with mHeight 2340 and height 120, the
                        // maximum y is 2100.
                        if (mLayoutParams.x > mWidth - mPopView.getWidth()) {
                            mLayoutParams.x = mWidth - mPopView.getWidth();
                        }
                        if (mLayoutParams.y < 0) {
                            mLayoutParams.y = 0;
                        }
                        if (mLayoutParams.y > mHeight - mPopView.getHeight() * 2) {
                            mLayoutParams.y = mHeight - mPopView.getHeight() * 2;

                        }
                        try {
                            mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // ACTION_CANCEL is treated like ACTION_UP, so a short cancelled press also
                        // counts as a click. The listener, when set, is notified even on a fast
                        // repeat that skips showUserInfo.
                        if (isOnClickEvent()) {

                            if (!isFastDoubleClick()) {
                                TalnerixUserManager.showUserInfo(mContext);
                            }
                            if (mListener != null) {
                                mListener.onClick();
                            }
                        }
                        // Every release, whether a drag or a click, schedules a snap 1 s later.
                        sendMsgToHidePop();
                }
                return false;
            }
        });

    }

    /**
     * Each call queues its own what = 1 message, and queued messages are not merged, so several
     * snaps can run. ACTION_DOWN removes them all.
     */
    public void sendMsgToHidePop() {
        Message message = new Message();
        message.what = 1;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Created during field initialization, so this handler binds to the looper of the thread that
     * constructs SyFloatView. FloatUtil constructs it inside a main-thread runnable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                hidePop();
            }
        }
    };

    /**
     * 根据浮动球当前位置判断是否靠左
     */
    private void resetPosition() {
        if (mLayoutParams != null) {
            // Uses integer division: with mWidth 1080 the split is at 540, and x 540 counts as the
            // right side.
            isNearLeft = mLayoutParams.x < mWidth / 2;
        }
    }

    /**
     * Returns early unless enabled, created and isShowBall are all true.
     */
    public void display() {
        Logger.d("IWSDK","display");

        JSONObject json = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig());
        JSONObject siderBall = json.getJSONObject("siderBall");
        if (!siderBall.getBoolean("enable")) return;
        if (!isCreated) {
            Logger.d("IWSDK","!isCreated");
            return;
        }

        if (!isShowBall) {
            // 浮动球已经隐藏
            Logger.d("IWSDK","isShowBall");
            return;
        }

        if (mPopView != null) {
            mPopView.setVisibility(View.VISIBLE);
        }

        isShowBall = true;
    }

    /**
     * Clearing isShowBall makes display return early afterwards, so the view stays GONE while its
     * window remains attached.
     */
    public void hide() {
        Logger.d("IWSDK","hide");
        isShowBall = false;
        if (mPopView != null) {
            mPopView.setVisibility(View.GONE);
        }
    }

}
