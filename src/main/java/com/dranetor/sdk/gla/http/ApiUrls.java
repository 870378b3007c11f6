package com.dranetor.sdk.gla.http;

/**
 * Addresses of the public IP and IP-to-city lookups; GEO_QUERY_URL is followed by the IP.
 */
public class ApiUrls {

    public static final String IP_QUERY_URL = "https://ip.lookup.example/";

    public static final String GEO_QUERY_URL = "https://geo.lookup.example/json/";
}
