/*
 * Constant string tables. Four sets of URL path fragments mark a payment result page:
 * HQPayConfig's constructor assigns one set per app name, and HQPayManager.isResultUrl matches its
 * fragments as substrings. The class also lists pay channel codes and the twelve zero-padded month
 * codes.
 */
package com.valvato.hqpay.config;

public class PaymentPaths {
    /**
     * isResultUrl stops at the first fragment the URL contains, so any one of these three is
     * enough.
     */
    public static final String[] SOA_RESULT_PATHS =
            new String[] {"soa_pay/result", "soa_pay/payok", "co-pay-ac-payok.html"};

    /**
     * The fallback set, given to any app name the constructor does not recognise, including null.
     */
    public static final String[] RESULT_PATHS =
            new String[] {"payment/result"};

    /**
     * Fragments are matched anywhere in the URL, not only at the end of its path.
     */
    public static final String[] PAYBACK_PATHS =
            new String[] {"payback/paymentstatus", "payback/paysuc"};

    public static final String[] FLOW_PATHS =
            new String[] {"m-flow-a-payok.htm", "m-flow-a-app_return.htm"};

    /**
     * 支付渠道code
     */
    public static final String[] PAY_CHANNEL_CODES = {
            "PP_Credit", "PP_CC",
            "PayU_UPI", "ZYPaytm",
            "PAYPAL",
            "BANK_TRANSFER", "CREDITCARD",
            "WPG_Pay",
            "CKO_Google",
            "BOLETO", "OXXO",
            "ideal", "poli", "WP_P24", "ebanxinstalment", "EBX_MXCC",
            "SOFORT_SSL",
            "ADN_IDATM", "ADN_MYOB", "WP_BEBC", "ADN_BEBC", "ADN_PTMB", "ADN_DEGP", "ADN_THOB",
            "WP_SOFORT_SW", "ADN_KLN", "PSE", "DLC_Boleto", "ADN_PSTP", "PagoEfectivo",
            "EBX_SVPG",
            "WP_Kon", "ADN_IDACS", "IE_RUWM", "ADN_EPS",
            "SQ_ESCC1", "SQ_ESCC2",
            "BankTransfer",
            "WP_QIWI",
            "ADN_PIT",
            "PayU_TRCC",
            "APT_PIF",
            "Stripe_CC",
            "CKO_SOFORT", "ADN_TWINT",
            "CKO_SOFORT", "CKO_BEBC","CKO_P24",
           "AWX_SF","AWX_P24","AWX_giro","AWX_ID"
    };

    /**
     * month list
     */
    public static final String[] MONTH_CODES = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12"};
}
