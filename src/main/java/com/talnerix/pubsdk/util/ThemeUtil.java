/*
 * Static helpers apply the SDK's look to ordinary views: they tint with the colour string held in
 * ResUtils.mainColor, swap an input's background drawable on focus change, and set page background
 * images. Drawables are looked up by resource name through ResUtils.getIdentifier. The background
 * setters do nothing unless ResUtils.hasResourcePackage is set.
 */
package com.talnerix.pubsdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;

public class ThemeUtil {
    public static void setThemeColor(View view) {
        if (view == null) {
            return;
        }
        try {
            // ImageViews get a colour filter and TextViews (EditText and Button included) get a
            // text colour; any other view is left as is. If mainColor does not parse, parseColor
            // throws, the exception is printed and the view is unchanged.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(Color.parseColor(ResUtils.mainColor));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.parseColor(ResUtils.mainColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setInputStyle(EditText editText, View bgView, Context context) {
        setInputStyle(editText, bgView, context, null);
    }

    public static void setInputStyle(EditText editText, View bgView, Context context, View.OnFocusChangeListener onFocusChangeListener) {
        try {
            // This replaces any focus listener already set on the EditText, so a caller that needs
            // focus events must pass its listener here; it is invoked after the background swap. A
            // null editText throws inside the try and is only printed.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        bgView.setBackgroundResource(ResUtils.getIdentifier(context, "talnerix_universal_sdk_pic_input_check_bg", "drawable"));
                    } else {
                        bgView.setBackgroundResource(ResUtils.getIdentifier(context, "talnerix_universal_sdk_pic_input_bg", "drawable"));
                    }
                    if (onFocusChangeListener != null) {
                        onFocusChangeListener.onFocusChange(v, hasFocus);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBigPageBg(Context context, ImageView bgImage) {
        if (context != null && bgImage != null) {
            // When no resource package is flagged, the ImageView keeps whatever image it already
            // had.
            if (ResUtils.hasResourcePackage) {
                bgImage.setImageResource(ResUtils.getIdentifier(context, "talnerix_universal_sdk_pic_page_big_bg", "drawable"));
            }
        }
    }

    public static void setSmallPageBg(Context context, ImageView bgImage) {
        if (context != null && bgImage != null) {
            if (ResUtils.hasResourcePackage) {
                bgImage.setImageResource(ResUtils.getIdentifier(context, "talnerix_universal_sdk_pic_page_small_bg", "drawable"));
            }
        }
    }
}
