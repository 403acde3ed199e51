/*
 * Gson target for the quotation/list reply, whose data holds a plain list of quotation strings.
 */
package com.obtarex.yz.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable because ClockMainVM keeps it in the disk cache.
 */
public class QuotationResp implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints null rather than throwing when the reply had no data object.
        return "QuotationResp{list=" + (data == null ? null : data.list) + "}";
    }

    public static class DataBean implements Serializable {
        private List<String> list;

        public List<String> getList() {
            return list;
        }
    }
}
