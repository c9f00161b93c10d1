package com.cete.dynamicpdf;

import com.cete.dynamicpdf.pageelements.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DynamicPDF's Page (com.cete.dynamicpdf, not served by any registry): a page of a
 * size and orientation with the same margin on every side, holding the labels drawn on it.
 */
public class Page {
    final PageSize size;
    final float margin;
    private final List<Label> elements = new ArrayList<>();

    public Page(PageSize size, PageOrientation orientation, float margin) {
        this.size = size;
        this.margin = margin;
    }

    public List<Label> getElements() {
        return elements;
    }
}
