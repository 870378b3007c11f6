// Stand-in for Google Analytics ecommerce (play-services-analytics-impl, not served; the served
// play-services-analytics 17.0.0 AAR holds only its receiver and services). Analytics is not rebuilt:
// a product as the app describes it in ecommerce hits.
package com.google.android.gms.analytics.ecommerce;

public class Product {

    private String id;
    private String name;
    private String category;
    private double price;
    private int quantity;
    private int position;

    public Product setId(String id) {
        this.id = id;
        return this;
    }

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    public Product setCategory(String category) {
        this.category = category;
        return this;
    }

    public Product setPrice(double price) {
        this.price = price;
        return this;
    }

    public Product setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public Product setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public String toString() {
        return "Product{id=" + id + ", name=" + name + ", category=" + category + ", price=" + price
                + ", quantity=" + quantity + ", position=" + position + "}";
    }
}
