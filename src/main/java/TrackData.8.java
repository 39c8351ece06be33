import java.rmi.RemoteException;
import brivinia.Data;
import brivinia.DataReferenceImpl;
import brivinia.FieldImpl;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.Integer1DSet;
import brivinia.Irregular1DDoubleSet;
import brivinia.SampledSet;
import brivinia.BriviNiaException;

/**
 * Holds the track, dive, profile and selection data. Several setters merge into what is already
 * stored instead of replacing it, and the selection setters also update the matching
 * DataReferenceImpl. mvdt must be set before the max-depth or selection methods are used.
 */
public class TrackData implements MamvisDisplayDataAttributes, Cloneable {

    protected MamvisDataTypes mvdt;
    
    // track data
    public FieldImpl diveProfilesFieldImpl;
    public FieldImpl diveMaxDurationFieldImpl;
    public FieldImpl diveProfilesLLFieldImpl;
    public FieldImpl diveMaxDurationLLFieldImpl;
    
    public FieldImpl salinityLLProfilesFieldImpl;
    public FieldImpl conductivityLLProfilesFieldImpl;
    public FieldImpl chlorophyllLLProfilesFieldImpl;   
    
    public FieldImpl[] temperatureProfilesFieldImpl;    // individual FieldImpls for each profile
    public FieldImpl[] salinityProfilesFieldImpl;   	// individual FieldImpls for each profile
    public FieldImpl[] conductivityProfilesFieldImpl;	// individual FieldImpls for each profile
    public FieldImpl[] chlorophyllProfilesFieldImpl;	// individual FieldImpls for each profile
    
    public FlatField diveMaxDepthField;
    public FlatField bottomLLProfilesFlatField;
    public FlatField cruiseField;
    public FlatField cruiseLLField;
    public FlatField hauloutField;
    public FlatField hauloutLLField;
    
    // selected some or all derived data FlatField Arrays
    public boolean hasDerivedPeriodData = false;
    public boolean hasDerivedPointData = false;
    private FlatField[] derivedPeriodDataFlatFieldArray;
    private FlatField[] derivedPointDataFlatFieldArray;
    
    // interpolated profile data
    private FlatField[] interpolatedTempProfFlatFields;
    private FlatField[] interpolatedSalProfFlatFields;
    private FlatField[] interpolatedCondProfFlatFields;
    private FlatField[] interpolatedChloroProfFlatFields;

    public Data selectedDiveTimeDepthPoints; 
    
    // DataReferenceImpl for each kind of selected points
    public DataReferenceImpl selectedTrackPointsRef;
    public DataReferenceImpl selectedDivePointsRef;
    public DataReferenceImpl selectedHauloutPointsRef;
    public DataReferenceImpl selectedCruisePointsRef;
    public DataReferenceImpl selectedCTDTemperaturePointsRef;
    
