package com.welvolor.android.ui;

import android.app.Activity;

/**
 * STAND-IN (BR channel SDK): the channel's agreement screen. The stand-in's protocol step needs no
 * screen, so nothing starts it.
 */
public class BRUIAgreement extends Activity {
}
