/*
 * Singleton facade over ARouter for the paths RouteGroup registers. The fragment getters return
 * the instance that navigation creates, and the caller attaches or shows it. The other methods
 * start activities, putting their arguments in extras under fixed keys that each target page
 * reads, such as key_web_url and key_web_title in WebViewActivity. Each method passes the given
 * context and optional callback straight to ARouter.
 */
package com.obtarex.yz.router;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obtarex.yz.orm.entity.module_focus.FocusResultEntity;

/**
 * The app's pages by route (see RouteGroup); extras use the keys each page's injector reads.
 */
public class Router {

    public static final String PATH_PREVIEW = "/yz/preview";
    public static final String PATH_HORI_CLOCK = "/yz/hori_clock";
    public static final String PATH_REMOTE_VIEW_SELECT = "/yz/remote_view_select";
    public static final String PATH_FOCUSING = "/yz/focusing";
    public static final String PATH_FOCUS_RESULT = "/yz/focus_result";
    public static final String PATH_WEB_VIEW = "/yz/web_view";
    public static final String PATH_MUSIC_LIST = "/yz/music_list";
    public static final String PATH_FOCUS_CONFIG = "/yz/focus_config";
    public static final String PATH_FANCY_DAYS = "/yz/fancy_days";
    public static final String PATH_SETTINGS = "/yz/settings";
    public static final String PATH_QUOTATIONS = "/yz/quotations";

    /**
     * Created when the class loads; it has no instance fields.
     */
    private static final Router sInstance = new Router();

    public static Router getInstance() {
        return sInstance;
    }

    public Fragment toMusicList(Context context, NavigationCallback callback) {
        // The cast works only because this path is registered as a FRAGMENT route; a null result
        // passes through the cast unchanged.
        return (Fragment) ARouter.getInstance().build(PATH_MUSIC_LIST).navigation(context, callback);
    }

    public Fragment getFocusConfigFragment(Context context, NavigationCallback callback) {
        return (Fragment) ARouter.getInstance().build(PATH_FOCUS_CONFIG).navigation(context, callback);
    }

    public Fragment getFancyDaysFragment(Context context, NavigationCallback callback) {
        return (Fragment) ARouter.getInstance().build(PATH_FANCY_DAYS).navigation(context, callback);
    }

    public Fragment getSettingsFragment(Context context, NavigationCallback callback) {
        return (Fragment) ARouter.getInstance().build(PATH_SETTINGS).navigation(context, callback);
    }

    /**
     * These keys must match what the focusing screen injects. With forward set to true,
     * FocusConfigFragment may send 0 minutes.
     */
    public void toFocusing(Context context, int minutes, boolean forward, NavigationCallback callback) {
        ARouter.getInstance().build(PATH_FOCUSING)
                .withInt("key_focus_config_minutes", minutes)
                .withBoolean("key_focus_config_forward", forward)
                .navigation(context, callback);
    }

    /**
     * The entity goes in as a Parcelable under key_focus_result_entity and is read back through
     * FocusResultEntity.CREATOR.
     */
    public void toFocusResult(Context context, FocusResultEntity entity, NavigationCallback callback) {
        ARouter.getInstance().build(PATH_FOCUS_RESULT)
                .withParcelable("key_focus_result_entity", entity)
                .navigation(context, callback);
    }

    /**
     * landscape goes under key_hori_landscape for the horizontal clock screen.
     */
    public void toHoriClock(Context context, boolean landscape, NavigationCallback callback) {
        ARouter.getInstance().build(PATH_HORI_CLOCK)
                .withBoolean("key_hori_landscape", landscape)
                .navigation(context, callback);
    }

    /**
     * WebViewActivity reads both keys. A null url leaves its WebView empty, but the title is still
     * set.
     */
    public void toWebView(Context context, String url, String title, NavigationCallback callback) {
        ARouter.getInstance().build(PATH_WEB_VIEW)
                .withString("key_web_url", url)
                .withString("key_web_title", title)
                .navigation(context, callback);
    }

    public void toQuotations(Context context, NavigationCallback callback) {
        ARouter.getInstance().build(PATH_QUOTATIONS).navigation(context, callback);
    }

    public void toRemoteViewSelect(Context context, NavigationCallback callback) {
        ARouter.getInstance().build(PATH_REMOTE_VIEW_SELECT).navigation(context, callback);
    }

    /**
     * The skin URL goes under key_skin_type rather than a url key, and the preview screen must
     * read that exact name.
     */
    public void toPreview(Context context, int clockType, String skinUrl, NavigationCallback callback) {
        ARouter.getInstance().build(PATH_PREVIEW)
                .withInt("key_clock_type", clockType)
                .withString("key_skin_type", skinUrl)
                .navigation(context, callback);
    }
}
