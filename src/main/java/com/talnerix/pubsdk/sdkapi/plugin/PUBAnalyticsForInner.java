/*
 * Broadcasts analytics calls from the SDK to every analytics plugin the plugin factory provides,
 * and also sets up the Umeng analytics library directly. init() fills the plugin list once by
 * trying each type from 7 to 14. Each forwarding method then loops over the list, catching
 * exceptions per plugin so one failure does not stop delivery to the rest. For Umeng, preInitUM
 * always runs the pre-init step and calls initUM at once only if the stored isShowPri flag is
 * true; otherwise initUM has to be called later.
 */
package com.talnerix.pubsdk.sdkapi.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIAnalyticsForInner;
import com.talnerix.pubsdk.sdkapi.model.PUBGameUserExtraData;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.plugin.factory.PUBPluginFactory;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class PUBAnalyticsForInner {

    private static PUBAnalyticsForInner instance = null;

    /**
     * Filled only by init(), which appends without clearing, so the list holds one entry per
     * non-null plugin for each init call.
     */
    private List<PUBIAnalyticsForInner> analyticsPlugins;

    private PUBAnalyticsForInner() {
        analyticsPlugins = new ArrayList<>();
    }

    public static PUBAnalyticsForInner getInstance() {
        if (instance == null) {
            instance = new PUBAnalyticsForInner();
        }
        return instance;
    }

    /**
     * 初始化友盟统计
     */
    public void initUM(Application app) {
        try {
            Logger.i("UM_SDK_INIT_START");
            // The Umeng key comes from the manifest meta-data UM_APP_KEY; a missing package or
            // meta-data bundle throws and is logged by the Throwable catch.
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            String umAppKey = appInfo.metaData.getString("UM_APP_KEY");
            // Consent is reported as granted before init, so this method should be called only
            // after the user has agreed.
            UMConfigure.submitPolicyGrantResult(app, true);
            // Passes empty channel and push-secret strings, with the app key read above.
            UMConfigure.init(app, umAppKey, "", 1, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            UMConfigure.setProcessEvent(true);
            Logger.i("UM_SDK_INIT_END");
        } catch (Throwable e) {
            Logger.i("UM_SDK_INIT_ERROR" + e.getMessage());
        }
    }

    /**
     * 友盟预初始化，已同意隐私协议时继续正式初始化
     */
    public void preInitUM(Application app) {
        try {
            Logger.i("UM_SDK_INIT_START");
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            String umAppKey = appInfo.metaData.getString("UM_APP_KEY");
            UMConfigure.preInit(app, umAppKey, "");
            Logger.i("UM_SDK_PRE_INIT_END");
            // The flag defaults to false, so before the stored flag is set only pre-init runs and
            // full init waits for a later initUM call.
            boolean isShowPri = SPUtil.getInstance().get("isShowPri", false);
            if (isShowPri) {
                initUM(app);
            }
        } catch (Throwable e) {
            Logger.i("UM_SDK_INIT_ERROR" + e.getMessage());
        }
    }


    /**
     * 初始化统计插件
     */
    public void init() {
        // Covers types 7 through 14 inclusive, eight types, and keeps only those for which the
        // factory returns a non-null plugin.
        for (int type = 7; type <= 14; type++) {
            PUBIAnalyticsForInner plugin = (PUBIAnalyticsForInner) PUBPluginFactory.getInstance().initPlugin(type);
            if (plugin != null) {
                analyticsPlugins.add(plugin);
            }
        }
    }

    public void initSDK(Activity activity) {
        // With no plugins loaded, every forwarding method below returns at once, so calling them
        // before init() is a no-op.
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            // Only Exception is caught, so an Error thrown by a plugin still leaves the loop and
            // reaches the caller.
            try {
                plugin.initSDK(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPurchase(PUBPayParams payParams, boolean isSuccess) {
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                // isSuccess is passed through unchanged, so each plugin decides how to report a
                // failed payment.
                plugin.setPurchase(payParams, isSuccess);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRegister(String accountType, String accountID, boolean isSuccess) {
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.setRegister(accountType, accountID, isSuccess);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setLogin(String accountName) {
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.setLogin(accountName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause(Activity activity) {
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.onPause(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume(Activity activity) {
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.onResume(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onOrder(PUBPayParams payParams) {
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                // The order is reported separately from setPurchase, so a plugin can see one
                // without the other.
                plugin.onOrder(payParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void exitApp(Activity activity) {
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.exitApp(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventLog(String eventId, JSONObject eventName) {
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.onEventLog(eventId, eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void submitExtraData(PUBGameUserExtraData data) {
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                plugin.submitExtraData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setJavascriptMonitor(WebView view) {
        if (analyticsPlugins.size() == 0)
            return;
        for (PUBIAnalyticsForInner plugin : analyticsPlugins) {
            try {
                // Each plugin is given the same WebView in turn, in list order.
                plugin.setJavascriptMonitor(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
