/*
 * Supplies string items to a spinner. The closed spinner shows ArrayAdapter's own text view,
 * restyled, while each dropdown row is inflated from spinnerimage with its icon hidden.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bonrix.kalashtelecomnew.R;

public class rPlanAdapter extends ArrayAdapter<String> {
    LayoutInflater inflater;
    private String[] data;
    private Context activity;
    private Typeface tf;

    public rPlanAdapter(Context context, int textViewResourceId,
                        String[] objects) {
        super(context, textViewResourceId, objects);
        activity = context;
        data = objects;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }


    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        // The cast requires the textViewResourceId layout to be a bare TextView. Width is capped
        // at 110 pixels, padding is 5 pixels top and bottom, and the text is black.
        TextView tv = (TextView) super.getView(pos, cnvtView, prnt);
        tv.setTypeface(tf);
        tv.setMaxWidth(110);
        tv.setPadding(0, 5, 0, 5);
        tv.setTextColor(Color.parseColor("#000000"));
        return tv;
    }

    /**
     * Inflates a new row on every call and ignores convertView. It reads the array also passed to
     * super, so position must be below data.length.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View mySpinner = inflater.inflate(R.layout.spinnerimage, parent, false);
        String tempValues = data[position];
        TextView main_text = mySpinner.findViewById(R.id.spinnerTarget1);
        ImageView left_icon = mySpinner.findViewById(R.id.imageView11);
        main_text.setText(tempValues);
        left_icon.setVisibility(View.INVISIBLE);
        return mySpinner;
    }


}
