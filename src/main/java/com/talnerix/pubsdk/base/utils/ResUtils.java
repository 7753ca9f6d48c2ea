/*
 * Shared static color strings and a resource flag, plus a lookup of resources by name in the
 * caller's own package.
 */
package com.talnerix.pubsdk.base.utils;

import android.content.Context;

public class ResUtils {

	public static String mainColor = "#3A7DC9";
	public static String  secondTextColor= "#808080";
	public static String  normalTextColor= "#000000";
	public static String  btnTextColor= "#FFFFFF";
	public static boolean hasResourcePackage = false;
	public static int getIdentifier(Context context, String name,String defType) {
		if (context == null) {
			return -1;
		}
		return context.getResources().getIdentifier(name, defType,context.getPackageName());
	}
	
	public static String getResString(Context context,String key){
		if (context == null) {
			return "";
		}
		try{
			// A name that is not found gives id 0, so getString throws and the catch returns an
			// empty string instead.
			return context.getResources().getString(getIdentifier(context, key, "string"));
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

}
