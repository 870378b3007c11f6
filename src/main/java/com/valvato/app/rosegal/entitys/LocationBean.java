/*
 * Response bean for a reverse-geocoding lookup. Each data entry nests the country, country code,
 * state, city and postcode parts of an address.
 */
package com.valvato.app.rosegal.entitys;

import java.util.List;

/**
 * 经纬度反查地址结果，只取第一条
 */
public class LocationBean extends RgBaseBean {

    public List<Data> data;

    public static class Data {
        public AddressComponents addressComponents;

        public static class AddressComponents {
            public String country;
            public String countryCode;
            public String state;
            public String city;
            public String postcode;
        }
    }
}
