// Stand-in for the evidence server: the pictures and documents it makes itself (a captured web
// page drawn as a JPEG, banner PNGs, the confirmation PDF), using only the JDK.
package evidenceserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Renders {

    private Renders() {
    }

    /** The captured page as a picture: title, address and the page's text, wrapped. */
    static byte[] page(String url, String title, String text) {
        // Only the page's plain text is drawn, at most 60 lines of 60 characters, with no layout
        // or images from the page. For example, 130 characters give 3 lines and a 720 by 180
        // picture (120 + 20 * 3).
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < text.length() && lines.size() < 60; i += 60) {
            lines.add(text.substring(i, Math.min(text.length(), i + 60)));
        }
        BufferedImage img = new BufferedImage(720, 120 + 20 * lines.size(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x2F6FBF));
        g.fillRect(0, 0, img.getWidth(), 70);
        try {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
            g.drawString(title, 16, 30);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
            g.drawString(url, 16, 56);
            g.setColor(Color.BLACK);
            for (int i = 0; i < lines.size(); i++) {
                g.drawString(lines.get(i), 16, 100 + 20 * i);
            }
        } catch (RuntimeException | Error noFonts) {
            // A machine without fonts still gets the picture, without its text.
        }
        g.dispose();
        return encode(img, "jpg");
    }

    /** A small banner picture in one colour with a lighter band. */
    static byte[] banner(String color) {
        // Only a flat colour with one lighter band; no artwork.
        BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.decode(color);
        g.setColor(c);
        g.fillRect(0, 0, 320, 120);
        g.setColor(c.brighter());
        g.fillRect(0, 80, 320, 20);
        g.dispose();
        return encode(img, "png");
    }

    private static byte[] encode(BufferedImage img, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF with the given lines (ASCII; other characters become '?'). */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String line : lines) {
            String safe = line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            content.append('(').append(safe).append(") Tj T*\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
