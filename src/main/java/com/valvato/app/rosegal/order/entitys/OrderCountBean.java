package com.valvato.app.rosegal.order.entitys;

import com.valvato.app.rosegal.entitys.BaseBean;

/**
 * Payload of order.order_count: how many orders each tab of the order list holds.
 */
public class OrderCountBean extends BaseBean {

    private int all;
    private int unpaid;
    private int processing;
    private int shipped;
    private int refund;

    public int getAllCount() {
        return all;
    }

    public int getUpaidCount() {
        return unpaid;
    }

    public int getProcessingCount() {
        return processing;
    }

    public int getShippedCount() {
        return shipped;
    }

    public int getRefundCount() {
        return refund;
    }
}
