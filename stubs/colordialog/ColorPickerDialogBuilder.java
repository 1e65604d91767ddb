// Stand-in for the colour picker library's dialog builder: a dialog with a grid of colour swatches
// (density hues in three shades, plus greys); a touched swatch becomes the selected colour.
package colordialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import colorpicker.ColorPickerListener;
import colorpicker.ColorShape;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final Context context;
    private int selectedColor = Color.WHITE;
    private int density = 10;
    private ColorShape.Shape shape = ColorShape.Shape.SQUARE;
    private ColorPickerListener listener;

    private ColorPickerDialogBuilder(Context context, int theme) {
        this.context = context;
        builder = new AlertDialog.Builder(context, theme);
    }

    public static ColorPickerDialogBuilder with(Context context, int theme) {
        return new ColorPickerDialogBuilder(context, theme);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder setInitialColor(int color) {
        selectedColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setColorShape(ColorShape.Shape shape) {
        this.shape = shape;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setColorListener(ColorPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener onSelected) {
        builder.setPositiveButton(text, (dialog, which) ->
                onSelected.onColorSelected(dialog, selectedColor, new Integer[]{selectedColor}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener onClick) {
        builder.setNegativeButton(text, onClick);
        return this;
    }

    public AlertDialog build() {
        builder.setView(new SwatchView(context));
        return builder.create();
    }

    /** The swatch colour in column c and row r: rows 0-2 are shades of density hues, row 3 greys. */
    int colorAt(int c, int r) {
        if (r == 3) {
            int v = 255 * c / (density - 1);
            return Color.rgb(v, v, v);
        }
        return Color.HSVToColor(new float[]{360f * c / density, r == 2 ? 0.5f : 1f, r == 0 ? 0.6f : 1f});
    }

    class SwatchView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SwatchView(Context context) {
            super(context);
            setMinimumHeight((int) (4 * 40 * context.getResources().getDisplayMetrics().density));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth() / (float) density, h = getHeight() / 4f;
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < density; c++) {
                    int color = colorAt(c, r);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color);
                    float cx = (c + 0.5f) * w, cy = (r + 0.5f) * h, rad = Math.min(w, h) * 0.4f;
                    if (shape == ColorShape.Shape.FLOWER) {
                        canvas.drawCircle(cx, cy, rad, paint);
                    } else {
                        canvas.drawRect(cx - rad, cy - rad, cx + rad, cy + rad, paint);
                    }
                    if (color == selectedColor) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(4);
                        paint.setColor(Color.BLACK);
                        canvas.drawCircle(cx, cy, rad + 4, paint);
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int c = Math.min(density - 1, (int) (event.getX() * density / getWidth()));
                int r = Math.min(3, (int) (event.getY() * 4 / getHeight()));
                selectedColor = colorAt(Math.max(c, 0), Math.max(r, 0));
                if (listener != null) {
                    listener.onColorChanged(selectedColor);
                }
                invalidate();
            }
            return true;
        }
    }
}
