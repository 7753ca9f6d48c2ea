package com.welvolor.android.core;

import android.app.Activity;
import android.app.Application;

/**
 * STAND-IN (BR channel SDK): the channel's overlay over the game's activities. It only keeps the
 * state it is given.
 */
public class ActivityOverlayManager {
    private static final ActivityOverlayManager instance = new ActivityOverlayManager();
    private Runnable pendingAction;
    private boolean visible;

    public static void init(Application application) {
    }

    public static ActivityOverlayManager getInstance() {
        return instance;
    }

    public void setVisible(Activity activity, boolean visible) {
        this.visible = visible;
    }

    public void setPendingAction(Runnable action) {
        this.pendingAction = action;
    }
}
