// Stands in for BriviNia's MathType: the type of a piece of data.
package brivinia;

public abstract class MathType implements java.io.Serializable {

    protected MathType() {
    }
}
