package com.valvato.hqpay.model;

import java.io.Serializable;

/**
 * Held by HQPayConfig; nothing in the SDK reads its fields.
 */
public class OrderConfig implements Serializable {
}
