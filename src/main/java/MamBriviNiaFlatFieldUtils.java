import houston.Status;

import java.rmi.RemoteException;

import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded2DDoubleSet;
import brivinia.Gridded2DSet;
import brivinia.GriddedSet;
import brivinia.Linear1DSet;
import brivinia.Linear2DSet;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.SampledSet;
import brivinia.Set;
import brivinia.SetType;
import brivinia.BriviNiaException;
import brivinia.util.Util;

public class MamBriviNiaFlatFieldUtils {

	public static float adjustLongitudeRange(float lon, float min) {

		// Shifts lon into [min, min+360); the +720 keeps the operand of % non-negative for lon
		// down to min-720. Example: lon -190, min -180 gives (-190+180+720)%360-180 = 170.
		return (float) (lon - min + 720.0d) % 360.0f + min;

	}

	public static double adjustLongitudeRange(double lon, double min) {

		// Same mapping in double precision; lon below min-720 still gives a negative remainder and
		// a result below min.
		return ((lon - min + 720.0d) % 360.0) + min;

	}

	/**
	 * Set the range values in the input FlatField that equal the fill value to
	 * Double.NaN (this changes the input FlatField)
	 * 
	 * @param inputFlatField : the base input FlatField
	 * @param fillValueToSet : the fill value to set to NaN
	 * 
	 */
	public static void setFieldValueToMissing(FlatField inputFlatField, float fillValueToSet) {
		try {
			float[][] values = inputFlatField.getFloats(false);
			// Each range component is set to NaN on its own, so a range with several components works.
			double[][] newValues = inputFlatField.getValues(true);
			for (int j = 0; j < values.length; j++) {
				float[] vals = values[j];
				for (int i = 0; i < vals.length; i++) {
					if (vals[i] == fillValueToSet) {
						newValues[j][i] = Double.NaN;
					}
				}

			}
			inputFlatField.setSamples(newValues, false);
		} catch (BriviNiaException vise) {
			Status.warning("Trouble setting to missing" + vise);
		} catch (RemoteException re) {
			Status.warning("Trouble setting to missing" + re);
		}

	}

