/*
 * Bridges the game to BarleySDK and the PUB platform. initSDK sends activity lifecycle events to
 * analytics and BarleySDK, then starts BarleySDK once the privacy dialog and any permission
 * request are done. login, logout and pay forward to BarleySDK and turn its results into
 * PUBSDKPlatform result codes. The activity saved by initSDK is used later by exit, the lifecycle
 * callbacks and the permission result, so initSDK must run first. Extra game calls reach
 * BarleyGameInvokeMethod by name through reflection, and onEventLog keeps the current role id for
 * getRoleId.
 */
package com.talnerix.pubsdk.sdkapi.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.callback.InitCallback;
import com.talnerix.pubsdk.base.callback.LogoutCallback;
import com.talnerix.pubsdk.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.permission.GetAndRequestPermission;
import com.talnerix.pubsdk.privacy.OnPrivacyProtocolCallback;
import com.talnerix.pubsdk.privacy.PrivacyDialogManager;
import com.talnerix.pubsdk.sdkapi.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.BarleyPayParams;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.plugin.PUBAnalyticsForInner;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.talnerix.pubsdk.sdkapi.plugin.adapter.PUBActivityCallbackAdapter;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.webview.WebHeartBeat;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class BarleyGameSDK {

    private static final String TAG = BarleyGameSDK.class.getName();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BarleyGameSDK instance;
    /**
     * Set by initSDK; read by exit, the lifecycle callbacks and onRequestPermissionResult.
     */
    private Activity mActivity;
    /**
     * Last role_id taken from create_role, role_login or level_up. It stays empty until one of
     * these arrives and is reset to empty after a failed event.
     */
    private String roleId = "";

    private BarleyGameSDK() {
    }

    public static BarleyGameSDK getInstance() {
        if (instance == null) {
            synchronized (BarleyGameSDK.class) {
                if (instance == null) {
                    instance = new BarleyGameSDK();
                }
            }
        }

        return instance;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * On success it reports 19001 to the platform, marks login as ready and starts one-key login.
     * On failure it reports 19002 with the message.
     */
    private void initBarleySDK(final Activity context) {

        BarleySDK.getInstance().init(context, new InitCallback() {
            @Override
            public void InitSucc() {
                PUBSDKPlatform.getInstance().onResult(19001, "");
                LoginManager.getInstance().setSdkInitStatus(true);
                LoginManager.getInstance().initWithOnekey();
            }

            @Override
            public void InitFailed(String msg) {
                PUBSDKPlatform.getInstance().onResult(19002, msg);
            }
        });
    }

    /**
     * Copies every field, including the order id as given, into the Barley params. Unlike pay, it
     * does not read pubsdkOrderId from the extension.
     */
    public void clientPay(final PUBPayParams payParams) {
        BarleyPayParams bpay = new BarleyPayParams();
        bpay.setBuyNum(payParams.getBuyNum());
        bpay.setCoinNum(payParams.getCoinNum());
        bpay.setExtension(payParams.getExtension());
        bpay.setProductPrice(payParams.getProductPrice());
        bpay.setProductId(payParams.getProductId());
        bpay.setProductName(payParams.getProductName());
        bpay.setProductDesc(payParams.getProductDesc());
        bpay.setRoleId(payParams.getRoleId());
        bpay.setRoleLevel(payParams.getRoleLevel());
        bpay.setRoleName(payParams.getRoleName());
        bpay.setServerId(payParams.getServerId());
        bpay.setServerName(payParams.getServerName());
        bpay.setPayNotifyUrl(payParams.getPayNotifyUrl());
        bpay.setVip(payParams.getVip());
        bpay.setOrderID(payParams.getOrderID());
        BarleySDK.getInstance().pay(bpay, new XDispatcherCallback() {
            @Override
            public void onFinished(int recode, String msg) {
                // Only recode 1 counts as paid and reports 19010; any other value reports 19011.
                if (recode != 1) {
                    PUBSDKPlatform.getInstance().onResult(19011, "");
                } else {
                    PUBSDKPlatform.getInstance().onResult(19010, "");
                }
            }
        });
    }

    public void exit() {
        // Builds the confirm dialog on mActivity, so initSDK must have set it first. The negative
        // button has no listener and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示");
        builder.setMessage("是否退出游戏？");
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The analytics exit is recorded before the activities close and the process ends
                // with status 0.
                PUBAnalyticsForInner.getInstance().exitApp(mActivity);

                PUBSDK.closeAllActivity();
                System.exit(0);
            }
        });
        builder.setNegativeButton("再玩一会", null);
        builder.show();

    }

    /**
     * Order matters here. Callbacks are registered first so lifecycle events reach BarleySDK, and
     * the login init flag stays false until InitSucc sets it.
     */
    public void initSDK(final Activity context) {
        mActivity = context;
        PUBSDKPlatform.getInstance().setActivityCallback(new PUBActivityCallbackAdapter() {
            @Override
            public void onPause() {
                PUBAnalyticsForInner.getInstance().onPause(mActivity);
                BarleySDK.getInstance().onPause();
            }

            @Override
            public void onResume() {
                // Server time is refreshed on each resume, before analytics and BarleySDK resume.
                SDKBaseUtils.getInstance().getServerTime();
                PUBAnalyticsForInner.getInstance().onResume(mActivity);
                BarleySDK.getInstance().onResume();
            }

            @Override
            public void onBackPressed() {
                // A back press opens the exit confirm dialog.
                exit();
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                BarleySDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
            }

            @Override
            public void requestPermissions(Activity activity, int requestCode, String permission) {
                BarleySDK.getInstance().requestPermission(activity, requestCode, permission);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            }

            @Override
            public void onCreate(Activity activity) {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onKeyDown(int keyCode, KeyEvent event) {
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onRestoreInstanceState(Bundle bundle) {
            }

            @Override
            public void onSaveInstanceState(Bundle bundle) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

        });

        LoginManager.getInstance().setSdkInitStatus(false);
        //第一次显示隐私策略弹窗
        if (!SPUtil.getInstance().get("isShowPri",false)){
            PrivacyDialogManager.showPrivacyProtocolDialog(context,new OnPrivacyProtocolCallback(){
                @Override
                public void onCancel() {
                }
                @Override
                public void onConform() {
                    PUBAnalyticsForInner.getInstance().initUM(PUBSDKPlatform.getInstance().getApplication());
                    SPUtil.getInstance().put("isShowPri",true);
                    PrivacyDialogManager.cancelPrivacyProtocolDialog();
                    // When neither permission flag is "true", init runs at once. Otherwise
                    // permissions are asked for at most once, guarded by the stored
                    // requestPermission flag, and a later launch initializes directly.
                    if (!SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true") && !SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")){
                        initBarleySDK(context);
                    }else{
                        if (!SPUtil.getInstance().get("requestPermission",false)){
                            // The flag is stored before asking, so the request is not repeated.
                            // Init then waits for onRequestPermissionResult with code 18.
                            SPUtil.getInstance().put("requestPermission", true);
                            //申请权限
                            GetAndRequestPermission.getInstance().requestALLPermission(context);
                        }else{
                            initBarleySDK(context);
                        }
                    }
                }
            });
        }else{
            // Privacy was already accepted, so BarleySDK is initialized directly without asking
            // for permissions.
            initBarleySDK(context);
        }
    }

    /**
     * Calls a public static method of BarleyGameInvokeMethod by name, which is why the invoker is
     * null. A missing method or a thrown exception is printed and reported through Failed.
     */
    public void invokeGameExtraMethod(String methodName, String params,
                                      PUBIBaseCallback callback) {
        try {
            Class<?> c = Class
                    .forName("com.talnerix.pubsdk.sdkapi.platform.BarleyGameInvokeMethod");
            // getMethod finds only public methods with exactly the (String, PUBIBaseCallback)
            // signature. showVideoAd and openQdCustomerService therefore match, while the private
            // helpers do not.
            Method m = c.getMethod(methodName, new Class[]{String.class,
                    PUBIBaseCallback.class});
            Object invoker = null;
            m.invoke(invoker, params, callback);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (callback != null) callback.Failed(e.toString());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            if (callback != null) callback.Failed(e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (callback != null) callback.Failed(e.toString());
        } catch (InvocationTargetException e) {
            // The target's own exception arrives wrapped, so the callback receives its cause.
            e.printStackTrace();
            if (callback != null) callback.Failed(String.valueOf(e.getCause()));
        }
    }


    public void login(Activity context) {
        try {
            BarleySDK.getInstance().loginAccount(new XDispatcherCallback() {
                @Override
                public void onFinished(int code, String userInfo) {
                    // Code 0 reports 19005 and code 1 passes userInfo to onLoginResult; any other
                    // code is ignored.
                    switch (code) {
                        case 0:
                            PUBSDKPlatform.getInstance().onResult(19005, "");
                            break;
                        // 登录成功
                        case 1:
                            PUBSDKPlatform.getInstance().onLoginResult(userInfo);

                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        BarleySDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void logoutSuccess() {
                PUBSDKPlatform.getInstance().onResult(19008, "");
            }
        });
    }

    public void onEventLog(String eventId, JSONObject jsonObject) {
        try {
            // A null eventId or jsonObject throws inside this try, and the catch then clears
            // roleId.
            if (eventId.equals("role_login")) {
                //创建心跳数
                WebHeartBeat.onCreateHeartBeatCount();
            }
            // The event id must be one whole entry of the list.
            if (Arrays.asList("create_role,role_login,level_up".split(",")).contains(eventId)) {
                // For example, eventId level_up with role_id r1 sets roleId to r1. A payload
                // without role_id stores null.
                roleId = jsonObject.getString("role_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves roleId empty rather than keeping an earlier value.
            roleId = "";
        }
    }


    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 18 starts the init that initSDK deferred for the permission request.
        if (requestCode == 18) {
            initBarleySDK(mActivity);
        }

    }

    public void openQdCustomerService() {
        // Goes through reflection with an empty url. The null callback means a lookup failure is
        // only printed.
        invokeGameExtraMethod("openQdCustomerService", "", null);
    }

    public void pay(final PUBPayParams payParams) {
        BarleyPayParams bpay = new BarleyPayParams();
        bpay.setBuyNum(payParams.getBuyNum());
        bpay.setCoinNum(payParams.getCoinNum());
        bpay.setExtension(payParams.getExtension());

        bpay.setProductPrice(payParams.getProductPrice());
        bpay.setProductId(payParams.getProductId());
        bpay.setProductName(payParams.getProductName());
        bpay.setProductDesc(payParams.getProductDesc());
        bpay.setRoleId(payParams.getRoleId());
        bpay.setRoleLevel(payParams.getRoleLevel());
        bpay.setRoleName(payParams.getRoleName());
        bpay.setServerId(payParams.getServerId());
        bpay.setServerName(payParams.getServerName());
        bpay.setPayNotifyUrl(payParams.getPayNotifyUrl());
        bpay.setVip(payParams.getVip());
        // Client pay uses the order id as given. Otherwise the extension is decoded to JSON and
        // its pubsdkOrderId becomes the Barley order id.
        if (PUBPay.getInstance().isClientPay()) {
            bpay.setOrderID(payParams.getOrderID());
        } else {
            JSONObject extension = JSONObject.parseObject(SDKTools.decodeToString(payParams.getExtension()));
            String pubsdkOrderId = extension.getString("pubsdkOrderId");
            bpay.setOrderID(pubsdkOrderId);
        }
        BarleySDK.getInstance().pay(bpay, new XDispatcherCallback() {
            @Override
            public void onFinished(int recode, String msg) {
                if (recode != 1) {
                    PUBSDKPlatform.getInstance().onResult(19011, "");
                } else {
                    PUBSDKPlatform.getInstance().onResult(19010, "");
                }
            }
        });


    }

    public void setAlertDialogStyle(AlertDialog alertDialog) {
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Both buttons share one LayoutParams object, so each gets the same weight of 30. Call
        // this after the dialog is shown, when its buttons exist.
        LinearLayout.LayoutParams buttonLp = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        buttonLp.weight = 30;
        positiveButton.setLayoutParams(buttonLp);
        negativeButton.setLayoutParams(buttonLp);
    }

    public void showAccountCenter() {
        BarleySDK.getInstance().showAccountCenter();
    }

    public void showFloatView() {
        BarleySDK.getInstance().showFloatView();
    }
}
