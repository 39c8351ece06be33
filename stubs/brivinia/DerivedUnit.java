// Stands in for BriviNia's derived units (scaled, offset and quotient units).
package brivinia;

final class DerivedUnit extends Unit {

    DerivedUnit(String identifier, int[] powers, double scale, double offset, boolean offsetUnit) {
        super(identifier, powers, scale, offset, offsetUnit);
    }
}
