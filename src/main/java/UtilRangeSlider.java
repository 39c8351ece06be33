/*
 * Range slider built from a name and float bounds, with a helper that names a scalar map and falls
 * back to "value" when the lookup throws.
 */
import brivinia.ScalarMap;

public  class UtilRangeSlider extends BrowserRangeSlider {

 public   UtilRangeSlider(String name,float min,float max) {
        super(name,min,max);
    }


    static String nameOf(ScalarMap map) {
        String name = "value";
        try {
            name = map.getScalarName();
        } catch(Exception exc) {}
        return name;
    }
}