	/**
	 * Given a global dataset, change the base offset of the x-axis (e.g.,
	 * longitude)
	 * 
	 * @param origField:   a global (e.g, -30 to +330), or a 0 to 360 version
	 * @param newBeginLon: e.g., -180.0f
	 * 
	 * @return: the FlatField with shift performed on it
	 * 
	 */
	public static FlatField changeGlobalFlatFieldBase(FlatField origField, float newBeginLon) {

		FunctionType ft = ((FunctionType) origField.getType());
		SampledSet st = (SampledSet) origField.getDomainSet();
		int dim = st.getManifoldDimension();
		int len = st.getDimension();
		if (dim == 2) {
			RealTupleType dom = ((SetType) st.getType()).getDomain();

			if (dom.equals(RealTupleType.SpatialEarth2DTuple)) {

				Linear2DSet linset = null;
				Gridded2DSet griset = null;

				if (st instanceof Linear2DSet) {
					linset = (Linear2DSet) st;
				} else if (st instanceof Gridded2DSet) {
					griset = (Gridded2DSet) st;
				} else { // not Linear2DSet or Gridded2DSet, so fail
					Status.warning("Can't understand this type of  grid");
					return origField;
				}

				// Both branches above reach this cast, so a Linear2DSet is read through its
				// Gridded2DSet interface; linset is still non-null and picks the rebuild path
				// below.
				griset = (Gridded2DSet) st;

				try {

					// Get the old range - but we're assuming that we're doing this for a global
					// domain and scale range accordingly
					int xlen = griset.getLength(0);
					int ylen = griset.getLength(1);

					// Try and get base longitude bounds
					int len_ = griset.getLength();
					int[] testIndex = { 0, len_ - 1 };
					float[][] endPoints = griset.indexToValue(testIndex);
					float x0 = endPoints[0][0]; // longitude of first point
					float y0 = endPoints[0][1]; // longitude of last point
					float x1 = endPoints[1][0]; // latitude of first point
					float y1 = endPoints[1][1]; // latitude of last point

					// Check to see if this is a complete globe. If not return the existing FlatField
					if (!Util.isApproximatelyEqual(Math.abs(y0 - x0), 360.0)) {
						return origField;
					}

					if (Util.isApproximatelyEqual(x0, newBeginLon)) {
						return origField; // no need to change base
					}

					// Want to get the index of the background field that corresponds to newBeginLon

					float xstride = 360.0f / (xlen - 1);

					Linear1DSet lin1d = new Linear1DSet(RealType.Longitude, x0, y0, xlen);

					// Expresses the requested start longitude in the field's own range, so it can
					// be looked up on the existing longitude axis.
					float targetLongitude = MamBriviNiaFlatFieldUtils.adjustLongitudeRange(newBeginLon, x0);
					double[][] targLon = new double[][] { { targetLongitude } };

					// Snaps the target to the nearest existing column, so the shift is a whole
					// number of columns.
					int[] nearestLonIndices = lin1d.doubleToIndex(targLon);
					float[][] nearestLonValues = lin1d.indexToValue(nearestLonIndices); // Request Lon value of the current
																					// map chosen index

					float newXOrigin = newBeginLon + (nearestLonValues[0][0] - targetLongitude);

					GriddedSet geogrid = null;

					float topLeftX = newXOrigin;
					double topRightX = newXOrigin + 360.0;
					{
						if (linset != null) {
							geogrid = new Linear2DSet(dom, topLeftX, topRightX, xlen, x1, y1, ylen);
						} else { // griset: shift a copy of the samples
							// A copy of the samples is shifted, so the original domain is left as it is.
							float[][] samps = st.getSamples(true);
							for (int j = 0; j < samps[0].length; j++) {
								samps[0][j] = samps[0][j] + (topLeftX - x0);
							}
							geogrid = new Gridded2DSet(dom, samps, xlen, ylen);
						}

						// Next, shift the value data (a copy, so the original field keeps its values)
						double[][] values = origField.getValues(true);

						double[] row = new double[xlen];
						double[] newrow = new double[xlen];

						// Calculate number of columns to shift

						int indexSizeOfShift = nearestLonIndices[0];
						// The shift count is a column index taken from the longitude axis.
						if (indexSizeOfShift != 0) { // Only bother if something to shift

							// Every range component is shifted the same way, row by row.
							for (int k = 0; k < values.length; k++)
							for (int j = 0; j < ylen; j++) {

								for (int i = 0; i < xlen; i++) {
									// Row-major layout: x varies fastest, so sample (i, j) is at
									// xlen*j+i.
									row[i] = values[k][xlen * j + i];
								}

								// Now, do the shifting in a temp array

								int nurowindex = 0;
								// Columns from the shift index to the end become the start of the
								// new row.
								for (int i = indexSizeOfShift; i < xlen; i++) { // Set new values starting at the
																				// shift column of the old row
									// nurowindex is for a temporary row; the original values row is
									// shifted because we're trying to preserve the longitude axis
									newrow[nurowindex] = row[i];
									nurowindex++;
								}

								// Wraps the leading columns to the end, starting at 1: column 0
								// and column xlen-1 lie on the same meridian of a 360-degree grid,
								// so column 0 is dropped.
								for (int i = 1; i < indexSizeOfShift; i++) { // Wrap around, skipping the first
																				// column of the old row
									// nurowindex is for a temporary row; the original values row is
									// shifted because we're trying to preserve the longitude axis
									newrow[nurowindex] = row[i];
									nurowindex++;
								}

								// Temporary hack - set last point to the first

								newrow[nurowindex] = newrow[0];

								// Set values from temp row to values

								for (int i = 0; i < xlen; i++) {
									values[k][i + j * xlen] = newrow[i];
								}

							}
						}

						FlatField newfield = new FlatField(ft, geogrid);
						// Passing false lets the new field keep the values array without a copy,
						// so values must not be reused.
						newfield.setSamples(values, false);
						return newfield;

					}
				} catch (BriviNiaException vise) {
					Status.warning("Problem with changeGlobalFlatFieldBase: " + vise);
				} catch (RemoteException re) {
					Status.warning("Problem with changeGlobalFlatFieldBase: " + re);
				}

			}

			else if (dom.equals(RealTupleType.LatitudeLongitudeTuple)) {
				return origField; // TODO finish this section?
			} else {
				Status.warning("Not long/lat or lat/long :-( " + dom);
				return origField;
			}

		} else {
			Status.warning("Domain isn't 2D!");
			return origField;
		}

		// Reached only when an exception was caught above; the input is returned unchanged.
		return origField;

	}

