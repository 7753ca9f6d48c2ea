/*
 * The contract for receiving the game activity's lifecycle and input events, one method per
 * Activity callback, so a plugin can react without being an Activity itself.
 */
package com.talnerix.cpsdk.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The game activity's lifecycle, handed on to the CP plugins.
 */
public interface CPIActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onBackPressed();

    void onCreate(Activity activity);

    void onDestroy();

    /**
     * Returns nothing, unlike CPIUser.onKeyDown, so an implementation cannot report a key as
     * handled.
     */
    void onKeyDown(int keyCode, KeyEvent event);

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onRestoreInstanceState(Bundle bundle);

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onStart();

    void onStop();
}
