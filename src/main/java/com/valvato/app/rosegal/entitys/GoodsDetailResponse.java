package com.valvato.app.rosegal.entitys;

/**
 * Carries the raw JSON reply of get_goods_info_service together with the page source that asked for it, so each
 * observer of the shared view model handles only its own requests.
 */
public class GoodsDetailResponse {

    private final int pageSource;
    private String result;

    public GoodsDetailResponse(int pageSource) {
        this.pageSource = pageSource;
    }

    public int getPageSource() {
        return pageSource;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
