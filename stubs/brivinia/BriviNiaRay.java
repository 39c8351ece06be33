// Stand-in for BriviNia's BriviNiaRay: a ray from a position along a direction.
package brivinia;

public class BriviNiaRay implements java.io.Serializable {

    public double[] position = new double[3];
    public double[] vector = new double[3];
}
