/*
 * Holds region lists from an address reply. Countries come grouped, one CountryDataBean per
 * initial letter. Provinces and cities come as flat lists whose rows work out their group letter
 * from the name through the shared indexLetter helper.
 */
package com.valvato.app.rosegal.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 国家、省、市列表，按请求的 type 只带其中一种
 */
public class AddressBean implements Serializable {

    /**
     * The lists a reply leaves out stay null, not empty, so check each one before iterating.
     */
    private List<CountryDataBean> country_list;
    private List<ProvinceBean> province_list;
    private List<CityBean> city_list;

    public List<CountryDataBean> getCountryList() {
        return country_list;
    }

    public List<ProvinceBean> getProvinceList() {
        return province_list;
    }

    public List<CityBean> getCityList() {
        return city_list;
    }

    /**
     * 同一首字母下的国家
     */
    public static class CountryDataBean implements Serializable {
        private List<CountryBean> country_list;

        public List<CountryBean> getCountryList() {
            return country_list;
        }
    }

    public static class CountryBean implements Serializable {
        private String region_id;
        private String region_code;
        private String region_name;
        private String initials;
        /**
         * Flags and lengths such as is_hot and phone_length arrive as strings; callers parse them
         * themselves.
         */
        private String is_hot;
        private String phone_code;
        private String phone_length;
        private String card_number_length;
        private String default_currency;
        private String open_operator;
        private String operator;

        public String getRegion_id() {
            return region_id;
        }

        public String getRegion_code() {
            return region_code;
        }

        public String getRegion_name() {
            return region_name;
        }

        public String getInitials() {
            return initials;
        }

        public String getIs_hot() {
            return is_hot;
        }

        public String getPhone_code() {
            return phone_code;
        }

        public String getPhone_length() {
            return phone_length;
        }

        public String getCard_number_length() {
            return card_number_length;
        }

        public String getDefault_currency() {
            return default_currency;
        }

        public String getOpen_operator() {
            return open_operator;
        }

        public String getOperator() {
            return operator;
        }
    }

    public static class ProvinceBean implements Serializable {
        private String province_id;
        private String province;

        public String getProvince_id() {
            return province_id;
        }

        public String getProvince() {
            return province;
        }

        /**
         * The letter the list groups this place under.
         */
        public String getIndexLetter() {
            return indexLetter(province);
        }
    }

    public static class CityBean implements Serializable {
        private String city;

        public String getCity() {
            return city;
        }

        /**
         * Same grouping rule as provinces, applied to the city name.
         */
        public String getIndexLetter() {
            return indexLetter(city);
        }
    }

    /**
     * The upper-case first letter of a place name, "#" when the name does not start with a letter.
     */
    static String indexLetter(String name) {
        // Surrounding spaces are ignored, so " paris" gives "P". Character.isLetter also accepts
        // non-Latin letters, so "Москва" gives "М". "1st Ave", a blank name and null all give "#".
        if (name == null || name.trim().isEmpty() || !Character.isLetter(name.trim().charAt(0))) {
            return "#";
        }
        // Locale.ROOT keeps upper-casing independent of the device language, so "i" gives "I" even
        // under a Turkish locale.
        return name.trim().substring(0, 1).toUpperCase(java.util.Locale.ROOT);
    }
}