	public static FlatField makeFlatFieldLatitudesAscendOrDescend(FlatField origField, boolean latitudesToAscend) {

		// choice -> do the calculation if the latitudes do NOT match the requirement

		FunctionType ft = ((FunctionType) origField.getType());
		SampledSet st = (SampledSet) origField.getDomainSet();
		int dim = st.getManifoldDimension();
		int len = st.getDimension();
		if (dim == 2) {
			RealTupleType dom = ((SetType) st.getType()).getDomain();

			if (dom.equals(RealTupleType.SpatialEarth2DTuple)) {

				Linear2DSet linset = null;
				Gridded2DSet griset = null;

				if (st instanceof Linear2DSet) {
					linset = (Linear2DSet) st;
				} else if (st instanceof Gridded2DSet) {
					griset = (Gridded2DSet) st;
				} else { // not Linear2DSet or Gridded2DSet, so fail
					Status.warning("Can't understand this type of  grid");
					return origField;
				}

				griset = (Gridded2DSet) st;

				try {

					// Get the old range - but we're assuming that we're doing this for a global
					// domain and scale range accordingly
					int xlen = griset.getLength(0);
					int ylen = griset.getLength(1);

					// Try and get base longitude bounds
					int len_ = griset.getLength();
					int[] testIndex = { 0, len_ - 1 };
					float[][] endPoints = griset.indexToValue(testIndex);
					float x0 = endPoints[0][0]; // longitude of first point
					float y0 = endPoints[0][1]; // longitude of last point
					float x1 = endPoints[1][0]; // latitude of first point
					float y1 = endPoints[1][1]; // latitude of last point

					// Ascending means the last latitude is above the first; if the field already
					// has the requested order it is returned as is.
					if (latitudesToAscend == (y1 - x1 > 0.0f)) {
						return origField; // no need to change latitude
					}

					GriddedSet geogrid = null;

					if (linset != null) {
						// Swapping the latitude end points reverses the row order of a linear
						// grid.
						geogrid = new Linear2DSet(dom, x0, y0, xlen, y1, x1, ylen);
					} else { // griset
						float[][] samps = st.getSamples(false);
						float[][] nusamps = new float[samps.length][samps[0].length];
						for (int j = 0; j < ylen; j++) {
							int row_ = j * xlen; // Start of set of samples for this row
							// Row j moves to row ylen-1-j, e.g. with ylen 4, row 0 goes to row 3.
							int opprow = (ylen - 1 - j) * xlen;
							for (int i = 0; i < xlen; i++) { // individual samples for this row
								nusamps[0][opprow + i] = samps[0][row_ + i];
								nusamps[1][opprow + i] = samps[1][row_ + i];
							}
						}
						geogrid = new Gridded2DSet(dom, nusamps, xlen, ylen);
					}

					// Next, flip the value data (a copy, so the original field keeps its values)
					double[][] values = origField.getValues(true);

					// Do vertical flip of range values, of every range component
					for (int k = 0; k < values.length; k++)
					for (int j = 0; j < ylen / 2; j++) {
						int row_ = j * xlen; // Start of set of samples for this row
						int opprow = (ylen - 1 - j) * xlen;
						for (int i = 0; i < xlen; i++) { // individual samples for this row

							// Swap these values

							double temp = values[k][row_ + i];
							double temp2 = values[k][opprow + i];
							values[k][row_ + i] = temp2;
							values[k][opprow + i] = temp;

						}
					}

					FlatField newfield = new FlatField(ft, geogrid);
					newfield.setSamples(values, false);
					return newfield;

				} catch (BriviNiaException vise) {
					Status.warning("Problem with makeFlatFieldLatitudesAscendOrDescend: " + vise);
				} catch (RemoteException re) {
					Status.warning("Problem with makeFlatFieldLatitudesAscendOrDescend: " + re);
				}

			}

			else if (dom.equals(RealTupleType.LatitudeLongitudeTuple)) {
				return origField; // TODO finish this section?
			} else {
				Status.warning("Not long/lat or lat/long :-( " + dom);
				return origField;
			}

		} else {
			return origField;
		}

		return origField;

	}

