/*
 * Keeps a local list of saved accounts in SPUtil under one key, as JSON entries joined by "&" with
 * the newest first, and holds the login configuration loaded by SystemManager.loginInit.
 * saveSdkUser prepends an entry after removing any entry with the same pubAccountId, and
 * getLastSdkUserInfo returns the newest one.
 */
package com.talnerix.pubsdk.sdklogin.user;

import android.text.TextUtils;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.sdklogin.login.model.LoginConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class UserModelUtil {

	private static final String TAG="UserModelUtil";

	private static final String _USERMODEL = "iwuser_new";

	/**
	 * Null until a loginInit request succeeds.
	 */
	public static LoginConfig loginConfig ;

	/**
	 * Returns the index of the first stored entry whose pubAccountId equals the argument, or -1;
	 * each getSdkUserList call re-reads and re-splits storage.
	 */
	private static int checkUserInData(int pubAccountId) {
		if (getSdkUserList() != null && getSdkUserList().length > 0) {
			for (int i = 0; i < getSdkUserList().length; i++) {
				JSONObject object = JSON.parseObject(getSdkUserList()[i]);
				int storedId = object.getInteger("pubAccountId");
				if (storedId==pubAccountId) {
					return i;
				}
			}
		}
		return -1;
	}

	private static int checkUserInData(String userInfo) {
		if (getSdkUserList() != null && getSdkUserList().length > 0) {
			JSONObject object = JSON.parseObject(userInfo);
			int pubAccountId=object.getInteger("pubAccountId");
			return checkUserInData(pubAccountId);
		}
		return -1;
	}

	/**
	 * Returns the first segment, which is the most recently saved account because saveSdkUser
	 * prepends; empty storage or an exception gives null.
	 */
	public static String getLastSdkUserInfo() {
		try {
			String lastUserStr = SPUtil.getInstance().get(_USERMODEL, "");
			if (lastUserStr.isEmpty()) {
				return null;
			}
			String[] data = lastUserStr.split("&");
			if (data.length > 0) {
				return data[0];
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Never returns null; split drops trailing empty strings, so "A&B&" yields [A, B] with no
	 * empty third entry.
	 */
	public static String[] getSdkUserList() {
		String stored = "";
		String[] data = new String[0];
		try {
			stored = SPUtil.getInstance().get(_USERMODEL, "");
			if (stored == null || stored.isEmpty()) {
				return data;
			}
			data = stored.split("&");

			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return data;
		}
	}

	/**
	 * Rewrites storage with every entry whose pubAccountId differs, each followed by "&"; ids are
	 * compared as text, so 7 and "7" match. Removing the only entry stores an empty string.
	 */
	public static void removeSdkUserAndSave(String userInfo) {
		String[] userList = getSdkUserList();
		StringBuilder needSave = new StringBuilder();

		for (int i = 0; i < userList.length; i++) {
			if (!(String.valueOf(JSON.parseObject(userList[i]).get("pubAccountId")).equals(String.valueOf(JSON.parseObject(userInfo).get("pubAccountId"))))) {
				needSave.append(userList[i] + "&");
			}
		}
		SPUtil.getInstance().put(_USERMODEL, needSave.toString());
	}

	public static boolean saveSdkUser(String userInfo) {
		if (userInfo == null) {
			Logger.d(TAG,"userInfo == null ");
			return false;
		} else {
			if (TextUtils.isEmpty(SPUtil.getInstance().get(_USERMODEL, ""))) {
				SPUtil.getInstance().put(_USERMODEL, userInfo);
			} else {
				// Removal must come before the next line, which re-reads storage: with "A&B" and a
				// new B2 sharing B's id, removal leaves "A&", and the write gives "B2&A&", read
				// back as [B2, A].
				if (checkUserInData(userInfo) != -1) {
					removeSdkUserAndSave(userInfo);
				}
				SPUtil.getInstance().put(_USERMODEL, userInfo + "&" + SPUtil.getInstance().get(_USERMODEL, ""));
			}
			return true;
		}
	}

}
