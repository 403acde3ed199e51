/*
 * Gson target for the music/list reply: a data object holding a list of tracks, each with an id, a
 * title and a cover URL, read through getters.
 */
package com.obtarex.yz.http.response;

import java.util.List;

/**
 * Gson leaves any field absent from the reply as null, so data or its list can be null and callers
 * check before iterating.
 */
public class MusicListResp {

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
            private String trackId;
            private String title;
            private String customCoverUrl;

            public String getTrackId() {
                return trackId;
            }

            public String getTitle() {
                return title;
            }

            public String getCustomCoverUrl() {
                return customCoverUrl;
            }

            @Override
            public String toString() {
                return "ListBean{trackId='" + trackId + "', title='" + title + "'}";
            }
        }
    }
}
