// Stand-in for the colour picker library (its swatch shapes): FLOWER draws round swatches, SQUARE square ones.
package colorpicker;

public class ColorShape {
    public enum Shape { FLOWER, SQUARE }
}
