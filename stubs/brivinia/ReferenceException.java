// Stands in for BriviNia's ReferenceException: a reference linked twice, or not linked.
package brivinia;

public class ReferenceException extends BriviNiaException {

    public ReferenceException(String message) {
        super(message);
    }
}
