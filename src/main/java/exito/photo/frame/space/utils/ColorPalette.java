/*
 * Every colour is an opaque ARGB int. The plain colours are one unmodifiable list shared by all
 * callers, while each gradient getter returns a new array on each call, so a caller may change its
 * copy freely. getGradientColors turns a swatch index into one of those arrays.
 */
package exito.photo.frame.space.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The text colours of the add-text screen: plain colours and the gradient palettes, each
 * gradient listed from its start colour to its end colour.
 */
public class ColorPalette {
    /**
     * Twenty colours; a swatch's position in the screen's row is its index here, and add or set on
     * the list throws UnsupportedOperationException.
     */
    private static final List<Integer> COLORS = Collections.unmodifiableList(Arrays.asList(
            0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFF795548, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722));

    /**
     * Returns the same list each time, not a copy.
     */
    public static List<Integer> getColors() {
        return COLORS;
    }

    public static int[] getRainbowColors() {
        // Seven stops; index 0 and every unmapped index of getGradientColors give this.
        return new int[]{0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF, 0xFF4B0082, 0xFF8F00FF};
    }

    public static int[] getYellowOrangeColors() {
        return new int[]{0xFFFFEB3B, 0xFFFF9800};
    }

    public static int[] getRedBlueColors() {
        return new int[]{0xFFF44336, 0xFF2196F3};
    }

    public static int[] getOrangePinkColors() {
        return new int[]{0xFFFF9800, 0xFFE91E63};
    }

    public static int[] getTealGreyColors() {
        return new int[]{0xFF009688, 0xFF9E9E9E};
    }

    public static int[] getCyanBlueColors() {
        return new int[]{0xFF00BCD4, 0xFF2196F3};
    }

    public static int[] getYellowGreenColors() {
        return new int[]{0xFFFFEB3B, 0xFF4CAF50};
    }

    public static int[] getLtBlueGreenColors() {
        return new int[]{0xFF03A9F4, 0xFF4CAF50};
    }

    public static int[] getDpOrangeBlueGreyColors() {
        return new int[]{0xFFFF5722, 0xFF607D8B};
    }

    public static int[] getDpOrangePurpleColors() {
        return new int[]{0xFFFF5722, 0xFF9C27B0};
    }

    public static int[] getTealPinkColors() {
        return new int[]{0xFF009688, 0xFFE91E63};
    }

    public static int[] getPurpleOrangeColors() {
        return new int[]{0xFF9C27B0, 0xFFFF9800};
    }

    public static int[] getTealLightBlueColors() {
        return new int[]{0xFF009688, 0xFF03A9F4};
    }

    public static int[] getCyanLightGreenColors() {
        return new int[]{0xFF00BCD4, 0xFF8BC34A};
    }

    /**
     * The gradient at index 0..13 in the add-text screen's swatch order (the index a text result
     * carries as TEXT_SHADER_POS); any other index gives the rainbow.
     */
    public static int[] getGradientColors(int index) {
        switch (index) {
            // Cases follow the order the getters are declared in, e.g. index 11 gives purple to
            // orange.
            case 1: return getYellowOrangeColors();
            case 2: return getRedBlueColors();
            case 3: return getOrangePinkColors();
            case 4: return getTealGreyColors();
            case 5: return getCyanBlueColors();
            case 6: return getYellowGreenColors();
            case 7: return getLtBlueGreenColors();
            case 8: return getDpOrangeBlueGreyColors();
            case 9: return getDpOrangePurpleColors();
            case 10: return getTealPinkColors();
            case 11: return getPurpleOrangeColors();
            case 12: return getTealLightBlueColors();
            case 13: return getCyanLightGreenColors();
            // Covers index 0 as well as negative and out-of-range values, so a bad index never
            // throws.
            default: return getRainbowColors();
        }
    }
}
