import brivinia.ScalarMap;

public  class UtilRangeSlider extends BrowserRangeSlider {

 public   UtilRangeSlider(String s,float f,float f1) {
        super(s,f,f1);
    }


    /**
     * Returns "value" when the map gives no name because getScalarName threw.
     */
    static String nameOf(ScalarMap s) {
        String name = "value";
        try {
            name = s.getScalarName();
        } catch(Exception exc) {}
        return name;
    }
}
