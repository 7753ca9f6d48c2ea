/*
 * Hosts the Unity player in a full-screen, screen-on activity and connects it to the SDK proxy and
 * statistics modules. On first launch, until a privacy flag stored in shared preferences is true,
 * onCreate shows a privacy dialog and returns without creating a player. The dialog's agree
 * message then builds the player, runs the proxy's onCreate and calls onStart by hand. Lifecycle
 * and input callbacks forward to the player and proxy only once that flag, or a non-null player,
 * shows that set-up has happened. The public methods after the lifecycle code are called from C#
 * to drive login, payment, data uploads and device queries.
 */
package com.fenneto.tzj;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import android.support.v4.content.ContextCompat;

import com.talnerix.cpsdk.platform.CPSDK;
import com.qxkj.Statistical.StatisticalDataTypes;
import com.qxkj.Statistical.StatisticalEvent;
import com.qxkj.plugins.Emulator;
import com.qxkj.sdk.SDKBridge;
import com.qxkj.sdk.SDKDefines;
import com.qxkj.sdk.U8SdkProxy;
import com.fenneto.plugin.camera.ClipImg;
import com.fenneto.plugin.utils.DeviceInfo;
import com.fenneto.plugin.utils.ParamsContainer;
import com.fenneto.plugin.utils.SPUtil;
import com.fenneto.plugin.utils.Utils;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
	/** 是否使用Handler分发消息 */
	private static boolean UseHandler = true;
	/** 用于控制是否可以开始游戏 */
	private boolean isInited = IsSDKInitFinish();
	/** 用于确认是否已发送过SDK初始化成功消息给U3D */
	private boolean isSendSDKInitSuccessMsg = false;
	/** 当前类的TAG */
	private String TAG = "UnityPlayerActivity";
	/** 当前视图 */
	public static Activity _contex;
	/** 裁剪图片需要用到 */
	private ClipImg _clipImg;
	/** Unity播放器 */
	protected UnityPlayer mUnityPlayer;
	/** 是否已经获得相机权限 */
	private boolean _hasCameraPermission = false;
	/** 是否已同意隐私政策 */
	private boolean _isAgreePrivacy = false;
	/** 从隐私政策界面回调过来的消息 */
	private Handler _handler;

	// Setup activity layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGB_565);
		// 隐藏任务栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		_contex = this;

		// 获取隐私政策是否已同意值
		_isAgreePrivacy = (boolean) SPUtil.get(this, "sp_privacy", _isAgreePrivacy);

		// The stored value defaults to false when the key is missing, which sends a first launch
		// into the dialog branch.
		if (!_isAgreePrivacy) {
			_handler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					Log.e(TAG, "Delay to init sdk!");
					// Only MSG_AGREED is acted on; any other message value is ignored.
					switch (msg.what) {
					case PrivacyDialog.MSG_AGREED:
						if (!isInited) {
							// Set before onStart below so that onWindowFocusChanged, which checks
							// this flag, forwards focus to the new player.
							_isAgreePrivacy = true;
							mUnityPlayer = new UnityPlayer(_contex);
							setContentView(mUnityPlayer);
							mUnityPlayer.requestFocus();
							_clipImg = ClipImg.getInstance(_contex);
							Log.e(TAG, "Invoke init by SDK [Un UseHandler]");
							if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity.getApplicationContext(),
									Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
								_hasCameraPermission = true;
							}
							// 停止背景音乐
							Utils.stopMusic(_contex);
							detectFileUriExposure();
							// 通知U3D更新，重置游戏暂停标识
							UnityPlayer.UnitySendMessage("[UpdateRoot]", "PauseGame", "false");
							U8SdkProxy.getInstance().onCreate(_contex);
							// Called by hand because the system's onStart already ran while no
							// player existed; it starts and resumes the player and reports window
							// focus.
							onStart();
						}
						break;
					}
				}
			};

			// The dialog reports agreement to this handler; returning here leaves mUnityPlayer
			// null until that happens.
			PrivacyDialog.ShowPrivacy(this, _handler);
			return;
		}

		// 控制启动时只执行一次
		if (!isInited) {
			Log.e(TAG, "Invoke init by SDK [UseHandler]");

			mUnityPlayer = new UnityPlayer(_contex);
			setContentView(mUnityPlayer);
			mUnityPlayer.requestFocus();
			_clipImg = ClipImg.getInstance(_contex);
			if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity.getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				_hasCameraPermission = true;
			}
			// 停止背景音乐
			Utils.stopMusic(_contex);
			detectFileUriExposure();
			// 通知U3D更新，重置游戏暂停标识
			UnityPlayer.UnitySendMessage("[UpdateRoot]", "PauseGame", "false");
			U8SdkProxy.getInstance().onCreate(_contex);
		}

	}

	/**
	 * 在Android N及以上设置一个新的StrictMode虚拟机策略
	 */
	private void detectFileUriExposure() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			// A fresh builder replaces the process-wide VM policy.
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replace the current intent with the newly received one so getIntent() returns it.
		setIntent(intent);
		// Before agreement the proxy's onCreate has not run, so intents are not forwarded to it.
		if (!_isAgreePrivacy)
			return;
		U8SdkProxy.onNewIntent(intent);
	}

	// Quit Unity
	@Override
	protected void onDestroy() {
		// Before agreement no player exists, so only the framework teardown runs.
		if (!_isAgreePrivacy) {
			super.onDestroy();
			return;
		}
		mUnityPlayer.quit();
		U8SdkProxy.onDestroy();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		// Null-checked rather than flag-checked, so these calls happen only after a player was
		// created.
		if (mUnityPlayer != null) {
			mUnityPlayer.pause();
			U8SdkProxy.onPause();
		}
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume _isAgreePrivacy : " + _isAgreePrivacy);
		if (mUnityPlayer != null) {
			mUnityPlayer.resume();
			U8SdkProxy.onResume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "onStart _isAgreePrivacy : " + _isAgreePrivacy);
		// Besides starting, the player is resumed and told it has focus here. This matters when
		// the agree handler calls this method after the system's own onStart.
		if (mUnityPlayer != null) {
			mUnityPlayer.start();
			U8SdkProxy.onStart();

			mUnityPlayer.resume();
			onWindowFocusChanged(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e(TAG, "onRestart _isAgreePrivacy : " + _isAgreePrivacy);
		if (!_isAgreePrivacy)
			return;
		U8SdkProxy.onRestart();
	}

	// Stop Unity
	@Override
	protected void onStop() {
		super.onStop();
		if (mUnityPlayer != null) {
			mUnityPlayer.stop();
			U8SdkProxy.onStop();
		}
	}

	// Low Memory Unity
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (!_isAgreePrivacy)
			return;
		mUnityPlayer.lowMemory();
	}

	// Trim Memory Unity
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (!_isAgreePrivacy)
			return;
		// Only the critical running level triggers a low-memory notice; lesser trim levels are
		// ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	// This ensures the layout will be correct.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!_isAgreePrivacy)
			return;
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!_isAgreePrivacy)
			return;
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Force injection of multiple-type key events by overriding dispatchKeyEvent().
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!_isAgreePrivacy)
			return super.dispatchKeyEvent(event);
		// ACTION_MULTIPLE events are injected straight into the player instead of going through
		// normal view dispatch.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false before agreement reports the key event as unhandled.
		if (!_isAgreePrivacy)
			return false;
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!_isAgreePrivacy)
			return false;
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!_isAgreePrivacy)
			return false;
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (!_isAgreePrivacy)
			return false;
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		_clipImg.onActivityResult(requestCode, resultCode, data);
		U8SdkProxy.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (!_isAgreePrivacy)
			return;
		U8SdkProxy.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!_isAgreePrivacy)
			return;
		U8SdkProxy.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to CPSDK as well as to the framework.
		CPSDK.onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	// API for C# =======================================================================================================

	/** 是否使用SDK */
	public boolean UseSDK() {
		return true;
	}

	/** 是否已初始化 */
	public boolean IsSDKInitFinish() {
		Log.e(TAG, "IsSDKInitFinish = " + U8SdkProxy.getInstance().IsSDKInitSuccess);
		// Both conditions must hold: the proxy reports init success and ReInitSDK has been called.
		// Until ReInitSDK runs, this is false even if the proxy has finished.
		return U8SdkProxy.getInstance().IsSDKInitSuccess && isSendSDKInitSuccessMsg;
	}

	/** 实名认证 */
	public static void DoRealNameAuthority(String username, String identityid){
		SDKBridge.getInstance().doRealNameAuthority(username, identityid);
	}

	/** 重新发送SDK是否已初始化成功 */
	public void ReInitSDK() {
		// Setting the flag lets IsSDKInitFinish report true; the stored init JSON is then sent to
		// Unity again as a successful InitCallback.
		isSendSDKInitSuccessMsg = true;
		Log.e(TAG, "ReInitSDK: " + U8SdkProxy.InitResultJson);
		SDKBridge.getInstance().sendMsg2Unity(SDKDefines.CallbackType.InitCallback, SDKDefines.ResultCode.Success.toString(), U8SdkProxy.InitResultJson);
	}

	/** 客户端 To SDK */
	public void ClientToSDK(String requestType, Object... args) {
		// Enum.valueOf throws IllegalArgumentException for a name with no matching constant, and
		// this method does not catch it.
		SDKDefines.RequestOptType requestOptType = SDKDefines.RequestOptType.valueOf(requestType);
		if (args != null && args.length > 0) {
			Log.e(TAG, "ClientToSDK " + requestOptType.toString() + " , JSON = " + args[0].toString());
		} else {
			Log.e(TAG, "ClientToSDK " + requestOptType.toString());
		}
		// Constants not listed here fall through without action, and ReqSubmitExtraData does
		// nothing either.
		switch (requestOptType) {
			case ReqLogin:
				SDKBridge.getInstance().doLogin();
				break;
			case ReqLogout:
				SDKBridge.getInstance().doLogout();
				break;
			case ReqExit:
				SDKBridge.getInstance().doExit();
				break;
			case ReqSubmitExtraData:// 不用
				break;
			case ReqPayDeviceEnv:
				// Only the first argument is used, converted to a string.
				if (args != null) {
					SDKBridge.getInstance().doReqPayDeviceEnv(args[0].toString());
				}
				break;
			case ReqPay:
				if (args != null) {
					SDKBridge.getInstance().doPay(args[0].toString());
				}
				break;
			case ReqShowAccountCenter://打开客服中心
				SDKBridge.getInstance().showAccountCenter();
				break;
			case ReqSwitchLogin://切换账号
				SDKBridge.getInstance().doSwitchLogin();
				break;
			case ReqClosePayWindow://关闭支付窗口
				SDKBridge.getInstance().closePayWindow();
				break;
			case ReqShowHistoryUsers://显示历史账号
				SDKBridge.getInstance().doShowHistoryUsers();
				break;
		}
	}

	/**
	 * 数据上传接口
	 *
	 * @param dataType
	 *            上传数据类型
	 * @param jsonParam
	 *            上传数据
	 */
	public void SetDatas(final String dataType, final String... jsonParam) {
		Log.e(TAG, "SetDatas： dataType = " + dataType + " ,jsonParam = " + jsonParam[0]);
		// Unknown type names, JSON parse failures and submission errors are all caught here and
		// only printed.
		try {
			StatisticalDataTypes dt = Enum.valueOf(StatisticalDataTypes.class, dataType);
			ParamsContainer params = Utils.ParseJsonToParamsContainer(jsonParam[0], dt.toString());
			switch (dt) {
			case DATA_USER_REGISTER:
				StatisticalEvent.userRegisterDataSubmit(params);
				break;
			case DATA_LOGIN:
				StatisticalEvent.loginDataSubmit(params);
				break;
			case DATA_CREATE_ROLE:
				StatisticalEvent.createRoleDataSubmit(params);
				break;
			case DATA_ENTER_GAME:
				StatisticalEvent.enterGameDataSubmit(params);
				break;
			case DATA_ROLE_LEVELUP:
				StatisticalEvent.levelUpDataSubmit(params);
				break;
			case DATA_TUTORIAL:
				StatisticalEvent.tutorialDataSubmit(params);
				break;
			case DATA_SERVER_ROLE_INFO:
				StatisticalEvent.serverRoleDataSubmit(params);
				break;
			case DATA_RECHARGE:
				StatisticalEvent.rechargeDataEvent(params);
				break;
			// This type is parsed but not submitted.
			case DATA_RES_DOWNLOAD_FINISHED:
				break;
			case DATA_EXIT_GAME:
				StatisticalEvent.exitGameEvent(params);
				break;
			case CUSTOM_EVENT:
				// Custom events receive the raw JSON string alongside the parsed params.
				StatisticalEvent.setCustomData(jsonParam[0], params);
				break;
			case DATA_VIP_LEVELUP:
				StatisticalEvent.vipLevelUpDataSubmit(params);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取Android设备ID */
	public static String GetAndroidID(){
		return DeviceInfo.GetAndroidID();
	}

	/** 获取网络类型（固定返回WIFI） */
	public String GetNetworkType() {
		return "WIFI";
	}

	/** 打开应用市场对应的应用商店链接 */
	public static void OpenMarket(Activity activity, String key){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The key is parsed as a URI and opened with ACTION_VIEW; startActivity throws
		// ActivityNotFoundException if no app can handle it.
		intent.setData(Uri.parse(key));
		activity.startActivity(intent);
	}
	/** 是否模拟器 */
	public boolean IsEmulator() {
		// The emulator check runs twice, once for the log line and once for the returned result.
		Log.e(TAG, "IsEmulator = " + Emulator.getInstance().isEmulator(_contex));
		return Emulator.getInstance().isEmulator(_contex);
	}

	/** 是否已实名认证 */
	public boolean IsRealNameAuthorized() {
		return true;
	}

	/** 重启应用 */
	public static void RestartApp() {
		// Uses the static activity reference, so it relies on onCreate having run.
		Utils.RestartApp(_contex);
	}

	/** 复制值到剪切板 */
	public static void CopyToClipboard(Activity activity, String value){
		// The same value serves as both the clip label and its text.
		ClipData clip = ClipData.newPlainText(value, value);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(clip);
	}
}
