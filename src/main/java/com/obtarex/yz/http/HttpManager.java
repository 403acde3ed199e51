/*
 * Lazily builds one Retrofit client on the first getInstance call. It points at the base_url
 * string resource, decodes bodies with Gson and returns RxJava 3 types. Utils.init must have run
 * first, because the constructor reads the resource through Utils.getApp.
 */
package com.obtarex.yz.http;

import com.blankj.utilcode.util.Utils;
import com.obtarex.yz.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance for the backend named by the base_url setting.
 */
public class HttpManager {

    /**
     * Volatile so that a thread seeing a non-null reference also sees the finished Retrofit inside
     * it; the double-checked locking in getInstance depends on this.
     */
    private static volatile HttpManager sInstance;

    private final Retrofit mRetrofit;

    private HttpManager() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Utils.getApp().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public static HttpManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
