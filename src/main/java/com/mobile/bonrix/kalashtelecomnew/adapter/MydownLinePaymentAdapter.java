package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;

import com.mobile.bonrix.kalashtelecomnew.model.MydownLinePaymentModel;

import java.util.List;

/**
 * Shows the payments made to downline users, one row each, with who received them.
 */
public class MydownLinePaymentAdapter extends CreditListAdapter {

    public MydownLinePaymentAdapter(List<MydownLinePaymentModel> paymentList, Context context) {
        super(paymentList, context, "To : ");
    }
}
