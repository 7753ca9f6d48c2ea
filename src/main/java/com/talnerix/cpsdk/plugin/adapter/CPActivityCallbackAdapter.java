/*
 * Implements every CPIActivityCallback method with an empty body, so a subclass overrides only the
 * lifecycle events it needs and inherits no-ops for the rest.
 */
package com.talnerix.cpsdk.plugin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talnerix.cpsdk.listener.CPIActivityCallback;

/**
 * Empty CPIActivityCallback, so a plugin overrides only the hooks it needs.
 */
public class CPActivityCallbackAdapter implements CPIActivityCallback {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Nothing is stored here, so a subclass that needs the Activity must override this and keep
     * its own reference.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * The interface method returns nothing, so no override can report the key as consumed.
     */
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    /**
     * The permission arrays Android passes arrive here and are left unread unless a subclass
     * overrides this.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
    }

    @Override
    public void onResume() {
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
}
