// Stands in for BriviNia's Unit: a scale and offset on a product of powers of the base units.
package brivinia;

import java.util.Arrays;

public abstract class Unit implements java.io.Serializable {

    /** Base quantities, in the order of the powers: length, time, mass, temperature, angle. */
    static final int DIMENSIONS = 5;

    private final String identifier;
    private final int[] powers;
    private final double scale;
    private final double offset;
    private final boolean offsetUnit;

    /**
     * A value v in this unit is v * scale + offset in the base units. An offset unit (a temperature
     * scale, or seconds since an epoch) counts from an origin of its own.
     */
    Unit(String identifier, int[] powers, double scale, double offset, boolean offsetUnit) {
        this.identifier = identifier;
        this.powers = powers.clone();
        this.scale = scale;
        this.offset = offset;
        this.offsetUnit = offsetUnit;
    }

    public final String getIdentifier() {
        return identifier;
    }

    /** True when both units measure the same quantity; a null unit converts only to a null unit. */
    public static boolean canConvert(Unit unita, Unit unitb) {
        if (unita == null || unitb == null) {
            return unita == unitb;
        }
        return Arrays.equals(unita.powers, unitb.powers);
    }

    public boolean equals(Unit unit) {
        return unit != null && Arrays.equals(powers, unit.powers) && scale == unit.scale
                && offset == unit.offset && offsetUnit == unit.offsetUnit;
    }

    public boolean equals(Object o) {
        return o instanceof Unit && equals((Unit) o);
    }

    public int hashCode() {
        return Arrays.hashCode(powers) + Double.hashCode(scale);
    }

    /** The same unit without its origin, e.g. seconds for seconds since 1970. */
    public Unit getAbsoluteUnit() {
        return offsetUnit ? new DerivedUnit(identifier, powers, scale, 0, false) : this;
    }

    /** This unit counted from a new origin: a value v in the result is v + offset in this unit. */
    public Unit shift(double offset) {
        return derive(identifier + " @ " + offset, 1, offset, true);
    }

    Unit derive(String id, double factor, double shift, boolean isOffset) {
        return new DerivedUnit(id, powers, scale * factor, offset + shift * scale, isOffset);
    }

    Unit divide(String id, Unit that) {
        int[] p = new int[DIMENSIONS];
        for (int i = 0; i < DIMENSIONS; i++) {
            p[i] = powers[i] - that.powers[i];
        }
        return new DerivedUnit(id, p, scale / that.scale, 0, false);
    }

    public String toString() {
        return identifier;
    }
}
