/*
 * A Sticker that just draws the drawable it was given.
 */
package stickers;

import android.graphics.drawable.Drawable;

public class TextSticker extends Sticker {

    public TextSticker(Drawable drawable) {
        setDrawable(drawable);
    }
}