	/**
	 * Join together a left Gridded2DSet and a right Gridded2DSet to one large sized
	 * Gridded2DSet
	 * 
	 * This is useful if we want to plot a constant-longitude (latitude) swath image
	 * for which longitude ranges in a set straddle the 180 longitude line -
	 * normally BriviNia could not handle this.
	 * 
	 * @param leftGridded2DSet
	 * @param rightGridded2DSet
	 * 
	 * @return a new Gridded2DSet where the right Gridded2DSet is appended to the
	 *         right side of the left Gridded2DSet
	 * 
	 */
	public static Gridded2DSet joinLeftAndRightDomainSets(Gridded2DSet leftGridded2DSet,
			Gridded2DSet rightGridded2DSet) {

		Gridded2DSet totalGridded2DSet = null;

		try {

			int leftLonCols = leftGridded2DSet.getLength(0);
			int rows = leftGridded2DSet.getLength(1);
			int rightLonCols = rightGridded2DSet.getLength(0);
			int sameRows = rightGridded2DSet.getLength(1);

			// Assumes both sets have the same row count; sameRows is read but never compared.
			int totalLonCols = leftLonCols + rightLonCols;
			int totalnpts = totalLonCols * rows;

			float[][] leftSamples = leftGridded2DSet.getSamples(false);
			float[][] rightsamples = rightGridded2DSet.getSamples(false);

			float[] totalLon = new float[totalnpts], totalLat = new float[totalnpts];

			RealTupleType dom = ((SetType) leftGridded2DSet.getType()).getDomain();

			for (int j = 0; j < rows; j++) {

				int totalRowIndex = j * totalLonCols;
				int leftRowIndex = j * leftLonCols;
				int rightRowIndex = j * rightLonCols;

				for (int i = 0; i < leftLonCols; i++) {

					int indexToWriteTo = totalRowIndex + i;
					int indexToReadFrom = leftRowIndex + i;

					totalLon[indexToWriteTo] = leftSamples[0][indexToReadFrom];
					totalLat[indexToWriteTo] = leftSamples[1][indexToReadFrom];

				}
				for (int i = 0; i < rightLonCols; i++) {
					// The right set's columns follow straight after the left set's columns in each
					// output row.
					int indexToWriteTo = i + leftLonCols + totalRowIndex;
					int indexToReadFrom = rightRowIndex + i;
					totalLon[indexToWriteTo] = rightsamples[0][indexToReadFrom];
					totalLat[indexToWriteTo] = rightsamples[1][indexToReadFrom];

				}

			}

			totalGridded2DSet = new Gridded2DSet(dom, new float[][] { totalLon, totalLat }, totalLonCols, rows);

			return totalGridded2DSet;

		} catch (BriviNiaException vse) {
			return null;
		}

	}

	/**
	 * Join together two double arrays to one large sized array
	 * 
	 * This is useful if we want to plot a constant-longitude (latitude) swath image
	 * for which longitude ranges in a set straddle the 180 longitude line -
	 * normally BriviNia could not handle this.
	 * 
	 * @param leftDoubleArray
	 * @param rightDoubleArray
	 * 
	 * @return a new Double Array where the right Double Array is appended to the
	 *         right side of the left Double Array
	 * 
	 */
	public static double[][] joinLeftAndRightFieldDoubleArrays(double[][] leftDoubleArray, double[][] rightDoubleArray,
			int commonLatRows) {

		// Column count is derived by integer division, e.g. 100 samples over 10 rows gives 10
		// columns; a remainder is dropped silently.
		int leftLonCols = leftDoubleArray[0].length / commonLatRows; // TODO Check this
		int rightLonCols = rightDoubleArray[0].length / commonLatRows; // TODO Check this

		int nodims = leftDoubleArray.length;
		int totalLonCols = leftLonCols + rightLonCols;
		int totalnpts = totalLonCols * commonLatRows;

		double[][] totaldoublearray = new double[nodims][totalnpts];

		for (int j = 0; j < commonLatRows; j++) {

			int bigrow_ = j * totalLonCols;
			int row_ = j * leftLonCols;

			for (int i = 0; i < leftLonCols; i++) {

				int indexToWriteTo = bigrow_ + i;
				int indexToReadFrom = row_ + i;

				// Every range component is copied with the same column layout.
				for (int k = 0; k < nodims; k++) {
					totaldoublearray[k][indexToWriteTo] = leftDoubleArray[k][indexToReadFrom];
				}

			}
			for (int i = 0; i < rightLonCols; i++) {

				row_ = j * rightLonCols;
				int indexToWriteTo = i + leftLonCols + bigrow_;
				int indexToReadFrom = row_ + i;
				for (int k = 0; k < nodims; k++) {
					totaldoublearray[k][indexToWriteTo] = rightDoubleArray[k][indexToReadFrom];
				}

			}
		}

		return totaldoublearray;

	}

