package com.obtarex.yz.utils.youmeng;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics reporting that the app's pages call: the analytics SDK can't be
 * had, so each page or function event is written to the log instead of being sent.
 */
public class UMUtils {

    private static final String TAG = "UMUtils";

    private static volatile UMUtils sInstance;

    private UMUtils() {
    }

    public static UMUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UMUtils.class) {
                if (sInstance == null) {
                    sInstance = new UMUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * A page entry, e.g. {ShiZhongYe=进入}.
     */
    public void pagesNum(Map<String, String> params) {
        Log.d(TAG, "pagesNum: " + params);
    }

    /**
     * A function use, e.g. {24XiaoShiZhi=开启}.
     */
    public void funcNum(Map<String, String> params) {
        Log.d(TAG, "funcNum: " + params);
    }
}