	public void setDiveProfileData (FieldImpl diveprofiles) {
		// Later calls merge rather than replace: the new profiles are put in front of the stored
		// ones. Only the first call, when nothing is stored yet, keeps the argument itself.
		if (this.diveProfilesFieldImpl != null) {
			try {
				Irregular1DDoubleSet orgset = (Irregular1DDoubleSet) this.diveProfilesFieldImpl.getDomainSet();
				double[][] orgset_values = orgset.getDoubles();
				double ndivestimearray[][] = this.diveProfilesFieldImpl.getValues();
				Irregular1DDoubleSet addset = (Irregular1DDoubleSet) diveprofiles.getDomainSet();
				double[][] addset_values = addset.getDoubles();
				double[][] addset_samples = diveprofiles.getValues();

				// build a combined set: the added values first, then the original ones
				int dcount = addset_samples.length;
				int lena = orgset_values[0].length;
				int lenb = addset_values[0].length;
				int lenc = lena+lenb;
				double[][] nvalues = new double[1][lenc];
				System.arraycopy(addset_values[0], 0, nvalues[0], 0, lenb);
				System.arraycopy(orgset_values[0], 0, nvalues[0], lenb, lena);
				// The joined domain keeps the added field's values ahead of the stored ones, so
				// index k of nvalues lines up with column k of nordering. For example, 3 stored
				// and 2 added samples give 5 domain points, with the added two at indices 0 and 1.
				Irregular1DDoubleSet nset = new Irregular1DDoubleSet(orgset.getType(), nvalues);
				double[][] nordering = new double[dcount][lenc];
				// Each range component row is copied whole, so every row of the added field must
				// hold lenb samples and every row of the stored field lena. A mismatch throws
				// ArrayIndexOutOfBoundsException, which neither catch clause handles.
				for(int x=0; x < dcount; x++){
					// the added samples first, followed by the original samples
					System.arraycopy(addset_samples[x], 0, nordering[x], 0, lenb);
					System.arraycopy(ndivestimearray[x], 0, nordering[x], lenb, lena);
				}

				FunctionType nft = (FunctionType) this.diveProfilesFieldImpl.getType();
				FlatField nnf = new FlatField(nft, nset);
				nnf.setSamples(nordering);

				// The stored field is replaced only after the merged field is fully built. If
				// BriviNia throws, the stored field stays as it was and the new profiles are dropped,
				// with only a console message.
				this.diveProfilesFieldImpl = nnf;
			} catch (BriviNiaException e) {
				System.out.println("Trouble make dummy selection point " + e);
			} catch (RemoteException e) {
				System.out.println("Trouble make dummy selection point " + e);
			}
		} else {
			this.diveProfilesFieldImpl = diveprofiles;
		}
		}
	
    public FieldImpl getDiveProfileData() {return diveProfilesFieldImpl;}

    public void setDiveMaxDuratioData(FieldImpl diveduration) {this.diveMaxDurationFieldImpl = diveduration;}
    public FieldImpl getDiveMaxDuratioData() {return diveMaxDurationFieldImpl;}
    
    public void setBottomLLProfileData(FlatField bottomprofiles) {this.bottomLLProfilesFlatField = bottomprofiles;}
    public FieldImpl getBottomLLProfileData() {return bottomLLProfilesFlatField;}
    
    public Data bottomProfilesSet;
    public void setBottomProfileData(Data bottomprofiles) {this.bottomProfilesSet = bottomprofiles;}
    public Data getBottomProfileData() {return bottomProfilesSet;}
    
    // TEMPERATURE
	public void setTemperatureProfileData(FieldImpl [] temperaturesetprofiles) {
		this.temperatureProfilesFieldImpl = temperaturesetprofiles;
		}
	
    public FieldImpl[] getTemperatureProfileData() {return temperatureProfilesFieldImpl;}
    
	public void setInterpolatedTemperatureProfileData(FlatField [] tprofileFields) {
		this.interpolatedTempProfFlatFields = tprofileFields;
		}
	
    public FlatField[] getInterpolatedTemperatureProfileData() {return interpolatedTempProfFlatFields;}
    
    private SampledSet temperatureLLProfilesSet;
	public void setTemperatureLLProfileSet(SampledSet temperaturesetprofiles) {
		this.temperatureLLProfilesSet = temperaturesetprofiles;
		}
	
    public SampledSet getTemperatureLLProfileSet() {return temperatureLLProfilesSet;}
    
    // SALINITY
	public void setSalinityProfileData(FieldImpl [] salinity) {
		this.salinityProfilesFieldImpl = salinity;
		}
	
    public FieldImpl[] getSalinityProfileData() {return salinityProfilesFieldImpl;}
    
	public void setInterpolatedSalinityProfileData(FlatField [] sprofileFields) {
		this.interpolatedSalProfFlatFields = sprofileFields;
		}
	
    public FlatField[] getInterpolatedSalinityProfileData() {return interpolatedSalProfFlatFields;}
    
