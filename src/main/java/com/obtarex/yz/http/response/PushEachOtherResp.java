package com.obtarex.yz.http.response;

import java.util.List;

/**
 * 交叉推荐: the other apps the backend recommends to this one.
 */
public class PushEachOtherResp {

    private List<AppBean> data;

    public List<AppBean> getData() {
        return data;
    }

    public static class AppBean {
        private String bname;

        public String getBname() {
            return bname;
        }
    }
}
