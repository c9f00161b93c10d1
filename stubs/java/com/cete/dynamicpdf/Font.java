package com.cete.dynamicpdf;

/**
 * Stand-in for DynamicPDF's Font (com.cete.dynamicpdf, not served by any registry): one of the
 * standard PDF fonts, named by its base font. Only the font the app uses.
 */
public class Font {
    private static final Font HELVETICA = new Font("Helvetica");

    final String baseFont;

    private Font(String baseFont) {
        this.baseFont = baseFont;
    }

    public static Font getHelvetica() {
        return HELVETICA;
    }
}
