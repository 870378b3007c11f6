package com.im.sdk.bean.ai;

import java.util.List;

/**
 * Answer of the AI order query: one page of the visitor's orders and the sheet's title.
 */
public class OrderListResponse {
    private List<OrderBean> orderNoList;
    private String titleApp;

    public List<OrderBean> getOrderNoList() {
        return orderNoList;
    }

    public String getTitleApp() {
        return titleApp;
    }
}
