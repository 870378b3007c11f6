/*
 * Holds the start-up reply. Under data are the update flags and text, the detected country, a
 * session id, feature switches sent as ints and per-language texts. Nested types group the English
 * and French texts, the Facebook collection switches and the sign-up tips.
 */
package com.valvato.app.rosegal.entitys;

import java.io.Serializable;

/**
 * 启动时的版本检查与应用配置
 */
public class AppUpdateBean extends RgBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The three update values are strings, not booleans; callers compare or parse them as
         * text.
         */
        private String isNeedUpdate;
        private String forcedUpdate;
        private String updateFrequency;
        private String content;
        private String pay_survey_url;
        private String country;
        private String country_code;
        /**
         * The int switches default to 0 when their key is missing; isCodCountry,
         * searchByPhotoEnable and the address, af and bd switches are among them.
         */
        private int isCodCountry;
        private String sessionId;
        private String privacyPolicyConfig;
        private int searchByPhotoEnable;
        private int address_auto_complete;
        private int af_switch;
        private int bd_switch;
        /**
         * Both texts are LanguageText, which has fields only for en and fr; a reply text for any
         * other language has no field to land in.
         */
        private LanguageText newUserTips;
        private LanguageText rrp_price_label;
        /**
         * Null when the reply has no fb_collect object, so check it before reading a switch.
         */
        private FbCollect fb_collect;
        private NewUserSignUpTips newUserSignUpTips;

        public String getIsNeedUpdate() {
            return isNeedUpdate;
        }

        public String getForcedUpdate() {
            return forcedUpdate;
        }

        public String getUpdateFrequency() {
            return updateFrequency;
        }

        public String getContent() {
            return content;
        }

        public String getPay_survey_url() {
            return pay_survey_url;
        }

        public String getCountry() {
            return country;
        }

        public String getCountry_code() {
            return country_code;
        }

        public int getIsCodCountry() {
            return isCodCountry;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getPrivacyPolicyConfig() {
            return privacyPolicyConfig;
        }

        public int getSearchByPhotoEnable() {
            return searchByPhotoEnable;
        }

        public int getAddress_auto_complete() {
            return address_auto_complete;
        }

        public int getAf_switch() {
            return af_switch;
        }

        public int getBd_switch() {
            return bd_switch;
        }

        public LanguageText getNewUserTips() {
            return newUserTips;
        }

        public LanguageText getRrp_price_label() {
            return rrp_price_label;
        }

        public FbCollect getFb_collect() {
            return fb_collect;
        }

        public NewUserSignUpTips getNewUserSignUpTips() {
            return newUserSignUpTips;
        }

        /**
         * One text per language.
         */
        public static class LanguageText {
            private String en;
            private String fr;

            public String getEn() {
                return en;
            }

            public String getFr() {
                return fr;
            }
        }

        /**
         * Facebook data collection switches; 0 turns one off.
         */
        public static class FbCollect implements Serializable {
            /**
             * Read as public fields. A key missing from the reply leaves its field at 0, which
             * counts as off.
             */
            public int isFbEvent;
            public int isFbUserData;
            public int isFbEmail;
            public int isFbPhone;
            public int isFbFirstName;
            public int isFbLastName;
            public int isFbLoginId;
            public int isFbGender;
            public int isFbDateOfBirth;
        }

        /**
         * Same per-language split as LanguageText, but each language holds a SignUpTips of three
         * texts instead of one string.
         */
        public static class NewUserSignUpTips implements Serializable {
            public SignUpTips en;
            public SignUpTips fr;
        }

        public static class SignUpTips implements Serializable {
            public String side;
            public String cartEmpty;
            public String checkoutBottom;
        }
    }
}
