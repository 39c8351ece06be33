// Stands in for BriviNia's UnitException: a unit that cannot be made, found or converted.
package brivinia;

public class UnitException extends BriviNiaException {

    public UnitException(String message) {
        super(message);
    }
}
