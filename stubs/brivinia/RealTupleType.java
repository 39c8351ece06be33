// Stands in for BriviNia's RealTupleType: a tuple of RealTypes, with an optional coordinate system.
package brivinia;

public class RealTupleType extends TupleType {

    public static final RealTupleType LatitudeLongitudeTuple = builtIn(RealType.Latitude, RealType.Longitude);
    public static final RealTupleType SpatialEarth2DTuple = builtIn(RealType.Longitude, RealType.Latitude);
    public static final RealTupleType SpatialEarth3DTuple =
            builtIn(RealType.Longitude, RealType.Latitude, RealType.Altitude);

    private final CoordinateSystem coordinateSystem;

    public RealTupleType(RealType a) throws BriviNiaException {
        this(new RealType[] {a});
    }

    public RealTupleType(RealType a, RealType b) throws BriviNiaException {
        this(new RealType[] {a, b});
    }

    public RealTupleType(RealType a, RealType b, RealType c) throws BriviNiaException {
        this(new RealType[] {a, b, c});
    }

    public RealTupleType(RealType a, RealType b, RealType c, RealType d) throws BriviNiaException {
        this(new RealType[] {a, b, c, d});
    }

    public RealTupleType(RealType[] types) throws BriviNiaException {
        this(types, null);
    }

    /** A coordinate system, when given, must have as many dimensions as the tuple. */
    public RealTupleType(RealType[] types, CoordinateSystem coord_sys) throws BriviNiaException {
        super(types);
        if (coord_sys != null && coord_sys.getReference().getDimension() != types.length) {
            throw new BriviNiaException("RealTupleType: coordinate system dimension does not match");
        }
        coordinateSystem = coord_sys;
    }

    private static RealTupleType builtIn(RealType... types) {
        try {
            return new RealTupleType(types);
        } catch (BriviNiaException e) {
            throw new IllegalStateException(e);
        }
    }

    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    /** A one-component tuple prints as its component's name. */
    public String toString() {
        return getDimension() == 1 ? getComponent(0).toString() : super.toString();
    }
}
