/*
 * Immutable holder for the product-listing query: it carries one product type, set in the
 * constructor and read back through getType.
 */
package com.alritra.gamesdk.model;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * Parameters of ExtendAPI.queryAllProductDetailsAsync: the kind of products to list.
 */
public class QueryAllProductDetailsParams {
    private final PayEventData.ProductType type;

    public QueryAllProductDetailsParams(PayEventData.ProductType type) {
        this.type = type;
    }

    public PayEventData.ProductType getType() {
        return type;
    }
}
