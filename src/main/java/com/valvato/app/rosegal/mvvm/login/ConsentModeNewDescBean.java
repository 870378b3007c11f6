/*
 * Holds a response object whose data field carries consent description texts and a cookie policy
 * URL, plus an integer now_time, on top of what RgBaseBean supplies. The outer class and the
 * nested DataBean are plain holders: private fields, a getter and setter for each field, and
 * toString methods that print every field. No method derives one field from another, so callers
 * choose between a text and its _fr counterpart themselves.
 */
package com.valvato.app.rosegal.mvvm.login;

import com.valvato.app.rosegal.entitys.BaseBean;
import com.valvato.app.rosegal.entitys.RgBaseBean;

public class ConsentModeNewDescBean extends RgBaseBean {

    /**
     * Stays null until setData is called, so getData can return null and toString then prints
     * "data=null".
     */
    private DataBean data;
    /**
     * An int that reads 0 if never set; it is stored exactly as given, with no conversion.
     */
    private int now_time;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getNow_time() {
        return now_time;
    }

    public void setNow_time(int now_time) {
        this.now_time = now_time;
    }

    @Override
    public String toString() {
        // String concatenation calls DataBean.toString on the nested object, so one call on the
        // outer bean prints all twelve nested fields.
        return "ConsentModeNewDescBean{" +
                "data=" + data +
                ", now_time=" + now_time +
                '}';
    }

    /**
     * Twelve string fields: five texts (first, second, essential, functional, marketing), each
     * with a base and an _fr variant, plus id and cookie_policy_url. It extends BaseBean, not
     * RgBaseBean like the outer class.
     */
    public static class DataBean extends BaseBean {

        /**
         * Field names are snake_case and the accessors keep that spelling (getEssential_info_fr),
         * so renaming a field means changing its getter, setter and toString entry as well.
         */
        private String essential_info_fr;
        private String functional_info_fr;
        private String id;
        private String first_info_fr;
        private String first_info;
        private String second_info;
        private String second_info_fr;
        private String essential_info;
        private String functional_info;
        private String marketing_info_fr;
        private String marketing_info;
        /**
         * Kept as a plain string; nothing here checks that it is a well-formed URL.
         */
        private String cookie_policy_url;

        /**
         * Every getter returns the field as stored, which is null when unset; setters accept null
         * or empty strings without checks.
         */
        public String getEssential_info_fr() {
            return essential_info_fr;
        }

        public void setEssential_info_fr(String essential_info_fr) {
            this.essential_info_fr = essential_info_fr;
        }

        public String getFunctional_info_fr() {
            return functional_info_fr;
        }

        public void setFunctional_info_fr(String functional_info_fr) {
            this.functional_info_fr = functional_info_fr;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFirst_info_fr() {
            return first_info_fr;
        }

        public void setFirst_info_fr(String first_info_fr) {
            this.first_info_fr = first_info_fr;
        }

        public String getFirst_info() {
            return first_info;
        }

        public void setFirst_info(String first_info) {
            this.first_info = first_info;
        }

        public String getSecond_info() {
            return second_info;
        }

        public void setSecond_info(String second_info) {
            this.second_info = second_info;
        }

        public String getSecond_info_fr() {
            return second_info_fr;
        }

        public void setSecond_info_fr(String second_info_fr) {
            this.second_info_fr = second_info_fr;
        }

        public String getEssential_info() {
            return essential_info;
        }

        public void setEssential_info(String essential_info) {
            this.essential_info = essential_info;
        }

        public String getFunctional_info() {
            return functional_info;
        }

        public void setFunctional_info(String functional_info) {
            this.functional_info = functional_info;
        }

        public String getMarketing_info_fr() {
            return marketing_info_fr;
        }

        public void setMarketing_info_fr(String marketing_info_fr) {
            this.marketing_info_fr = marketing_info_fr;
        }

        public String getMarketing_info() {
            return marketing_info;
        }

        public void setMarketing_info(String marketing_info) {
            this.marketing_info = marketing_info;
        }

        public String getCookie_policy_url() {
            return cookie_policy_url;
        }

        public void setCookie_policy_url(String cookie_policy_url) {
            this.cookie_policy_url = cookie_policy_url;
        }

        @Override
        public String toString() {
            // Each value is wrapped in single quotes, so a null field prints as 'null' and an
            // empty one as '', which tells the two apart in logs.
            return "DataBean{" +
                    "essential_info_fr='" + essential_info_fr + '\'' +
                    ", functional_info_fr='" + functional_info_fr + '\'' +
                    ", id='" + id + '\'' +
                    ", first_info_fr='" + first_info_fr + '\'' +
                    ", first_info='" + first_info + '\'' +
                    ", second_info='" + second_info + '\'' +
                    ", second_info_fr='" + second_info_fr + '\'' +
                    ", essential_info='" + essential_info + '\'' +
                    ", functional_info='" + functional_info + '\'' +
                    ", marketing_info_fr='" + marketing_info_fr + '\'' +
                    ", marketing_info='" + marketing_info + '\'' +
                    ", cookie_policy_url='" + cookie_policy_url + '\'' +
                    '}';
        }
    }
}
