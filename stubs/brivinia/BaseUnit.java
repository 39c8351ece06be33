// Stands in for BriviNia's BaseUnit: one of the SI base units.
package brivinia;

public final class BaseUnit extends Unit {

    BaseUnit(String identifier, int dimension) {
        super(identifier, power(dimension), 1, 0, false);
    }

    private static int[] power(int dimension) {
        int[] p = new int[DIMENSIONS];
        p[dimension] = 1;
        return p;
    }
}
