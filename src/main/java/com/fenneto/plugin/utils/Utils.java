/*
 * Small static helpers for the game. One briefly takes the audio focus, one relaunches the app
 * from scratch, and one turns a flat JSON object into a ParamsContainer for the event log.
 */
package com.fenneto.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.alibaba.fastjson.JSONObject;

public class Utils {

    /** Takes the audio focus for a moment, so music another app plays pauses. */
    public static void stopMusic(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // A null listener means later focus changes are not reported back. The transient gain
            // asks other players to pause rather than give up focus for good.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /** Starts the app's launcher afresh and ends this process. */
    public static void RestartApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // NEW_TASK is required when context is not an Activity. CLEAR_TASK drops the old task,
            // so the launcher activity starts on an empty stack.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // Killing the process comes last and drops all static state, such as the singletons in
        // this program, so the relaunched app starts without any of it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Each top-level key of the JSON object becomes a parameter, its value as text. */
    public static ParamsContainer ParseJsonToParamsContainer(String json, String dataType) {
        ParamsContainer container = new ParamsContainer(dataType);
        // json must be a JSON object. Nested values come out as their JSON text: for example,
        // {"a":1,"b":{"c":2}} gives a=1 and b={"c":2}.
        JSONObject object = JSONObject.parseObject(json);
        for (String key : object.keySet()) {
            container.put(key, object.getString(key));
        }
        return container;
    }
}
