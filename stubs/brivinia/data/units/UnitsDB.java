// Stands in for BriviNia's brivinia.data.units.UnitsDB: looks units up by name.
package brivinia.data.units;

import brivinia.Unit;

public interface UnitsDB {

    /** The unit with this name or identifier, or null if there is none. */
    Unit get(String name);
}
