/*
 * Gson target for the skin/list reply: data holds a flat list of skin entries, each only a URL.
 */
package com.obtarex.yz.http.response;

import java.util.List;

public class SkinListResp {

    /**
     * Null when the reply had no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String url;

            @Override
            public String toString() {
                return "ListBean{url='" + url + "'}";
            }
        }
    }
}
