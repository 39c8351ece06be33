/*
 * Loads gridded bathymetry from netCDF files and wraps it as data references. getRefArray opens
 * one file, cuts a lon/lat window using the index lookups of the domain's two linear axes,
 * resamples it onto cell centres and repacks the samples under the bathAltType range, adding a
 * bathIsoAltType copy on request. getTiledRefArray opens numbered tile files, repacks each tile on
 * its own domain without resampling, and keeps a running minimum and maximum that getLastBathRange
 * reports. Both methods overwrite the same instance fields as working storage on every call.
 */
import java.io.IOException;
import java.rmi.RemoteException;

import brivinia.DataImpl;
import brivinia.DataReferenceImpl;
import brivinia.FieldImpl;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded2DSet;
import brivinia.Linear1DSet;
import brivinia.LinearLatLonSet;
import brivinia.MathType;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.BriviNiaException;
import brivinia.data.netcdf.Plain;
import brivinia.data.netcdf.in.Strategy;

/*
* A convenience class for getting the bathymetry
*
*/

public class LoadBathymetry {

    private RealType          bathIsoAltType;
    private RealType          bathAltType;
    private MathType          DT;

    private FunctionType      FT;
    private RealTupleType     RTT;

    private RealTupleType     domain2Dbath;
    private FunctionType      isoFuncTuple;
    private FunctionType      bathFuncTuple;
    private DataImpl         earthDataImpl;
    private FieldImpl        earthFieldImpl;
    private DataImpl         testEarth;
    private FlatField         isoEarth;
    private FlatField         newEarth;
    private DataReferenceImpl earthRef;
    private DataReferenceImpl isoEarthRef;
    private LinearLatLonSet   testEarthDomSet;
    private MamvisDataTypes   mvdt;
    private DataReferenceImpl[] retvals;
    /**
     * minVal and maxVal start at zero and are reset to zero by each tiled load, so the reported
     * range always includes 0.
     */
    private double                minVal = 0;
    private double                maxVal = 0;


    /**
     * Declared void, so this is an ordinary empty method and not a constructor; instances come
     * from the default constructor.
     */
    public void LoadBathymetry() {
    }

