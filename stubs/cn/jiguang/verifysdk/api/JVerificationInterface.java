package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

/**
 * STAND-IN for the carrier one-tap sign-in service, which can't be had here. The carrier vouches
 * for the number of the device's SIM: the service is usable only when the SIM reports a mobile
 * number, and login answers the token "carrier:" + that number, which the stand-in SDK server
 * accepts at /sdk/client/login/one. Results come on the main thread.
 */
public class JVerificationInterface {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static boolean initSuccess;
    private static JVerifyUIConfig portrait;
    private static JVerifyUIConfig landscape;

    /**
     * The body is empty here, so debug mode changes nothing; the real SDK turns its debug logging
     * on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static boolean checkVerifyEnable(Context context) {
        return number(context) != null;
    }

    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        appContext = context.getApplicationContext();
        initSuccess = number(appContext) != null;
        main.post(() -> callback.onResult(initSuccess ? 8000 : 8004, initSuccess ? "init success" : "no SIM number"));
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        final String number = number(context);
        main.post(() -> {
            if (number == null) {
                listener.onResult(7001, "no SIM number", null);
            } else {
                JSONObject data = new JSONObject();
                try {
                    data.put("securityNum", number.substring(0, 3) + "****" + number.substring(7));
                } catch (Exception ignored) {
                }
                listener.onResult(7000, "preLogin success", data);
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
        portrait = portraitConfig;
        landscape = landscapeConfig;
    }

    /**
     * The settings and any custom UI are ignored and no auth page is shown; the real SDK opens its
     * auth page before answering.
     */
    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        final String number = initSuccess ? number(context) : null;
        main.post(() -> {
            if (number == null) {
                listener.onResult(6001, "fetch loginToken failed", null, null);
            } else {
                listener.onResult(6000, "carrier:" + number, "CM", null);
            }
        });
    }

    private static String number(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String line = tm == null ? null : tm.getLine1Number();
            if (line == null) {
                return null;
            }
            line = line.replace("+86", "").trim();
            return line.matches("1\\d{10}") ? line : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
