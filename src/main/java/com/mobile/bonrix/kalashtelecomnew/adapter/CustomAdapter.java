/*
 * Draws the closed spinner and its dropdown rows through the same method, so an item looks the
 * same in both. Each row is a TextView from the given layout, with the label text and an optional
 * icon on its left.
 */
package com.mobile.bonrix.kalashtelecomnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Spinner adapter: each label with its icon beside it. An icon of 0 shows none; getItem gives the
 * label.
 */
public class CustomAdapter extends ArrayAdapter<String> {
    private final int resource;
    /**
     * Parallel to images by position; also passed to the super constructor, so getItem and
     * getCount follow it.
     */
    private final String[] items;
    private final Integer[] images;

    public CustomAdapter(Context context, int resource, String[] items, Integer[] images) {
        super(context, resource, items);
        this.resource = resource;
        this.items = items;
        this.images = images;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given. The layout's root must itself be a TextView, or
        // the cast fails.
        TextView label = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        label.setText(items[position]);
        // A position past the end of images, or a null entry, falls back to 0. For example, three
        // labels with two icons leave the third label without one.
        int image = position < images.length && images[position] != null ? images[position] : 0;
        // Setting 0 also clears an icon left on a recycled row.
        label.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
        return label;
    }
}