    /**
     * Load the bathymetry and resample it onto the requested region.
     *
     * @param iso Flag as to whether to get the iso parts of the bathymetry
     */
    public DataReferenceImpl[] getRefArray(String url,
                                            double minX, double minY,
                                            double maxX, double maxY, boolean iso)
            throws BriviNiaException {



        // An unreadable source gives an empty array rather than an exception.
        try {
            earthDataImpl = new Plain().open(url, Strategy.MERGED_FILE_FLAT_FIELDS);
        } catch (IOException ee) {
            System.out.println("IO problem with Bathymetry " + ee);
            return new DataReferenceImpl[0];
        }

        System.out.println("Loaded " + url);
        // The casts require a FlatField with a LinearLatLonSet domain; anything else throws
        // ClassCastException, which is not caught here.
        earthFieldImpl = (FlatField) earthDataImpl;
        LinearLatLonSet dom = ((LinearLatLonSet) earthFieldImpl.getDomainSet());

        Linear1DSet    Sx = dom.getLinear1DComponent(0);
        double       sXres= Sx.getStep();
        int         lonLen= Sx.getLength();
        // The grid coordinate is cast to int, so a fractional position is truncated. For example,
        // if valueToGrid gives 20.6, index 20 is used, and spminX is the grid longitude at index
        // 20.
        int[]       minXarr= new int[]{ (int) Sx.valueToGrid( new float[][]{ new float[]{(float) minX} })[0][0] };
        int         minXi  = minXarr[0];
        double       spminX= Sx.indexToValue(new int[]{minXi})[0][0];

        int[]                maxXarr;
        int                  maxXi;
        double               spmaxX;
        double            first=   Sx.getFirst();
        double               last= Sx.getLast();
        // A requested maximum at or beyond the grid's last longitude takes the last index directly
        // instead of a lookup.
        if ( last <=maxX ) {  //cross the dateline 180
            maxXarr = new int[]{ lonLen-1};
            maxXi   = maxXarr[0]  ;
            spmaxX  = last;

        } else {
            maxXarr= new int[]{ (int) Sx.valueToGrid( new float[][]{ new float[]{(float) maxX} })[0][0] };
            maxXi   = maxXarr[0];
            spmaxX  = Sx.indexToValue(new int[]{maxXi})[0][0];
        }

        // abs makes the count independent of index order, and +1 counts both end points: indices
        // 20 to 40 give 21 columns.
        int ncols = Math.abs( maxXi - minXi )+1;
        System.out.println("looked up lons  "+ minX + " " + maxX
                            + " " + first + " " + last
                            + " " + sXres
                            + " " + spminX + " " +  " " + spmaxX
                            + " " + ncols + " " + minXi + " " + maxXi);





        // Now the Y
        int[]      minYarr;
        int        minYi;
        double     spminY;
        // Component 1 is the latitude axis, cut with the same lookup and clamping as the
        // longitudes above.
        Linear1DSet    Sy    = dom.getLinear1DComponent(1);
        double         sYres = Sy.getStep();
        int          latLen  = Sy.getLength();


        minYarr= new int[]{ (int) Sy.valueToGrid( new float[][]{ new float[]{(float) minY} })[0][0] };
        minYi = minYarr[0];
        spminY = Sy.indexToValue(new int[]{minYi})[0][0];

        int[]       maxYarr;
        int         maxYi;
        double      spmaxY;

        first=   Sy.getFirst();
        last= Sy.getLast();
        if ( last <= maxY ) {
            maxYarr = new int[]{ latLen-1};
            maxYi   = maxYarr[0];
            spmaxY  = last;

        } else {
            maxYarr = new int[]{ (int) Sy.valueToGrid( new float[][]{ new float[]{(float) maxY} })[0][0] };
            maxYi = maxYarr[0];
            spmaxY = Sy.indexToValue(new int[]{maxYi})[0][0];

        }

        int nrows = Math.abs( maxYi-minYi )+1;
        System.out.println("looked up lats "+ minY + " " + maxY
                            + " " + first + " " + last
                            + " " + sYres
                            + " " + spminY + " " +  " " + spmaxY
                            + " " + nrows + " " + minYi + " " + maxYi);



        // The new function types reuse the source field's own domain tuple, so the new fields
        // match the resampled domain set.
        DT      = earthDataImpl.getType();

        RTT     = ((FunctionType) DT).getDomain();
        domain2Dbath = RTT;

        mvdt = MamvisDataTypes.getInstance();

        // Both types share the domain and differ only in range type, so the same samples can be
        // attached under two distinct range types.
        isoFuncTuple = new FunctionType(domain2Dbath,
                                        mvdt.getRealType("bathIsoAltType"));
        bathFuncTuple = new FunctionType(domain2Dbath,
                                         mvdt.getRealType("bathAltType"));


	// Shifting by half a step samples cell centres between source grid points, e.g. step 0.5 moves
	// a start of 120.0 to 120.25; the ncols-1 by nrows-1 centres stay inside the cut (and +-90).
	testEarthDomSet = new LinearLatLonSet(domain2Dbath,
						spminX+sXres/2.0, spmaxX-sXres/2.0, ncols-1,
                                               spminY+sYres/2.0, spmaxY-sYres/2.0, nrows-1);
                                             

        try {

            // Resampling onto the centre set gives the field the cut window's smaller grid; later
            // steps read the domain and values from this result.
            testEarth = (FlatField) earthFieldImpl.resample(testEarthDomSet);
            earthFieldImpl  = (FieldImpl) testEarth;

            double[][] dat = earthFieldImpl.getValues(false);

            newEarth =
                new FlatField(bathFuncTuple,
                              earthFieldImpl.getDomainSet());

            // The resampled values are copied under bathAltType on the same domain set.
            newEarth.setSamples(dat);

            earthDataImpl = null;

            if(nrows != 0 && nrows != 0) {
                testEarth = null;
            }
            earthRef = new DataReferenceImpl("earthRef");
            earthRef.setData(newEarth);
            if(iso) {
                isoEarth =
                    new FlatField(isoFuncTuple,
                                  earthFieldImpl.getDomainSet());
                isoEarth.setSamples(dat);
                isoEarthRef = new DataReferenceImpl("isoEarthRef");
                isoEarthRef.setData(isoEarth);
                // With iso, the order is fixed: the bathAltType reference comes first and the iso
                // one second.
                retvals = new DataReferenceImpl[] {earthRef, isoEarthRef};
            } else {
                retvals = new DataReferenceImpl[] {earthRef};
            }



        } catch (RemoteException rre) {
            System.out.println("Remote problem with Bathymetry " + rre);
            // A remote failure also yields an empty array, so the caller never receives a partial
            // pair.
            return new DataReferenceImpl[0];
        }



        System.out.println("Returning data refs ");

        return retvals;
    }

