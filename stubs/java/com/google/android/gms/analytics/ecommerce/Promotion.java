// Stand-in for Google Analytics ecommerce (play-services-analytics-impl, not served; the served
// play-services-analytics 17.0.0 AAR holds only its receiver and services). Analytics is not rebuilt:
// an internal promotion (banner) the app reports.
package com.google.android.gms.analytics.ecommerce;

public class Promotion {

    private String id;
    private String name;
    private String creative;
    private String position;

    public Promotion setId(String id) {
        this.id = id;
        return this;
    }

    public Promotion setName(String name) {
        this.name = name;
        return this;
    }

    public Promotion setCreative(String creative) {
        this.creative = creative;
        return this;
    }

    public Promotion setPosition(String position) {
        this.position = position;
        return this;
    }

    @Override
    public String toString() {
        return "Promotion{id=" + id + ", name=" + name + ", creative=" + creative + ", position=" + position + "}";
    }
}
