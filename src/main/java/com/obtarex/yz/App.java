package com.obtarex.yz;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.blankj.utilcode.util.Utils;
import com.obtarex.yz.router.RouteGroup;

/**
 * Starts the utilities and the router, and registers the app's routes.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        try {
            // ARouter's own services (injection, interceptors) must be known before init, which
            // looks the interceptor service up once.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        if (!ARouter.getInstance().addRouteGroup(new RouteGroup())) {
            throw new IllegalStateException("routes not added");
        }
    }
}
