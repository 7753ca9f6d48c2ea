/*
 * Decides which Android runtime permissions to ask for and asks for them, while keeping a
 * per-process record of which single permissions have already been requested. The batch path reads
 * two "true"/"false" flags from SDKDevelopParams and builds a permission list plus a matching
 * explanation text. When that list is not empty, the text can be pinned as a non-interactive
 * overlay at the top of the window. The permissions then go to the system dialog under one request
 * code. The overlay stays on screen until closeTipsDialog is called, and getInstance shares that
 * overlay state and the requested set across callers.
 */
package com.talnerix.pubsdk.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetAndRequestPermission {


    /**
     * Request codes passed to ActivityCompat.requestPermissions; the system returns the same code
     * to the activity's onRequestPermissionsResult, so the caller can tell the batch request (18)
     * from the storage-only request (20).
     */
    public static final int REQUEST_ALL_PERMISSIONS = 18;
    public static final int REQUEST_GAME_PERMISSIONS = 19;
    public static final int WEB_REQUEST_PERMISSION = 20;

    /**
     * Non-null only while the tip overlay is attached; closeTipsDialog uses it as the "overlay is
     * showing" flag and clears it after removal.
     */
    private WindowManager windowManager;
    private View contentView;
    // 已请求过的权限
    public final Set<String> requested = new HashSet<>();

    public static GetAndRequestPermission getAndRequestPermission = null;
    /**
     * A single shared instance, so the requested permissions and the overlay state last across all
     * callers.
     */
    public static GetAndRequestPermission getInstance(){
        if (getAndRequestPermission == null){
            getAndRequestPermission = new GetAndRequestPermission();
        }
        return getAndRequestPermission;
    }

    private void showRequestPermissionTips(Activity activity, StringBuilder stringBuilder) {
        // The layout and text view are looked up by resource name at runtime through ResUtils, so
        // both resources must exist in the host app's resources.
        View inflate = LayoutInflater.from(activity).inflate(ResUtils
                .getIdentifier(activity,"talnerix_universal_sdk_permission_toptips2","layout"), null);
        contentView = inflate;
        TextView textView = inflate.findViewById(ResUtils.getIdentifier(activity,"talnerix_universal_sdk_permission_toptip_tv","id"));
        // Any "3." and "2." substrings are stripped from the text before display; for the builder
        // text produced by requestALLPermission this changes nothing.
        textView.setText(stringBuilder.toString().replace("3.","").replace("2.",""));
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            // NOT_TOUCHABLE and NOT_FOCUSABLE let every touch and key event pass through to the
            // activity and the system permission dialog, so the banner only informs and cannot
            // block answering.
            p.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            p.format = PixelFormat.TRANSLUCENT;
            p.gravity = Gravity.TOP;
            windowManager.addView(contentView, p);

        }
    }

    public void closeTipsDialog(){
        if (windowManager != null){
            // Removes exactly the view added last; nulling windowManager afterwards makes a second
            // call a no-op instead of removing a detached view.
            windowManager.removeViewImmediate(contentView);
            windowManager = null;
        }

    }

    /**
     * 判断是否有权限
     */
    public boolean hasPermission(Context ctx, String... permissions) {
        // An empty permission list counts as not granted rather than vacuously granted.
        if (permissions.length == 0) return false;
        for (String permission : permissions) {
            // PermissionChecker also reports app-op denials as not granted, so this can be
            // stricter than ContextCompat.checkSelfPermission used in the single-permission path.
            int res = PermissionChecker.checkSelfPermission(ctx, permission);
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasReadPhonePermission(Context ctx) {
        return hasPermission(ctx, Manifest.permission.READ_PHONE_STATE);
    }
    public boolean hasWritePermission(Context ctx) {
        // Both storage permissions must be granted; if either one is missing, the result is false.
        return hasPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * 申请所有权限.并声明每个权限的用途
     */
    public void requestALLPermission(Activity activity) {
        Logger.d(GetAndRequestPermission.class.getName(),Build.VERSION.SDK_INT+"");
        Logger.d(GetAndRequestPermission.class.getName(),SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")+"");
        List<String> list = new ArrayList();
        StringBuilder stringBuilder = new StringBuilder();
        // Flags match only the exact string "true". For example, with both flags "true" the list
        // is WRITE, READ, PHONE (three entries), and the tip text has two lines.
        if (SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            stringBuilder.append("存储权限用于实现帐号、图片的本地保存与图片分享\n");
        }
        if (SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true")) {
            list.add(Manifest.permission.READ_PHONE_STATE);
            stringBuilder.append("读取设备唯一标识用于保护账号安全");
        }
        Logger.d(GetAndRequestPermission.class.getName(),list.size()+"");
        if (list.size() > 0) {
            // The overlay is added before the system dialog is requested so the explanation is
            // visible while the user decides; it is not removed here.
            showRequestPermissionTips(activity, stringBuilder);
            showRequestPermissionBeginTips(activity, list, stringBuilder);
        }else {
            // The start report is sent immediately from this method only when there is nothing to
            // request.
            BarleySDK.getInstance().submitStartApp(activity);
        }
    }

    /**
     * 未授权时请求某项权限
     */
    public void requestALLPermission(Activity mActivity,int requestCode,String permission){
        // Nothing happens when the permission is already granted, so repeated calls are harmless
        // once access is given.
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            //是否已经请求过此权限
            if (requested.contains(permission)) {
                //再次提示用户授权 针对用户拒绝过权限有效
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                        permission)) {
                    new AlertDialog.Builder(mActivity).setMessage("需要开启权限才能使用此功能").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                } else {
                    // An earlier request was declined without "don't ask again", so the system
                    // dialog can still appear and is requested again.
                    ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
                }
            } else {
                //1.第一次请求权限时，用户拒绝了，下一次：shouldShowRequestPermissionRationale()返回true
                //2.第一次请求权限时，用户拒绝了，并选择了“不再提醒”，下一次：shouldShowRequestPermissionRationale()返回false
                //3.设备的策略禁止当前应用获取这个权限的授权，下一次：shouldShowRequestPermissionRationale()返回false
                ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
                // Recorded only after the first request for this permission has been sent.
                requested.add(permission);
            }
        }
    }

    /**
     * 请求用户所有权限
     */
    public boolean requestALLPermissionWithoutTips(Activity activity){
        // Builds the same list as requestALLPermission, but asks without the overlay and without
        // sending the start report.
        Logger.d(GetAndRequestPermission.class.getName(),Build.VERSION.SDK_INT+"");
        Logger.d(GetAndRequestPermission.class.getName(),SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")+"");
        List<String> list = new ArrayList();
        StringBuilder stringBuilder = new StringBuilder();
        if (SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            stringBuilder.append("存储权限用于实现帐号、图片的本地保存与图片分享\n");
        }
        if (SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true")) {
            list.add(Manifest.permission.READ_PHONE_STATE);
            stringBuilder.append("读取设备唯一标识用于保护账号安全");
        }
        Logger.d(GetAndRequestPermission.class.getName(),list.size()+"");
        if (list.size() > 0) {
            // Returns false when a request was launched, so the caller must wait for the
            // permission result; true means nothing was configured to be requested.
            showRequestPermissionBeginTips( activity, list, stringBuilder);
            return false;
        }else {
            return true;
        }
    }

    /**
     * 调用申请权限
     */
    public void requestWritePermission(Activity activity) {
        // Asks unconditionally; the system answers at once for permissions already granted, and
        // the result arrives under WEB_REQUEST_PERMISSION.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, WEB_REQUEST_PERMISSION);
    }

    public void showRequestPermissionBeginTips(Activity activity, List<String> list, StringBuilder stringBuilder) {

        // Copies the list into the array form that requestPermissions needs, logging each name,
        // and keeps the list order.
        String[] permissions = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            permissions[i] = list.get(i);
            Logger.d(permissions[i]);
        }

        ActivityCompat.requestPermissions(activity, permissions, REQUEST_ALL_PERMISSIONS);


    }

}
