/*
 * Retrofit endpoint for the recommended apps. Each map entry becomes a query parameter, so {a=1}
 * gives push_each_other?a=1.
 */
package com.obtarex.yz.http.service;

import com.obtarex.yz.http.response.PushEachOtherResp;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * 交叉推荐
 */
public interface PushEachOtherService {

    @GET("push_each_other")
    Observable<PushEachOtherResp> getPushEachOther(@QueryMap Map<String, String> params);
}
