// Stands in for BriviNia's BriviNiaException: the library's checked exception.
package brivinia;

public class BriviNiaException extends Exception {

    public BriviNiaException() {
        super();
    }

    public BriviNiaException(String message) {
        super(message);
    }
}
