// Stand-in for BriviNia's Display: the display quantities and tuples, and what every display can do.
package brivinia;

public interface Display extends Action {

    DisplayRealType XAxis = Types.real("DisplayXAxis", -1.0, 1.0, false);
    DisplayRealType YAxis = Types.real("DisplayYAxis", -1.0, 1.0, false);
    DisplayRealType ZAxis = Types.real("DisplayZAxis", -1.0, 1.0, false);
    DisplayRealType Latitude = Types.real("DisplayLatitude", -90.0, 90.0, false);
    DisplayRealType Longitude = Types.real("DisplayLongitude", -180.0, 180.0, false);
    DisplayRealType Radius = Types.real("DisplayRadius", 0.01, 2.0, true);
    DisplayRealType Red = Types.real("DisplayRed", 0.0, 1.0, true);
    DisplayRealType Green = Types.real("DisplayGreen", 0.0, 1.0, true);
    DisplayRealType Blue = Types.real("DisplayBlue", 0.0, 1.0, true);
    DisplayRealType Alpha = Types.real("DisplayAlpha", 0.0, 1.0, true);
    DisplayRealType RGB = Types.real("DisplayRGB", 0.0, 1.0, true);
    DisplayRealType RGBA = Types.real("DisplayRGBA", 0.0, 1.0, true);
    DisplayRealType IsoContour = Types.real("DisplayIsoContour", Double.NaN, Double.NaN, false);
    DisplayRealType SelectRange = Types.real("DisplaySelectRange", Double.NaN, Double.NaN, false);
    DisplayRealType Shape = Types.real("DisplayShape", Double.NaN, Double.NaN, false);
    DisplayRealType ShapeScale = Types.real("DisplayShapeScale", Double.NaN, Double.NaN, false);
    DisplayRealType Text = Types.real("DisplayText", Double.NaN, Double.NaN, false);
    DisplayRealType LineWidth = Types.real("DisplayLineWidth", Double.NaN, Double.NaN, false);
    DisplayRealType LineStyle = Types.real("DisplayLineStyle", Double.NaN, Double.NaN, false);
    DisplayRealType Flow1X = Types.real("DisplayFlow1X", -1.0, 1.0, false);
    DisplayRealType Flow1Y = Types.real("DisplayFlow1Y", -1.0, 1.0, false);
    DisplayRealType Flow2X = Types.real("DisplayFlow2X", -1.0, 1.0, false);
    DisplayRealType Flow2Y = Types.real("DisplayFlow2Y", -1.0, 1.0, false);

    DisplayTupleType DisplaySpatialCartesianTuple = Types.tuple(null, XAxis, YAxis, ZAxis);
    DisplayTupleType DisplaySpatialSphericalTuple =
            Types.tuple(DisplaySpatialCartesianTuple, Latitude, Longitude, Radius);

    void addMap(ScalarMap map) throws BriviNiaException, java.rmi.RemoteException;

    void addReferences(DataRenderer renderer, DataReference ref, ConstantMap[] constant_maps)
            throws BriviNiaException, java.rmi.RemoteException;

    /** Makes the constants above. */
    final class Types {
        private Types() {
        }

        static DisplayRealType real(String name, double low, double high, boolean boundsConstants) {
            try {
                return new DisplayRealType(name, low, high, boundsConstants);
            } catch (BriviNiaException e) {
                throw new IllegalStateException(e);
            }
        }

        /** With a Cartesian reference, the tuple gets the spherical coordinate system. */
        static DisplayTupleType tuple(RealTupleType cartesian, DisplayRealType... types) {
            try {
                return new DisplayTupleType(types, cartesian == null ? null
                        : new DisplayTupleType.SphericalCoordinateSystem(cartesian));
            } catch (BriviNiaException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
