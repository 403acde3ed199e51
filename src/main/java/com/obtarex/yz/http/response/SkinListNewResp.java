/*
 * Gson target for the skin/list_new reply: a list of named categories, each holding its skins, and
 * each skin is only a URL.
 */
package com.obtarex.yz.http.response;

import java.util.List;

/**
 * The skin categories, each with its skins.
 */
public class SkinListNewResp {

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
            private String name;
            private List<SkinBean> skins;

            public String getName() {
                return name;
            }

            public List<SkinBean> getSkins() {
                return skins;
            }

            @Override
            public String toString() {
                return "ListBean{name='" + name + "', skins=" + skins + "}";
            }
        }

        /**
         * SkinBean sits beside ListBean inside DataBean, and ListBean.skins refers to it by its
         * simple name.
         */
        public static class SkinBean {
            private String url;

            public String getUrl() {
                return url;
            }

            @Override
            public String toString() {
                // Prints the bare URL, so a ListBean's toString shows its skins as a list of URLs,
                // for example [u1, u2].
                return url;
            }
        }
    }
}
