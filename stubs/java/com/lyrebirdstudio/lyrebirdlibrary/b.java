// Stand-in for the photo effects library (outside code that no registry serves): the effects'
// names, in the order of EffectFragment's table.
package com.lyrebirdstudio.lyrebirdlibrary;

public class b {
    public static String[] a = {"Original", "Grey", "Sepia", "Invert", "Red", "Green", "Blue", "Yellow", "Cyan",
            "Magenta", "Bright", "Dark", "Contrast", "Soft", "Vivid", "Muted", "Warm", "Cool", "Shift R",
            "Shift G", "Shift B", "Shift B2", "Swap RB", "Swap RG", "Swap GB", "Night", "Fade", "Polaroid",
            "Vintage", "Gold", "Mint", "Rose", "Ice", "Noir"};
}
