// Stands in for BriviNia's ScalarType: a named single-valued type (RealType, TextType).
package brivinia;

public abstract class ScalarType extends MathType implements Comparable {

    private final String name;

    protected ScalarType(String name) throws BriviNiaException {
        if (name == null || name.length() == 0) {
            throw new BriviNiaException("ScalarType: name must be given");
        }
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public int compareTo(Object o) {
        return name.compareTo(((ScalarType) o).getName());
    }

    public String toString() {
        return name;
    }
}