    public void setSalinityLLProfileData(FieldImpl salinityprofiles) {
    	this.salinityLLProfilesFieldImpl = salinityprofiles;
    	}
    
    public FieldImpl getSalinityLLProfileData() {return salinityLLProfilesFieldImpl;}
    
    private SampledSet salinityLLProfilesSet;
	public void setSalinityLLProfileSet(SampledSet salinityprofiles) {
		this.salinityLLProfilesSet = salinityprofiles;
		}
	
    public SampledSet getSalinityLLProfileSet() {return salinityLLProfilesSet;}
    
    // CONDUCTIVITY
	public void setConductivityProfileData(FieldImpl [] conduct) {
		this.conductivityProfilesFieldImpl = conduct;
		}
	
    public FieldImpl[] getConductivityProfileData() {return conductivityProfilesFieldImpl;}
    
	public void setInterpolatedConductivityProfileData(FlatField [] cprofileFields) {
		this.interpolatedCondProfFlatFields = cprofileFields;
		}
	
    public FlatField[] getInterpolatedConductivityProfileData() {return interpolatedCondProfFlatFields;}
    
    public void setConductivityLLProfileData(FieldImpl conductprofiles) {
    	this.conductivityLLProfilesFieldImpl = conductprofiles;
    	}
    
    public FieldImpl getConductivityLLProfileData() {return conductivityLLProfilesFieldImpl;}
    
    private SampledSet conductivityLLProfilesSet;
	public void setConductivityLLProfileSet(SampledSet conductprofiles) {
		this.conductivityLLProfilesSet = conductprofiles;
		}
	
    public SampledSet getConductivityLLProfileSet() {return conductivityLLProfilesSet;}
    
    // CHLOROPHYLL
	public void setChlorophyllProfileData(FieldImpl [] chloro) {
		this.chlorophyllProfilesFieldImpl = chloro;
		}
	
    public FieldImpl[] getChlorophyllProfileData() {return chlorophyllProfilesFieldImpl;}
    
	public void setInterpolatedChlorophyllProfileData(FlatField [] cchloroprofileFields) {
		this.interpolatedChloroProfFlatFields = cchloroprofileFields;
		}
	
    public FlatField[] getInterpolatedChlorophyllProfileData() {return interpolatedChloroProfFlatFields;}
    
    public void setChlorophyllLLProfileData(FieldImpl chlorophyllprofiles) {
    	this.chlorophyllLLProfilesFieldImpl = chlorophyllprofiles;
    	}
    
    public FieldImpl getChlorophyllLLProfileData() {return chlorophyllLLProfilesFieldImpl;}
    
    private SampledSet chlorophyllLLProfilesSet;
	public void setChlorophyllLLProfileSet(SampledSet chlorophyllprofiles) {
		this.chlorophyllLLProfilesSet = chlorophyllprofiles;
		}
	
    public SampledSet getChlorophyllLLProfileSet() {return chlorophyllLLProfilesSet;}
    
