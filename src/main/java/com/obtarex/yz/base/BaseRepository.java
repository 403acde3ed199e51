package com.obtarex.yz.base;

import com.obtarex.yz.http.HttpManager;

import retrofit2.Retrofit;

/**
 * Gives each repository the app's Retrofit instance.
 */
public abstract class BaseRepository {

    protected Retrofit mRetrofit = HttpManager.getInstance().getRetrofit();
}
