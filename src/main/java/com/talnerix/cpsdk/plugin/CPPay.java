/*
 * Sends the game's payment requests to a payment plugin object that CPPluginFactory builds for
 * plugin type 2. init must run before pay or innerPay, because until it stores a plugin both calls
 * do nothing. pay needs a logged-in user from CPSDKPlatform, records the order with
 * CPAnalyticsForInner and GLog, and then calls the plugin only when the order ID is non-empty.
 * innerPay skips the user check and the GLog events, and it rejects only a null order ID.
 */
package com.talnerix.cpsdk.plugin;

import android.app.ProgressDialog;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.cpsdk.impl.CPIPay;
import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.cpsdk.model.CPUserParams;
import com.talnerix.cpsdk.plugin.factory.CPPluginFactory;
import com.talnerix.glog.GLog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 支付
 */
public class CPPay {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static CPPay instance;
    /**
     * Null until init runs, and still null if the factory's config has no type 2 entry; both pay
     * paths check it.
     */
    private CPIPay payPlugin;
    private static ProgressDialog loadingActivity;

    private CPPay() {
    }

    public static CPPay getInstance() {
        if (instance == null) {
            instance = new CPPay();
        }
        return instance;
    }

    /**
     * Loads the IWSDK class by name, makes its declared constructors accessible, creates an
     * instance from each one and calls showTips(int, String) on it with 3 and the text; any
     * reflection failure is only printed.
     */
    private static void payTips(String tips) {
        try {
            Class<?> cls = Class
                    .forName("com.talnerix.app.iwsdk.IWSDK");
            Constructor<?>[] constructors = cls.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            for (Constructor<?> constructor : constructors) {
                if (constructor.isAccessible()) {
                    Object instance = constructor.newInstance();
                    Method method = cls.getMethod("showTips", int.class,

                            String.class);
                    method.invoke(instance, 3, tips);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 初始化插件（类型2：支付插件）
     */
    public void init() {
        // Gets null when type 2 is missing from the loaded plugin config, so
        // CPPluginFactory.loadPluginInfo must have run first.
        payPlugin = (CPIPay) CPPluginFactory.getInstance().initPlugin(2);
    }

    /*
     * 内部支付，订单ID不能为空
     */
    public void innerPay(CPPayParams param) {
        if(payPlugin != null&&param!=null) {
            // Only a null order ID is rejected here, so an empty one still reaches the plugin,
            // unlike pay, which goes through pluginPay.
            if(param.getOrderID()!=null) {
                // The order is recorded before the plugin call, so it is logged even if the plugin
                // then fails.
                CPAnalyticsForInner.getInstance().onOrder(param);
                payPlugin.pay(param);
            }
        }
    }

    /*
     * 进入支付页面
     */
    public void pay(CPPayParams param) {
        if (payPlugin != null&&param!=null) {
            CPUserParams userParams = CPSDKPlatform.getInstance().getCPUserParams();
            // With no user params the request is dropped without a message or any recorded event.
            if(userParams!=null) {
                CPAnalyticsForInner.getInstance().onOrder(param);
                GLog.getInstance().cpOrderEvent(param.toString());
                GLog.getInstance().statisticBehaviorEvent("207");
                pluginPay(param);
            }
        }
    }

    /*
     * 通过支付插件发起支付
     */
    private void pluginPay(CPPayParams param) {
        // A null ID and an empty ID both stop here with only a debug log, and nothing is reported
        // back to the caller.
        if (param.getOrderID() == null || param.getOrderID().length() == 0) {
            Logger.d("订单ID为空，无法发起支付");
        } else {
            payPlugin.pay(param);
        }
    }

}
