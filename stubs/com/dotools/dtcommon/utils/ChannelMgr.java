// Stand-in for part of the maker's common library (com.dotools.dtcommon), which is not served;
// written from its callers in this app.
package com.dotools.dtcommon.utils;

import android.content.Context;

/**
 * The distribution channel the build was made for.
 */
public final class ChannelMgr {

    private ChannelMgr() {
    }

    /**
     * The manifest meta-data UMENG_CHANNEL (e.g. "official", "honor").
     */
    public static String getUmengChannel(Context context) {
        return MetaData.get(context, "UMENG_CHANNEL");
    }
}
