// Stand-in for the colour picker library: told of each colour touched in the picker.
package colorpicker;

public interface ColorPickerListener {
    void onColorChanged(int selectedColor);
}
