/*
 * Keeps static helpers only, so nothing carries over from one test to the next. server() starts a
 * new SdkServer on port 18720 each time it is called, and each test class stops it in tearDown.
 * Results keeps result strings in arrival order, and has, first and await all match them by
 * prefix.
 */
package com.talnerix;

import android.app.Dialog;
import android.view.View;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.stubserver.SdkServer;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the stand-in server on the configured port, a listener that records the
 * SDK's results in order, and clicks on views found by name as the SDK finds them.
 */
public final class SdkRun {
    private SdkRun() {
    }

    public static SdkServer server() throws Exception {
        return SdkServer.start(18720);
    }

    /** Results as "code[:message]" in the order they came. */
    public static class Results {
        public final List<String> list = new ArrayList<>();

        public void add(String result) {
            list.add(result);
        }

        /**
         * Matching by prefix lets a caller ask for a code alone, such as "9005", whatever message
         * follows it.
         */
        public boolean has(String prefix) {
            for (String r : list) {
                if (r.startsWith(prefix)) return true;
            }
            return false;
        }

        /**
         * Returns the earliest match, or null if none has arrived yet.
         */
        public String first(String prefix) {
            for (String r : list) {
                if (r.startsWith(prefix)) return r;
            }
            return null;
        }

        /**
         * Blocks on the main looper through MainLoop until a matching result is in the list, or
         * fails after its timeout.
         */
        public void await(String prefix) throws Exception {
            MainLoop.until(() -> has(prefix));
        }
    }

    public static View find(View root, String idName) {
        // Turns the name into an id through ResUtils in the root's own context, then searches
        // root's view tree for it.
        return root.findViewById(ResUtils.getIdentifier(root.getContext(), idName, "id"));
    }

    public static void click(View root, String idName) {
        View v = find(root, idName);
        // Fails at once, naming the view, instead of with a NullPointerException at the click.
        if (v == null) throw new AssertionError("no view " + idName);
        v.performClick();
    }

    public static Dialog latestDialog() {
        // The dialog Robolectric saw shown last, whichever code showed it.
        return ShadowDialog.getLatestDialog();
    }
}
