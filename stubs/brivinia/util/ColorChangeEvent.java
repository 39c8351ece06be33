// Stand-in for BriviNia's brivinia.util.ColorChangeEvent: a colour map tells its listeners it changed.
package brivinia.util;

public class ColorChangeEvent extends java.util.EventObject implements java.io.Serializable {

    public ColorChangeEvent(Object source) {
        super(source);
    }
}