	public void setLLDiveProfileData (FieldImpl diveprofiles) {
		// Works like setDiveProfileData but on a 3-D gridded domain: the added data goes first,
		// then the stored data. The lengths here come from the sample arrays, so the sample counts
		// must equal the domain lengths.
		if (this.diveProfilesLLFieldImpl != null) {
			try {
		Gridded3DDoubleSet orgset = (Gridded3DDoubleSet) this.diveProfilesLLFieldImpl.getDomainSet();
		double[][] orgset_values = orgset.getDoubles();
		double ndivestimearray[][] = this.diveProfilesLLFieldImpl.getValues();
		Gridded3DDoubleSet nset = (Gridded3DDoubleSet) diveprofiles.getDomainSet();
		double[][] nset_values = nset.getDoubles();
		double[][] nset_samples = diveprofiles.getValues();
		
		// build a combined set: the added values first, then the original ones
		int setlen = nset_values.length;
		int lena = nset_samples[0].length;
		int lenb = ndivestimearray[0].length;
		int lenc = lena+lenb;
		double[][] nvalues = new double[setlen][lenc]; // one row per domain dimension
        for (int i=0; i < setlen; i++) {
			System.arraycopy(nset_values[i], 0, nvalues[i], 0, lena);
			System.arraycopy(orgset_values[i], 0, nvalues[i], lena, lenb);
        	}
        // Passing lenc as the length makes the set one-dimensional in its manifold. For example, 4
        // stored and 6 added points give a 3 x 10 set.
        Gridded3DDoubleSet tmpset = new Gridded3DDoubleSet(orgset.getType(), nvalues, lenc);
		int dcount = nset_samples.length;
		double[][] nvalues2 = new double[dcount][lenc];
		for (int i=0; i<dcount; i++){  
			System.arraycopy(nset_samples[i], 0, nvalues2[i], 0, lena);
			System.arraycopy(ndivestimearray[i], 0, nvalues2[i], lena, lenb);
			}


		FunctionType nft = (FunctionType) this.diveProfilesLLFieldImpl.getType();
		FlatField nnf = new FlatField(nft, tmpset);
		nnf.setSamples(nvalues2);
		
		this.diveProfilesLLFieldImpl = nnf;
		} catch (BriviNiaException e) {
			System.out.println("setLLDiveProfileData: Trouble make dummy selection point " + e);
			} catch (RemoteException e) {
				System.out.println("setLLDiveProfileData: Trouble make dummy selection point " + e);
			}
	} else {
		this.diveProfilesLLFieldImpl = diveprofiles;
		}
    }
    
    public FieldImpl getLLDiveProfileData() {return diveProfilesLLFieldImpl;}

    public void setLLDiveMaxDurationData(FieldImpl diveduration) {this.diveMaxDurationLLFieldImpl = diveduration;}
    public FieldImpl getLLDiveMaxDurationData() {return diveMaxDurationLLFieldImpl;}
    
    public void setDiveMaxDepthData (FlatField maxdepth){
		// The return value is thrown away. This line only runs the lookup, and it fails with a
		// NullPointerException if mvdt has not been set.
		mvdt.getRealTupleType("argosTimeDepthDaylightRTT");
    	
		// Unlike the profile merges, max depths are appended: stored values first, then the new
		// ones. The domain is rebuilt as a plain 0..nlen-1 index, so the original domain values of
		// both fields are not kept.
		if (this.diveMaxDepthField != null) {
    		try {
    		int len1 = this.diveMaxDepthField.getDomainSet().getLength();
    		int len2 = maxdepth.getDomainSet().getLength();
    		int nlen = len1+len2;
    		Integer1DSet nset = new Integer1DSet(mvdt.getRealType("indexRT"), nlen);
    		double[][] val1 = this.diveMaxDepthField.getValues();
    		double[][] val2 = maxdepth.getValues();
    		FunctionType nft = mvdt.getFunctionType("argosIndexedDepthTimeDaylightFT");
    		// Exactly three range components are copied. Both fields must have at least three
    		// rows, and any further rows are dropped.
    		double[][] nvalues = new double[3][nlen];
    		
    		// The field is swapped in before setSamples is called. If setSamples throws, the
    		// stored field stays as a new field with no samples set, and the old values are lost.
    		this.diveMaxDepthField = new FlatField(nft, nset);
        	System.arraycopy(val1[0], 0, nvalues[0], 0, len1);
    		System.arraycopy(val2[0], 0, nvalues[0], len1, len2);
        	System.arraycopy(val1[1], 0, nvalues[1], 0, len1);
    		System.arraycopy(val2[1], 0, nvalues[1], len1, len2);
        	System.arraycopy(val1[2], 0, nvalues[2], 0, len1);
    		System.arraycopy(val2[2], 0, nvalues[2], len1, len2);
    		this.diveMaxDepthField.setSamples(nvalues);
    		} catch (BriviNiaException e) {
    			System.out.println("Trouble joining max depths "+e);
    		} catch (RemoteException e) {
    			System.out.println("Trouble joining max depths "+e);
    		}
    	} else {
    		this.diveMaxDepthField = maxdepth;
    		}
    }
    
