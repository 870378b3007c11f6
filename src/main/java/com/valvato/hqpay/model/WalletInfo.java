package com.valvato.hqpay.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The user's wallet: code 0 or 46163, whether it exists, the spendable balance and what was paid
 * from it already.
 */
public class WalletInfo implements Serializable {
    public int code;
    public boolean isWalletExist;
    public BigDecimal effectiveAmount = BigDecimal.ZERO;
    public BigDecimal walletPaidAmount;
}
