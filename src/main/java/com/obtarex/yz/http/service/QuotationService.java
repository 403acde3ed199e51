/*
 * Retrofit endpoint for the quotation list. The request runs on subscribe.
 */
package com.obtarex.yz.http.service;

import com.obtarex.yz.http.response.QuotationResp;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

public interface QuotationService {

    @GET("quotation/list")
    Observable<QuotationResp> getQuotations();
}
