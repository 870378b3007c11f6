/*
 * Holds the PSE bank list as PseBankItemBean rows.
 */
package com.valvato.hqpay.model;

import java.util.List;

public class PseBankListBean {
    public List<PseBankItemBean> pseBankResps;
}
