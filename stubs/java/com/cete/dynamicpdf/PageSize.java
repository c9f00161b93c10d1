package com.cete.dynamicpdf;

/**
 * Stand-in for DynamicPDF's PageSize (com.cete.dynamicpdf, not served by any registry): a paper
 * size in points. Only the size the app uses.
 */
public enum PageSize {
    A4(595, 842);

    final float width, height;

    PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
