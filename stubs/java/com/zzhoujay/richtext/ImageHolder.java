// Stand-in for the RichText library (com.zzhoujay.richtext): only the members this app calls.
package com.zzhoujay.richtext;

/** One image of a rich text: its source and the size it is shown at (pixels, 0 = its own size). */
public class ImageHolder {
    public enum ScaleType { fit_center, fit_xy }

    /** The decoded size of an image. */
    public static class SizeHolder {
        public final int width, height;

        public SizeHolder(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final String source;
    private int width, height;

    ImageHolder(String source, int width, int height) {
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public String getSource() { return source; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
