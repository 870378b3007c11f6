package com.valvato.hqpay.model;

import java.util.List;

/**
 * The countries a bank transfer can go to, each with its currencies.
 */
public class CurrencyConvertResponse {
    public List<CountryCurrencyInfo> currencyConvertList;
}
