package com.valvato.app.rosegal.entitys;

/**
 * Carries the raw JSON reply of cart.add_cart together with the page source that asked for it, so each
 * observer of the shared view model handles only its own requests.
 */
public class AddCartResponse {

    private final int pageSource;
    private String result;

    public AddCartResponse(int pageSource) {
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
