package com.billing;

/**
 * Stand-in for the in-app billing library (not served): an owned item.
 */
public class Purchase {
    private final String sku;
    private final String orderId;
    private final String developerPayload;

    public Purchase(String sku, String orderId, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase " + sku + " " + orderId;
    }
}
