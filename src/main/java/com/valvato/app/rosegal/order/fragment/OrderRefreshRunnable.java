/*
 * Posts an orders-refresh event when run; OrderDetailFragment schedules it one second after a
 * successful cancel.
 */
package com.valvato.app.rosegal.order.fragment;

import app.events.EventBusManager;

class OrderRefreshRunnable implements Runnable {
        final OrderDetailFragment fragment;

        OrderRefreshRunnable(OrderDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            EventBusManager.getInstance().postOrdersRefresh();
        }
    }
