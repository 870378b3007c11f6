/*
 * Response bean for search keywords: data holds a list of keyword entries plus one default entry,
 * each an id with its keyword text. Data and Keywords are Serializable, so a whole Data can be
 * written out; the outer response is not declared Serializable here.
 */
package com.valvato.app.rosegal.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 热门搜索词与搜索框默认词
 */
public class PopularSearchesBean extends RgBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<Keywords> keywords;
        private Keywords search_default;

        public List<Keywords> getKeywords() {
            return keywords;
        }

        public Keywords getSearch_default() {
            return search_default;
        }

        public static class Keywords implements Serializable {
            private String id;
            private String keywords;

            public String getId() {
                return id;
            }

            public String getKeywords() {
                return keywords;
            }
        }
    }
}