    /**
     * Reports the minimum and maximum from the last getTiledRefArray call; it is {0, 0} when only
     * getRefArray has run.
     */
    public double[] getLastBathRange() {

        return (new double [] { minVal, maxVal });
    }


    public DataReferenceImpl[] getTiledRefArray(
                                                String filenamesStub, int numtiles, boolean iso)
            throws BriviNiaException {

        String url = "";
        mvdt = MamvisDataTypes.getInstance();
        minVal = 0;
        maxVal = 0;
        int refct = 0;

        try {


            if (iso) {
                // The array is sized for every tile succeeding, with two slots per tile when iso
                // is set, earth first and then iso.
                retvals = new DataReferenceImpl[numtiles * 2];
            } else {
                retvals = new DataReferenceImpl[numtiles];
            }
            for (int ct = 0; ct < numtiles; ct++) {
                try {

                    // For example, a stub of "tiles" and ct 3 opens "tiles3.nc".
                    url     = filenamesStub + Integer.toString(ct) + ".nc";
                    earthDataImpl = new Plain().open(url);
                } catch (IOException ee) {
                    System.out.println("IO problem with Bathymetry " + ee);
                    // A tile that fails to open is skipped without a slot; refct is not advanced,
                    // so later references pack in and the final copy trims the unused tail.
                    continue;
                }

                System.out.println("Loaded " + url);
                earthFieldImpl = (FlatField) earthDataImpl;
                // The domain type is built from the shared lon and lat types, not read from the
                // file, while each field keeps its tile's own domain set.
                domain2Dbath = new RealTupleType(mvdt.getRealType("bathLonType"),
                        mvdt.getRealType("bathLatType"));
                float[][] dvals = earthFieldImpl.getDomainSet().getSamples();
                System.out.println("sizes " + dvals.length + " " + dvals[0].length);

                isoFuncTuple  = new FunctionType(domain2Dbath,
                        mvdt.getRealType("bathIsoAltType"));
                bathFuncTuple = new FunctionType(domain2Dbath,
                        mvdt.getRealType("bathAltType"));


                float[][] dat = earthFieldImpl.getFloats(false);

                Gridded2DSet   ds = ((Gridded2DSet) earthFieldImpl.getDomainSet());
                System.out.println(ds);


                newEarth = new FlatField(bathFuncTuple,
                                         earthFieldImpl.getDomainSet());




                newEarth.setSamples(dat, false);


                // computeRanges returns one {min, max} per type asked for, so ranges[0] is
                // bathAltType. For example, tiles spanning -5000 to -10 and -3000 to 200 give
                // -5000 and 200; all-negative tiles leave maxVal at 0.
                double [][] ranges = newEarth.computeRanges(new RealType[] {
                    mvdt.getRealType("bathAltType")
                });
                if (ranges[0][0] < minVal) {
                    minVal = ranges[0][0];
                }
                if (ranges[0][1] > maxVal) {
                    maxVal = ranges[0][1];
                }

                earthDataImpl = null;
                // The tile index in the name keeps each reference's name distinct.
                earthRef = new DataReferenceImpl("earthRef" + Integer.toString(ct));

                earthRef.setData(newEarth);
                retvals[refct] = earthRef;
                refct = refct + 1;
                if (iso) {
                    isoEarth = new FlatField(isoFuncTuple,
                            earthFieldImpl.getDomainSet());
                    isoEarth.setSamples(dat, false);
                    isoEarthRef = new DataReferenceImpl("isoEarthRef" + Integer.toString(ct));
                    isoEarthRef.setData(isoEarth);
                    retvals[refct] = isoEarthRef;
                    refct = refct + 1;
                }

            }

        } catch (RemoteException rre) {
            // The tiles before the failing one are still returned.
            System.out.println("Remote problem with Bathymetry " + url + " " + rre);
        }
        System.out.println("Returning data refs ");

        // For example, 4 tiles with iso where one fails to open gives 6 references instead of 8.
        return java.util.Arrays.copyOf(retvals, refct);
    }
}
