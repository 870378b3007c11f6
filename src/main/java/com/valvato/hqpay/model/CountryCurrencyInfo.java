/*
 * One destination country by code and name, with the currencies it accepts.
 */
package com.valvato.hqpay.model;

import java.util.List;

public class CountryCurrencyInfo {
    public String countryCode;
    public String countryName;
    public List<CurrencyInfo> currencyList;
}
