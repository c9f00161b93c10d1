package com.cete.dynamicpdf;

/**
 * Stand-in for DynamicPDF's PageOrientation (com.cete.dynamicpdf, not served by any registry).
 * Only the orientation the app uses: portrait, the page size as given.
 */
public enum PageOrientation {
    PORTRAIT
}
