/*
 * Static helpers with no shared state except the first-launch flag. They look up resource IDs and
 * strings by name, strip a URL down to host and port, start SWebActivity or a browser chooser, and
 * show toasts and a two-button tip dialog. The flag lives in the "s_sdk_data" SharedPreferences,
 * and getMD5 builds a lowercase hex MD5 string.
 */
package com.s.core.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.s.core.activity.SWebActivity;
import com.s.core.language.LanguageManager;

import java.security.MessageDigest;

public final class SUtils {

    /**
     * getIdentifier returns 0 for an unknown name, so 0 means not found; the toast appears only
     * when the lookup throws.
     */
    public static int getIDByName(Context context, String name, String type) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, type + "getIDByName" + name + " error", Toast.LENGTH_SHORT).show();
        }
        return id;
    }
    /**
     * Falls back to the key itself: an unknown name gives id 0, getString(0) throws, and the catch
     * returns strId unchanged.
     */
    public static String getStringByName(Context context,String strId){
        String str = strId;
        try {
            int id = context.getResources().getIdentifier(strId, "string", context.getPackageName());
            str = context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String formatHost(String host) {
        if (host == null) {
            return "";
        }

        if (host.startsWith("https")) {
            host = host.replace("https://", "");
        } else if (host.startsWith("http")) {
            host = host.replace("http://", "");
        }

        // Keeps the host and its port: "a.com:8443/api/" becomes "a.com:8443".
        if (host.contains("/")) {
            host = host.substring(0, host.indexOf("/"));
        }

        return host;
    }

    /**
     * A null context or empty name returns 0, the same value as a name that is not found.
     */
    public static int getLayoutByR(Context context, String name) {
        if (context == null) return 0;
        if (name == null || name.isEmpty()) return 0;
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewByR(Context context, String name) {
        if (context == null) return 0;
        if (name == null || name.isEmpty()) return 0;
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static final void openWebView(Context context, String url) {
        Intent intent = new Intent(context, SWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    /**
     * Same as the two-argument form plus a "translucent" boolean extra for SWebActivity.
     */
    public static void openWebView(Context context, String url,boolean isTranslucent) {
        Intent intent = new Intent(context, SWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("translucent", isTranslucent);
        context.startActivity(intent);
    }
    public static final void openURL(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The chooser title is the URL itself.
        context.startActivity(Intent.createChooser(intent, url));
    }

    public static final void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * With empty content no dialog appears and the positive callback runs at once; an empty title
     * falls back to the localized "hint" text.
     */
    public static void showTipDialog(Context context, String title, String content, final SDialogOnClickListener l) {
        if (TextUtils.isEmpty(content)) {
            if (l != null) {
                l.onPositiveButtonClicked();
            }
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = LanguageManager.getInstance().get("hint");
        }
        // The negative button only dismisses and does not call the listener.
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(content).setTitle(title).setPositiveButton(LanguageManager.getInstance().get("got_it"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (l != null) {
                    l.onPositiveButtonClicked();
                }
            }
        }).setNegativeButton(LanguageManager.getInstance().get("refuse"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true).create().show();
    }

    /**
     * 第一次使用标志
     */
    public static boolean isFirstLaunch(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int isFirst = sp.getInt("is_first", 1);
            if (1 == isFirst) {
                editor.putInt("is_first", 0);
                editor.commit();
            }
            return 1 == isFirst;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the input itself if MD5 is unavailable; the bytes come from the platform default
     * charset.
     */
    public static final String getMD5(String val) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            return val;
        }
        byte[] input = val.getBytes();
        digest.reset();
        digest.update(input);
        byte[] output = digest.digest();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < output.length; i++) {
            // Pads bytes below 0x10: byte 0x0A gives "a" from Long.toString, so a leading "0"
            // makes it "0a", keeping the result at 32 characters.
            if ((output[i] & 0xFF) < 0x10)
                buffer.append("0");
            buffer.append(Long.toString(output[i] & 0xFF, 16));
        }
        return buffer.toString();
    }
}
