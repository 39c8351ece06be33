// Stands in for BriviNia's EarthVectorType: a RealTupleType for vectors on the earth (e.g. flow).
package brivinia;

public class EarthVectorType extends RealTupleType {

    public EarthVectorType(RealType[] types) throws BriviNiaException {
        super(types);
    }

    public EarthVectorType(RealType[] types, CoordinateSystem coord_sys) throws BriviNiaException {
        super(types, coord_sys);
    }
}
