/*
 * Finds a channel tag by scanning the installed APK's zip entries for the first META-INF name that
 * starts with a given key, then returns the part of that name after its first underscore. A lazily
 * created single instance keeps the extension value between calls.
 */
package com.talnerix.pubsdk.base.utils.mtwalle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取V1渠道
 */
public class V1Channel {

	private static V1Channel instance;

	public static V1Channel getInstance(){
		if(instance==null){
			synchronized (V1Channel.class) {
				if(instance==null){
					instance = new V1Channel();
				}
			}
		}
		return instance;
	}
	
	private String extension;

	public String getExtension(Context context) {
		if(TextUtils.isEmpty(extension)){
			// Only a non-empty result is cached, so an empty one makes every call rescan the APK.
			extension = getPromote(context,"iw_extension");
		}
		return extension;
	}
	
	/**
	 * 获取渠道
	 */
	public String getPromote(Context context) {
		return getPromote(context,"iwchannel");
	}

	/**
	 * 获取渠道
	 */
	public String getPromote(Context context,String key) {
		String promote = "";
		ZipFile zipfile = null;
		try {
			ApplicationInfo appinfo = context.getApplicationInfo();
			String sourceDir = appinfo.sourceDir;
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry)entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/"+key)) {
					promote = entryName;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			promote = "";
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String[] promoteStrs = promote.split("_");
		if(promoteStrs==null||promoteStrs.length<2){
			return "";
		}

		// Drops everything up to the first underscore, so entry "META-INF/iwchannel_abc_1" yields
		// "abc_1". A name with no underscore, or no matching entry, yields "".
		return promote.substring(promoteStrs[0].length()+1);
	}

}
