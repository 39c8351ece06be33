// Stands in for BriviNia's SI: the SI base units.
package brivinia;

public final class SI implements java.io.Serializable {

    public static BaseUnit meter = new BaseUnit("m", 0);
    public static BaseUnit second = new BaseUnit("s", 1);
    public static BaseUnit kilogram = new BaseUnit("kg", 2);
    public static BaseUnit kelvin = new BaseUnit("K", 3);
    public static BaseUnit radian = new BaseUnit("rad", 4);

    private SI() {
    }
}
