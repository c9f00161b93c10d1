/*
 * Lets ArrayAdapter inflate and recycle each row, then replaces its text with the item's getDpname
 * in both the closed spinner and the dropdown.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mobile.bonrix.kalashtelecomnew.model.DthPayBean;

import java.util.List;

/**
 * Spinner adapter showing each provider's or bank's name.
 */
public class DthPayAdapter extends ArrayAdapter<DthPayBean> {

    public DthPayAdapter(Context context, int resource, List<DthPayBean> list) {
        super(context, resource, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // super.getView has already set the item's toString text. The cast needs a row layout
        // whose root is a TextView.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(getItem(position).getDpname());
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Same override as getView, so the dropdown list shows names too.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(getItem(position).getDpname());
        return label;
    }
}
