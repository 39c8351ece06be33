// Stand-in for BriviNia's ColorAlphaControl: a red, green, blue, alpha colour table.
package brivinia;

public class ColorAlphaControl extends BaseColorControl {

    ColorAlphaControl(DisplayImpl display) {
        super(display, 4);
    }
}
