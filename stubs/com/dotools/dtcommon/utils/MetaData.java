// Stand-in for part of the maker's common library (com.dotools.dtcommon), which is not served;
// written from its callers in this app.
package com.dotools.dtcommon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads a string meta-data value from the app's own manifest; the other stand-ins take their
 * settings from here.
 */
public final class MetaData {

    private MetaData() {
    }

    /**
     * Returns null when the manifest has no such meta-data.
     */
    public static String get(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
