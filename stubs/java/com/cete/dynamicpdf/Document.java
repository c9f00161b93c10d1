package com.cete.dynamicpdf;

import com.cete.dynamicpdf.pageelements.Label;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for DynamicPDF's Document (com.cete.dynamicpdf, not served by any registry): pages of
 * labels, written by draw() as a plain PDF 1.4 file (one content stream per page, the standard
 * Type1 fonts, the creator, author and title in its Info). Only the members the app calls.
 */
public class Document {
    private final List<Page> pages = new ArrayList<>();
    private String creator = "", author = "", title = "";

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Page> getPages() {
        return pages;
    }

    /** Writes the document as a PDF file at this path. */
    public void draw(String path) throws IOException {
        List<String> fonts = new ArrayList<>();
        for (Page page : pages) {
            for (Label label : page.getElements()) {
                if (!fonts.contains(label.font.baseFont)) fonts.add(label.font.baseFont);
            }
        }
        // objects: 1 catalog, 2 page tree, 3 info, then the fonts, then a page and its contents each
        List<String> objects = new ArrayList<>();
        int firstFont = 4, firstPage = firstFont + fonts.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(firstPage + 2 * i).append(" 0 R ");
        StringBuilder fontRefs = new StringBuilder();
        for (int i = 0; i < fonts.size(); i++) fontRefs.append("/F").append(i + 1).append(' ').append(firstFont + i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Creator " + string(creator) + " /Author " + string(author) + " /Title " + string(title) + " >>");
        for (String font : fonts) {
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /" + font + " /Encoding /WinAnsiEncoding >>");
        }
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            StringBuilder content = new StringBuilder();
            for (Label label : page.getElements()) {
                float x = page.margin + label.x;
                float y = page.size.height - page.margin - label.y - label.fontSize;
                content.append(String.format(Locale.ROOT, "BT /F%d %.2f Tf %.2f %.2f Td %s Tj ET\n",
                        fonts.indexOf(label.font.baseFont) + 1, label.fontSize, x, y, string(label.text)));
            }
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + (int) page.size.width + " " + (int) page.size.height
                    + "] /Resources << /Font << " + fontRefs + ">> >> /Contents " + (firstPage + 2 * i + 1) + " 0 R >>");
            byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
            objects.add("<< /Length " + stream.length + " >>\nstream\n" + content + "endstream");
        }

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        write(pdf, "%PDF-1.4\n");
        long[] offsets = new long[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.size();
            write(pdf, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = pdf.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (long offset : offsets) tail.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 3 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(pdf, tail.toString());
        try (OutputStream out = new FileOutputStream(path)) {
            pdf.writeTo(out);
        }
    }

    /** A PDF literal string; characters outside Latin-1 become '?'. */
    private static String string(String text) {
        StringBuilder s = new StringBuilder("(");
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') s.append('\\');
            s.append(c < 256 ? c : '?');
        }
        return s.append(')').toString();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
