package payment;

import payment.model.PaymentRequest;

/**
 * The pay parameters a payment platform hands to PayApi.startPayment.
 */
public class PaymentConfig {
    public PaymentRequest request;
}
