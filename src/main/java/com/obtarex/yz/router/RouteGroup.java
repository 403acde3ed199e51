/*
 * Fills ARouter's route map for group yz, linking each Router path to its activity or fragment
 * class. App passes an instance to ARouter after init, and ARouter calls loadInto to fill its map.
 * An activity entry and a fragment entry differ only in RouteType, which decides whether
 * navigation starts the screen or returns a new instance of it.
 */
package com.obtarex.yz.router;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obtarex.yz.module_focus.focus_config.FocusConfigFragment;
import com.obtarex.yz.module_focus.focus_result.FocusResultActivity;
import com.obtarex.yz.module_focus.focusing.FocusingActivity;
import com.obtarex.yz.module_music.pages.music_list.MusicListFragment;
import com.obtarex.yz.module_setting.pages.quotations.QuotationsActivity;
import com.obtarex.yz.module_setting.pages.settings.SettingsFragment;
import com.obtarex.yz.module_setting.pages.web.WebViewActivity;
import com.pd.module_clock.fancy_days.FancyDaysFragment;
import com.pd.module_clock.hori_clock.HoriClockActivity;
import com.pd.module_clock.preview.PreviewActivity;
import com.pd.module_clock.remote_views.RemoteViewSelectActivity;

import java.util.Map;

/**
 * The routes of group "yz", written out by hand as ARouter's compiler would (App registers it).
 */
public class RouteGroup implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Each put is keyed by path, so a repeated path would keep only the last class.
        activity(atlas, Router.PATH_PREVIEW, PreviewActivity.class);
        activity(atlas, Router.PATH_HORI_CLOCK, HoriClockActivity.class);
        activity(atlas, Router.PATH_REMOTE_VIEW_SELECT, RemoteViewSelectActivity.class);
        activity(atlas, Router.PATH_FOCUSING, FocusingActivity.class);
        activity(atlas, Router.PATH_FOCUS_RESULT, FocusResultActivity.class);
        activity(atlas, Router.PATH_WEB_VIEW, WebViewActivity.class);
        activity(atlas, Router.PATH_QUOTATIONS, QuotationsActivity.class);
        fragment(atlas, Router.PATH_MUSIC_LIST, MusicListFragment.class);
        fragment(atlas, Router.PATH_FOCUS_CONFIG, FocusConfigFragment.class);
        fragment(atlas, Router.PATH_FANCY_DAYS, FancyDaysFragment.class);
        fragment(atlas, Router.PATH_SETTINGS, SettingsFragment.class);
    }

    private static void activity(Map<String, RouteMeta> atlas, String path, Class<?> target) {
        // The group must be yz, matching the first segment of every path, because ARouter files
        // routes by that segment.
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, target, path, "yz", null, -1, Integer.MIN_VALUE));
    }

    private static void fragment(Map<String, RouteMeta> atlas, String path, Class<?> target) {
        // Registering these as FRAGMENT routes is what lets Router's getters cast the navigation
        // result to Fragment.
        atlas.put(path, RouteMeta.build(RouteType.FRAGMENT, target, path, "yz", null, -1, Integer.MIN_VALUE));
    }
}