    public FlatField getDiveMaxDepthData() {return diveMaxDepthField;}
    
    public void setCruiseData(FlatField cruisedata) {this.cruiseField = cruisedata;}
    public FlatField getCruiseData() {return cruiseField;}
    
    public void setLLCruiseData(FlatField cruisedata) {this.cruiseLLField = cruisedata;}
    public FlatField getLLCruiseData() {return cruiseLLField;}
    
    public void setHauloutData(FlatField hauloutdata) {this.hauloutField = hauloutdata;}
    public FlatField getHauloutData() {return hauloutField;}
    
    public void setLLHauloutData(FlatField hauloutdata) {this.hauloutLLField = hauloutdata;}
    public FlatField getLLHauloutData() {return hauloutLLField;}
    
    // derived data
    public void setDerivedPeriodData(FlatField [] derivedata) {
    	if (derivedata == null) {
    		this.hasDerivedPeriodData = false;
    		this.derivedPeriodDataFlatFieldArray = null;
    	} else {
    		this.derivedPeriodDataFlatFieldArray = derivedata;
    		this.hasDerivedPeriodData = true;
    		}
    	}
    
    public FlatField[] getDerivedPeriodData() {return derivedPeriodDataFlatFieldArray;}
    
    /**
     * Same null-to-flag rule as setDerivedPeriodData.
     */
    public void setDerivedPointData(FlatField [] derivedata) {
    	if (derivedata == null) {
    		this.hasDerivedPointData = false;
    		this.derivedPointDataFlatFieldArray = null;
    	} else {
    		this.derivedPointDataFlatFieldArray = derivedata;
    		this.hasDerivedPointData = true;
    		}
    	}
    
    public FlatField[] getDerivedPointData() {return derivedPointDataFlatFieldArray;}
    
    // selected points
    private Data selectedSurfaceTrackPointsFlatField;
    private Data selectedDivePointsFlatField;
    private Data selectedHauloutPoints;
    private Data selectedCruisePoints;
    private Data selectedCTDtemperaturePoints;

    
    // when nothing is selected, a dummy FlatField with NaN samples is set on the reference

    public void setSelectedSurfaceTrackPoints(Data surfacetrackpoints) {
	this.selectedSurfaceTrackPointsFlatField = surfacetrackpoints;
	Data tmp = this.selectedSurfaceTrackPointsFlatField;
	if (this.selectedSurfaceTrackPointsFlatField == null) {
	    tmp = (Data) getDummySelectedPoints();
	    }
	try {
	    // The reference must be set up before this is called, or the NullPointerException is
	    // caught and only printed.
	    selectedTrackPointsRef.setData(tmp);
	    } catch (Exception e) {System.out.println(e);}
	}
    
    public Data getSelectedSurfaceTrackPoints() { return selectedSurfaceTrackPointsFlatField; }
    
    /**
     * Builds a one-sample field whose index domain and five range values are all NaN. This gives
     * the selection references something to hold when nothing is selected. The FunctionType's
     * range must have exactly five components to match nvalues. Returns null if BriviNia fails.
     */
    public Data getDummySelectedPoints () {
		double[][] nvalues = new double[5][1];
		float[][] ffsamples = {{Float.NaN}};
		Data ffnewdata = null;
    	
    	try {
    		Gridded1DSet nset = new Gridded1DSet(mvdt.getRealType("indexRT"), ffsamples, ffsamples[0].length);
    		FlatField nnf = new FlatField(mvdt.getFunctionType("argosIndexedLLRadTimeOrginalIndexFT"), nset);
    		nvalues[0][0] = Double.NaN;
    		nvalues[1][0] = Double.NaN;
    		nvalues[2][0] = Double.NaN;
    		nvalues[3][0] = Double.NaN;
    		nvalues[4][0] = Double.NaN;
    		nnf.setSamples(nvalues);
    		ffnewdata = nnf;
    		} catch (BriviNiaException e) {
    			System.out.println("Trouble make dummy selection point "+e);
    		} catch (RemoteException e) {
    			System.out.println("Trouble make dummy selection point "+e);
    		}
		return ffnewdata;
		}
    
