package com.cete.dynamicpdf;

/**
 * Stand-in for DynamicPDF's TextAlign (com.cete.dynamicpdf, not served by any registry). Only the
 * alignment the app uses: text starts at the label's left edge.
 */
public enum TextAlign {
    LEFT
}
