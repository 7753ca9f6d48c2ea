/*
 * Holds the login screen's activity reference in a process-wide singleton, so other code can reach
 * that screen or close it. LoginActivity registers itself through setLoginActivity,
 * getLoginActivity hands the reference out, and destroyLoginActivity finishes the screen and drops
 * the reference.
 */
package com.talnerix.pubsdk.sdklogin;

import android.app.Activity;

import com.talnerix.pubsdk.sdklogin.login.LoginActivity;

public class ActivityManager {

    /**
     * Null until setLoginActivity is called, and null again after a successful
     * destroyLoginActivity.
     */
    private LoginActivity loginActivity;

    private volatile static ActivityManager instance;

    /**
     * Uses double-checked locking: the volatile field lets the unsynchronized first check see a
     * fully built instance, and the lock ensures only one instance is ever created.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * 关闭Activity释放资源
     */
    public void destroyLoginActivity(){
        try {
            // Only a live, not-yet-finishing activity is finished and cleared. An activity that is
            // already finishing keeps its reference here.
            if (loginActivity!=null&&!loginActivity.isFinishing()){
                loginActivity.finish();
                loginActivity=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 对外接口
     */
    public Activity getLoginActivity(){
        // May return null when no login activity is registered.
        return loginActivity;
    }

    public void setLoginActivity(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

}
