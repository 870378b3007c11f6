/*
 * Groups the cashier reply into the order, the channel list, saved cards and per-channel
 * discounts. Every nested type is a plain Serializable data holder, so the whole bean can be put
 * in a Bundle or Intent.
 */
package com.valvato.hqpay.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The cashier info: the order, the pay channels, the user's saved cards and the channel discounts.
 */
public class PayChannelBean implements Serializable {
    public OrderInfoBean orderInfo;
    public List<PayChannelDtoBean> payChannelDtoList;
    public List<UserCardDto> userCardDtoList;
    public List<PayActivityDtoBean> payActivityDto;

    public static class PayChannelDtoBean implements Serializable {
        public String channelCode;
        public String channelName;
        public String tokenisation;
        public List<String> cardTypes;
        /**
         * Cards listed under this channel, separate from the top-level userCardDtoList.
         */
        public List<UserCardDto> userCardDtoList;
    }

    public static class UserCardDto implements Serializable {
        public String cardType;
        public String cardBin;
        public String cardSummary;
        public int cardStatus;
        public String tokenisation;
    }

    public static class PayActivityDtoBean implements Serializable {
        public String channelCode;
        /**
         * Defaults to zero, so a discount the reply leaves out reads as no discount.
         */
        public BigDecimal discountAmount = BigDecimal.ZERO;
    }
}
