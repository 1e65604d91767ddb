/*
 * Draws a text on top of a drawable and holds the text's style: color, typeface, shadow and
 * alignment, plus a sticker id and background fields for callers. Changes to the text or style
 * take effect only after updateLayout rebuilds the StaticLayout, whose size the width and height
 * overrides then use.
 */
package stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text drawn over its drawable. The drawable's intrinsic size is the least size; updateLayout
 * measures the text and the sticker grows to hold it with a padding of a quarter of the text size.
 */
public class TextEditSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private String text = "";
    private String fontPath;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    /**
     * The shadow values are kept so they can be read back; the paint holds the layer that is
     * actually drawn.
     */
    private float shadowRadius, shadowX, shadowY;
    private int shadowColor, stickerId, backgroundColor;
    private boolean hasBackground;

    public TextEditSticker(Context context) {
        // 32 dp in pixels: at density 2 the text is 64 px and the padding 16 px.
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().density);
        padding = (int) (paint.getTextSize() / 4);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowX = dx;
        shadowY = dy;
        shadowColor = color;
        paint.setShadowLayer(radius, dx, dy, color);
    }

    public float getShadowX() {
        return shadowX;
    }

    public float getShadowY() {
        return shadowY;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public void setTypeface(Typeface typeface, String path) {
        paint.setTypeface(typeface);
        // The path is only stored, for getFontPath.
        fontPath = path;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void updateLayout() {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // The width is the text's unwrapped width rounded up, and at least 1 for empty text.
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 1)).setAlignment(alignment).build();
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public int getStickerId() {
        return stickerId;
    }

    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    public boolean hasBackground() {
        return hasBackground;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getWidth() {
        // Example: a 200 by 80 layout with 16 px padding over a 100 by 100 drawable gives a width
        // of 232 and a height of 112.
        return Math.max(super.getWidth(), layout == null ? 0 : layout.getWidth() + 2 * padding);
    }

    @Override
    public int getHeight() {
        return Math.max(super.getHeight(), layout == null ? 0 : layout.getHeight() + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the drawable first, stretched to the grown box, so the text lies on top of it.
        super.draw(canvas);
        if (layout == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        // Centers the layout in the box; in the example above it moves by (16, 16).
        canvas.translate((getWidth() - layout.getWidth()) / 2f, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