	/**
	 * Join together two float arrays to one large sized array
	 * 
	 * This is useful if we want to plot a constant-longitude (latitude) swath image
	 * for which longitude ranges in a set straddle the 180 longitude line -
	 * normally BriviNia could not handle this.
	 * 
	 * @param leftFloatArray
	 * @param rightFloatArray
	 * 
	 * @return a new Float Array where the right Float Array is appended to the
	 *         right side of the left Float Array
	 * 
	 */
	public static float[][] joinLeftAndRightFieldFloatArrays(float[][] leftFloatArray, float[][] rightFloatArray,
			int commonLatRows) {

		int leftLonCols = leftFloatArray[0].length / commonLatRows; // TODO Check this
		int rightLonCols = rightFloatArray[0].length / commonLatRows; // TODO Check this

		int nodims = leftFloatArray.length;
		int totalLonCols = leftLonCols + rightLonCols;
		int totalnpts = totalLonCols * commonLatRows;

		float[][] totalfloatarray = new float[nodims][totalnpts];

		for (int j = 0; j < commonLatRows; j++) {

			int bigrow_ = j * totalLonCols;
			int row_ = j * leftLonCols;

			for (int i = 0; i < leftLonCols; i++) {

				int indexToWriteTo = bigrow_ + i;
				int indexToReadFrom = row_ + i;

				for (int k = 0; k < nodims; k++) {
					totalfloatarray[k][indexToWriteTo] = leftFloatArray[k][indexToReadFrom];
				}

			}
			for (int i = 0; i < rightLonCols; i++) {

				row_ = j * rightLonCols;
				int indexToWriteTo = i + leftLonCols + bigrow_;
				int indexToReadFrom = row_ + i;
				for (int k = 0; k < nodims; k++) {
					totalfloatarray[k][indexToWriteTo] = rightFloatArray[k][indexToReadFrom];
				}

			}
		}

		return totalfloatarray;

	}

	/***
	 * Create a Gridded2DSet from a corresponding 1D x, y domain set with a length
	 * (in x) of nx and a length (in y) of ny
	 * 
	 * @param reftype Type of the field domain (e.g. Longitude, Latitude)
	 * 
	 * @param x_1d Float array of x coordinates (e.g. Longitude)
	 * @param y_1d Float array of y coordinates (e.g. Latitude)
	 * 
	 * 		   @return new field domain (Gridded2DSet)
	 */
	public static Gridded2DSet makeFieldDomSet(RealTupleType reftype, float[] x_1d, float[] y_1d) {

		int nx = x_1d.length; // size of x-axis
		int ny = y_1d.length; // size of y-axis

		// Produces the full tensor-product grid: each x is repeated for every y row, e.g. nx 3 and
		// ny 2 give 6 points.
		float[] x = new float[nx * ny]; // flattened array to hold field domain x values
		float[] y = new float[nx * ny]; // flattened array to hold field domain y values

		// Fill x and y arrays
		for (int j = 0; j < ny; j++) {

			for (int i = 0; i < nx; i++) {
				x[j * nx + i] = x_1d[i];
				y[j * nx + i] = y_1d[j];

			}
		}

		// Create the Gridded2DSet spatial domain set from these arrays
		try {
			// Returns null on failure, so callers must check for it.
			return new Gridded2DSet(reftype, new float[][] { x, y }, nx, ny);
		} catch (BriviNiaException vise) {
			System.out.println(
					"Couldn't make the Gridded2DSet");
			System.out.println(vise);

			return null;
		}

	}

	/***
	 * Create a Gridded2DDoubleSet from a corresponding 1D x, y domain set with a
	 * length (in x) of nx and a length (in y) of ny
	 * 
	 * @param reftype Type of the field domain (e.g. Longitude, Latitude)
	 * 
	 * @param x_1d Double array of x coordinates (e.g. Longitude)
	 * @param y_1d Double array of y coordinates (e.g. Latitude)
	 * 
	 * 		   @return new field domain (Gridded2DDoubleSet)
	 */
	public static Gridded2DDoubleSet makeFieldDomSet(RealTupleType reftype, double[] x_1d, double[] y_1d) {

		int nx = x_1d.length; // size of x-axis
		int ny = y_1d.length; // size of y-axis

		double[] x = new double[nx * ny]; // flattened array to hold field domain x values
		double[] y = new double[nx * ny]; // flattened array to hold field domain y values

		// Fill x and y arrays
		for (int j = 0; j < ny; j++) {

			for (int i = 0; i < nx; i++) {
				x[j * nx + i] = x_1d[i];
				y[j * nx + i] = y_1d[j];

			}
		}

		// Create the Gridded2DDoubleSet spatial domain set from these arrays
		try {
			return new Gridded2DDoubleSet(reftype, new double[][] { x, y }, nx, ny);
		} catch (BriviNiaException vise) {
			System.out.println(
					"Couldn't make the Gridded2DDoubleSet");
			System.out.println(vise);

			return null;
		}

	}

}
