/*
 * Requests the current user's coupons from the marketing coupon endpoint, sending the given value
 * as the minimum amount and handing the list response to the caller's callback.
 */
package com.school.mg.ui.order.viewmodel;

import com.school.mg.utils.http.HttpListCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.HashMap;
import java.util.Map;

public class OrderViewModel {


    public void getUserCoupon(String value, HttpListCallBack baseCallBack) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("min_money", value);
        MgRequest.get("/marketing/userCoupon", mapParams, baseCallBack);
    }
}
