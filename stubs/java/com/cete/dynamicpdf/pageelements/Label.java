package com.cete.dynamicpdf.pageelements;

import com.cete.dynamicpdf.Font;
import com.cete.dynamicpdf.TextAlign;

/**
 * Stand-in for DynamicPDF's Label (com.cete.dynamicpdf, not served by any registry): one line of
 * text placed in a box on the page, x and y measured from the top left of the page's margins.
 */
public class Label {
    public final String text;
    public final float x, y, width, height, fontSize;
    public final Font font;
    public final TextAlign align;

    public Label(String text, float x, float y, float width, float height, Font font, float fontSize, TextAlign align) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
        this.fontSize = fontSize;
        this.align = align;
    }
}
