/*
 * Holds the banks of a reply as public fields with plain getters; each bank has a display name and
 * a code.
 */
package com.valvato.hqpay.model;

import java.util.List;

/**
 * The issuing banks of a bank-selection channel.
 */
public class BankListResponse {
    public List<BankItem> bankList;

    public List<BankItem> getBankList() {
        return bankList;
    }

    public static class BankItem {
        public String name;
        public String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
