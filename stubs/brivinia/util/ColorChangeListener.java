// Stand-in for BriviNia's brivinia.util.ColorChangeListener: hears that a colour map changed.
package brivinia.util;

public interface ColorChangeListener extends java.util.EventListener {

    void colorChanged(ColorChangeEvent e);
}
