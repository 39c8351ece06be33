// Stand-in for BriviNia's ColorControl: a red, green, blue colour table.
package brivinia;

public class ColorControl extends BaseColorControl {

    ColorControl(DisplayImpl display) {
        super(display, 3);
    }
}
