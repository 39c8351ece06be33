// Stands in for BriviNia's brivinia.data.units.DefaultUnitsDB: the units database the code reads.
package brivinia.data.units;

import java.util.HashMap;
import java.util.Map;

import brivinia.CommonUnit;
import brivinia.SI;
import brivinia.Unit;
import brivinia.UnitException;

public final class DefaultUnitsDB implements UnitsDB {

    private static DefaultUnitsDB instance;

    private final Map<String, Unit> units = new HashMap<String, Unit>();

    private DefaultUnitsDB() {
        // kelvin = celsius + 273.15
        Unit celsius = SI.kelvin.shift(273.15);
        put(SI.meter, "meter", "metre", "meters", "metres");
        put(SI.second, "second", "seconds", "sec");
        put(SI.kilogram, "kilogram");
        put(SI.kelvin, "kelvin", "Kelvin");
        put(SI.radian, "radian", "radians");
        put(CommonUnit.degree, "degree", "degrees", "degrees_east", "degrees_north");
        put(CommonUnit.dimensionless, "1", "dimensionless");
        put(CommonUnit.meterPerSecond, "meters/second", "m s-1");
        put(CommonUnit.secondsSinceTheEpoch, "seconds since 1970-01-01 00:00:00Z");
        put(celsius, "Centigrade", "centigrade", "Celsius", "celsius", "degC");
    }

    private void put(Unit unit, String... names) {
        units.put(unit.getIdentifier(), unit);
        for (String name : names) {
            units.put(name, unit);
        }
    }

    public static synchronized UnitsDB instance() throws UnitException {
        if (instance == null) {
            instance = new DefaultUnitsDB();
        }
        return instance;
    }

    public Unit get(String name) {
        return name == null ? null : units.get(name);
    }
}
