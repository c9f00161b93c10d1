/*
 * Inflates commission_row, or reuses a recycled row, and fills its three text views from the
 * CommissionModel at that position. Commission and surcharge carry an "Rs." label.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mobile.bonrix.kalashtelecomnew.R;
import com.mobile.bonrix.kalashtelecomnew.model.CommissionModel;

import java.util.List;

/**
 * List rows of the commission pages: service name, commission and surcharge.
 */
public class MyCommisionAdapter extends ArrayAdapter<CommissionModel> {

    public MyCommisionAdapter(Context context, List<CommissionModel> list) {
        // The layout is also given to the super constructor, but getView inflates it itself.
        super(context, R.layout.commission_row, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Inflating with the parent and attachToRoot false keeps the row's XML layout params
        // without adding the row to the list yet.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.commission_row, parent, false);
        // For example, a commission value of 2 shows as "Commission : Rs. 2".
        CommissionModel model = getItem(position);
        ((TextView) row.findViewById(R.id.tv_servicename)).setText(model.getServiceName());
        ((TextView) row.findViewById(R.id.tv_commission)).setText("Commission : Rs. " + model.getCommission());
        ((TextView) row.findViewById(R.id.tv_surcharge)).setText("Surcharge : Rs. " + model.getSurCharge());
        return row;
    }
}
