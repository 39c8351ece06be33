// Stands in for BriviNia's CommonUnit: the units the data model names most often.
package brivinia;

public class CommonUnit {

    public static Unit degree = SI.radian.derive("deg", Math.PI / 180.0, 0, false);
    public static Unit dimensionless = new DerivedUnit("", new int[Unit.DIMENSIONS], 1, 0, false);
    public static Unit meter = SI.meter;
    public static Unit meterPerSecond = SI.meter.divide("m/s", SI.second);
    public static Unit secondsSinceTheEpoch = SI.second.derive("s since 1970-01-01 00:00:00Z", 1, 0, true);
}
