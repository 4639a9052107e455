/*
 * Reads facts about the app's own package through a Context: the version code and name from
 * PackageManager, the package name, the label, and a sub-channel taken from the name of a META-INF
 * zip entry. Each call looks the facts up again. The getters turn lookup failures into 0 or "".
 */
package com.s.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Facts of the game's package.
 */
public final class SPackageInfoHelper {

    /**
     * A sub-channel is written into the APK as an empty entry META-INF/channel_&lt;name&gt;.
     */
    private static final String CHANNEL_ENTRY_PREFIX = "META-INF/channel_";

    private final Context context;

    public SPackageInfoHelper(Context context) {
        this.context = context;
    }

    /**
     * Any lookup failure gives null, which the getters below turn into 0 or "".
     */
    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getAppName() {
        // loadLabel gives the manifest label and falls back to the package name when there is
        // none.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * The channel named by a META-INF entry of the APK, or "" when there is none.
     */
    public String attainChannelFromMETAINF() {
        ZipFile zipFile = null;
        try {
            // sourceDir is the path of the installed base APK.
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Example: an entry named "META-INF/channel_abc" gives "abc"; when several match,
                // the first in zip order wins.
                if (name.startsWith(CHANNEL_ENTRY_PREFIX)) {
                    return name.substring(CHANNEL_ENTRY_PREFIX.length());
                }
            }
        } catch (Exception e) {
            // An APK that cannot be read is treated as having no channel.
            return "";
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached when no entry matches the prefix.
        return "";
    }
}
