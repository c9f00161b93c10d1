/*
 * Lets ArrayAdapter inflate and recycle each row, then replaces its text with the scheme's
 * getSname in both the closed spinner and the dropdown.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mobile.bonrix.kalashtelecomnew.model.SchemeBean;

import java.util.ArrayList;

/**
 * Spinner adapter showing each DTH scheme's name.
 */
public class SchemeAdapter extends ArrayAdapter<SchemeBean> {

    public SchemeAdapter(Context context, int resource, ArrayList<SchemeBean> list) {
        super(context, resource, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // super.getView has already set the toString text. The cast needs a row layout whose root
        // is a TextView.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(getItem(position).getSname());
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Same override as getView, so the dropdown list shows the names too.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(getItem(position).getSname());
        return label;
    }
}
