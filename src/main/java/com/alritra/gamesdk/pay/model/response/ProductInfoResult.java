/*
 * Parses the product response by mapping the whole result block to a ProductInfo and rebuilding
 * its payment types from the store_payment array. Each type also keeps its raw options object.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfoResult extends ResultBase<ProductInfoResult> {

    public ProductInfo productInfo = null;

    @Override
    protected void parseResult(JSONObject result) {
        productInfo = Util.fromJson(result.toString(), ProductInfo.class);

        JSONArray jsonArray = result.optJSONArray("store_payment");

        // When the array is absent or empty, types is left as fromJson set it.
        if (jsonArray != null && jsonArray.length() > 0) {
            int count = jsonArray.length();
            productInfo.types = new ArrayList<PayType>();
            for (int i = 0; i < count; i++) {
                JSONObject typeJson = jsonArray.optJSONObject(i);
                // Entries that do not map to a PayType are skipped; the others keep their order
                // from the array.
                PayType pt = Util.fromJson(typeJson.toString(), PayType.class);
                if (pt != null) {
                    pt.options = typeJson.optJSONObject("options");
                    productInfo.types.add(pt);
                }
            }
        }
    }
}