    /**
     * Two views are kept. getSelectedDivePoints returns the raw argument, while
     * selectedDiveTimeDepthPoints swaps in the dummy for null or empty selections. The argument
     * must be a FlatField when non-null, or the cast throws ClassCastException outside the try.
     */
    public void setSelectedDivePoints(Data selectedpoint) {
	this.selectedDivePointsFlatField = selectedpoint;
	if (this.selectedDivePointsFlatField == null) {
		this.selectedDiveTimeDepthPoints = getDummySelectedPoints();
	} else {
		if (((FlatField)this.selectedDivePointsFlatField).getLength() > 0) {
			this.selectedDiveTimeDepthPoints = this.selectedDivePointsFlatField;
		} else {
			this.selectedDiveTimeDepthPoints = getDummySelectedPoints();
		}
	}
    	
	// The field can still be null here if building the dummy failed. Trying again usually gives
	// null again, and the reference is then set to null.
	Data tmp = this.selectedDiveTimeDepthPoints;
	if (tmp == null) {
	    tmp = (Data) getDummySelectedPoints();
	    }
	try {
	    selectedDivePointsRef.setData(tmp);
	    } catch (Exception e) {System.out.println(e);}
	}

    public Data getSelectedDivePoints() {
    	
	return selectedDivePointsFlatField;
	}
    
    public Data getSelectedDiveTimeDepthPoints() {
		return selectedDiveTimeDepthPoints;
		}
    
    /**
     * Same rule as the surface-track setter: the raw value is stored, and the dummy goes only on
     * the reference.
     */
    public void setSelectedHauloutPoints(Data selectedpoint) {
	this.selectedHauloutPoints = selectedpoint;
	Data tmp = this.selectedHauloutPoints;
	if (this.selectedHauloutPoints == null) {
	    tmp = (Data) getDummySelectedPoints();
	    }
	try {
	    selectedHauloutPointsRef.setData(tmp);
	    } catch (Exception e) {System.out.println(e);}
	}

    public Data getSelectedHauloutPoints() { return selectedHauloutPoints; }

    /**
     * Same rule as the surface-track setter: the raw value is stored, and the dummy goes only on
     * the reference.
     */
    public void setSelectedCruisePoints(Data selectedpoint) {
    this.selectedCruisePoints = selectedpoint;
    Data tmp = this.selectedCruisePoints;
    if (this.selectedCruisePoints == null) {
        tmp = (Data) getDummySelectedPoints();
        }
    try {
    	selectedCruisePointsRef.setData(tmp);
        } catch (Exception e) {System.out.println(e);}
    }

    public Data getSelectedCruisePoints() { return selectedCruisePoints; }

    /**
     * Same rule as the surface-track setter: the raw value is stored, and the dummy goes only on
     * the reference.
     */
    public void setSelectedCTDtemperaturePoints(Data selectedpoint) {
    this.selectedCTDtemperaturePoints = selectedpoint;
    Data tmp = this.selectedCTDtemperaturePoints;
    if (this.selectedCTDtemperaturePoints == null) {
        tmp = (Data) getDummySelectedPoints();
        }
    try {
    	selectedCTDTemperaturePointsRef.setData(tmp);
        } catch (Exception e) {System.out.println(e);}
    }

    public Data getSelectedCTDtemperaturePoints() { return selectedCTDtemperaturePoints; }

}
