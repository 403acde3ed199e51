/*
 * Retrofit endpoints for the flat skin list and for the newer list grouped by category, both
 * relative to the base URL.
 */
package com.obtarex.yz.http.service;

import com.obtarex.yz.http.response.SkinListNewResp;
import com.obtarex.yz.http.response.SkinListResp;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

public interface SkinService {

    @GET("skin/list")
    Observable<SkinListResp> getSkinList();

    @GET("skin/list_new")
    Observable<SkinListNewResp> getSkinListNew();
}
