// Stand-in for the colour picker library: the positive button's callback with the chosen colour.
package colordialog;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
