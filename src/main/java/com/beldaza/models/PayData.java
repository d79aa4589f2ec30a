/*
 * Carries a payment order: the game's order ID, product ID and name, real price and count as ints,
 * and extra string pairs, turned into JSON for the result. The price is an int in the smallest
 * currency unit, so 6.00 is stored as 600.
 */
package com.beldaza.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 支付数据,由游戏填写;价格单位为分
 */
public class PayData {

    private String myOrderId;
    private String productId;
    private String productName;
    /**
     * The int range caps the price at 2147483647 units, about 21474836.47 in whole currency.
     */
    private int productRealPrice;
    private int productCount;
    /**
     * Extra pairs, written out as a nested Ext object when not null.
     */
    private Map<String, String> ex;

    public String getMyOrderId() {
        return myOrderId;
    }

    public void setMyOrderId(String myOrderId) {
        this.myOrderId = myOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductRealPrice() {
        return productRealPrice;
    }

    public void setProductRealPrice(int productRealPrice) {
        this.productRealPrice = productRealPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public Map<String, String> getEx() {
        return ex;
    }

    public void setEx(Map<String, String> ex) {
        this.ex = ex;
    }

    /**
     * 支付结果交给游戏的 onPayResult,Ext 中带 status
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            // Null string fields are dropped by put, as in LoginData.
            json.put("MyOrderId", myOrderId);
            json.put("ProductId", productId);
            json.put("ProductName", productName);
            // Int fields are always written, so an unset price or count shows as 0 instead of
            // being left out; a price of 600 with count 1 gives
            // "ProductRealPrice":600,"ProductCount":1.
            json.put("ProductRealPrice", productRealPrice);
            json.put("ProductCount", productCount);
            if (ex != null) {
                // The nested object is built from the map's entries at this moment.
                json.put("Ext", new JSONObject(ex));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
