/*
 * Plain ArrayAdapter: each bank name string fills the given row layout's TextView, with no
 * behaviour added.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter showing the money-transfer bank names.
 */
public class BankAdapter extends ArrayAdapter<String> {

    public BankAdapter(Context context, int resource, ArrayList<String> list) {
        super(context, resource, list);
    }
}
