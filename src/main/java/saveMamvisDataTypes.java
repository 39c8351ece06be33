/*
 * Builds three name-keyed tables of data types and a table of default settings, then saves all
 * four through an XmlObjectStore backed by a single resource file in the working directory. Real
 * and text types are entered directly. addRTTtoHT and addEVTtoHT assemble tuple and earth vector
 * types from names already in the real-type table. addFTtoHT assembles function types from names
 * in any of the three tables. Every helper resolves names by lookup, so the call order in saveData
 * is a dependency order. The tables are public fields that saveData allocates, so the helpers work
 * only after saveData has created them.
 */
import java.util.ArrayList;
import java.util.Hashtable;

import ucar.unidata.xml.XmlEncoder;
import ucar.unidata.xml.XmlObjectStore;
import ucar.unidata.xml.XmlResourceCollection;
import ucar.visad.VisADPersistence;

import brivinia.CommonUnit;
import brivinia.EarthVectorType;
import brivinia.FunctionType;
import brivinia.MathType;
import brivinia.Real;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.SI;
import brivinia.TextType;
import brivinia.UnitException;
import brivinia.BriviNiaException;
import brivinia.data.units.DefaultUnitsDB;
import brivinia.data.units.UnitsDB;

/**
  Builds the Mamvis BriviNia data types and defaults and saves them through an XmlObjectStore
*/
public class saveMamvisDataTypes{
  /**
   * Maps each short name to a RealType, or to a TextType for argosTextRT. It is null until
   * saveData creates it, and several names point at the same object: argosDepthRT and argosDBarRT
   * share argosAltRT's entry.
   */
  public Hashtable mamvisRealTypesHT;
  /**
   * Holds both RealTupleType and EarthVectorType entries, because addEVTtoHT writes here too.
   * addFTtoHT checks this table before the real-type table when resolving domains, and after the
   * function-type table when resolving ranges.
   */
  public Hashtable mamvisRealTupleTypesHT;
  /**
   * Filled only by addFTtoHT, which also reads it first when resolving a range; that is how
   * function types nest inside one another.
   */
  public Hashtable mamvisFunctionTypesHT;  
  /**
   * Created late in saveData, after the three type tables have been saved once. Its Real values
   * are built on entries of mamvisRealTypesHT, so it can only be filled after that table.
   */
  public Hashtable mamvisDefaultsHT;  

  /**
   * The defaults table gets Boolean.TRUE and -1.0 written as literals near the end of saveData,
   * not read from these two fields, so changing the fields alone does not change what is saved.
   */
  public boolean verticalUpPostive = true;
  public double depthFactor = -1.0;

  /**
   * Assigned once in saveData. When DefaultUnitsDB.instance() throws, the exception is only
   * printed and the field keeps its prior value, yet the Centigrade lookups further down still
   * call get on it.
   */
  public UnitsDB defUnitDB;

  /**
   * The components follow the order of realTypeNames, so {"argosLonRT","argosLatRT"} and
   * {"argosLatRT","argosLonRT"} produce two different tuple types. Every name must already be in
   * mamvisRealTypesHT. A BriviNiaException is only printed, which leaves the tuple name unregistered,
   * and anything later built on that name then fails its lookup. Putting a name a second time
   * replaces the first entry.
   */
  public void addRTTtoHT(String realTupleTypeName, String[] realTypeNames){
    // One slot per name, filled in the given order; a name missing from the table leaves null in
    // its slot, since Hashtable.get returns null for an absent key.
    RealType[] realTypes = new RealType[realTypeNames.length];
    for(int i=0;i<realTypeNames.length;i++){
      // The cast requires every name to map to a RealType. argosTextRT holds a TextType, so
      // passing it here raises ClassCastException, which the BriviNiaException catch below does
      // not handle.
      realTypes[i] = (RealType)mamvisRealTypesHT.get(realTypeNames[i]);
    }
    try{
      // The put runs only if the constructor returns, so a failed construction leaves any earlier
      // entry under the same name untouched, and saveData carries on with its next call.
      mamvisRealTupleTypesHT.put(realTupleTypeName, new RealTupleType(realTypes));
      System.out.println("realTupleTypeName="+realTupleTypeName+
	" got="+mamvisRealTupleTypesHT.get(realTupleTypeName));
    }
    catch(BriviNiaException ve){System.out.println(ve);}
  }

  /**
   * Uses the same lookup as addRTTtoHT but builds an EarthVectorType and stores it in the tuple
   * table. addFTtoHT can therefore use it as a domain or range through its tuple lookup, as
   * lonLat_flow1FT does with flow1EVT. The same cast and missing-name rules apply here.
   */
  public void addEVTtoHT(String earthVectorTypeName, String[] realTypeNames){
    RealType[] realTypes = new RealType[realTypeNames.length];
    for(int i=0;i<realTypeNames.length;i++){
      realTypes[i] = (RealType)mamvisRealTypesHT.get(realTypeNames[i]);
    }
    try{
      mamvisRealTupleTypesHT.put(earthVectorTypeName, new EarthVectorType(realTypes));
      System.out.println("earthVectorTypeName="+earthVectorTypeName+
	" got="+mamvisRealTupleTypesHT.get(earthVectorTypeName));
    }
    catch(BriviNiaException ve){System.out.println(ve);}
  }

  /**
   * Resolves names by table precedence. The domain is looked for among tuple types first, then
   * among real types. The range is looked for among function types, then tuple types, then real
   * types. A name therefore has to be registered before any function type that uses it, so inner
   * function types must be added before the outer ones that take them as range. If a name exists
   * in more than one table, the earlier table wins. A BriviNiaException is only printed and no entry
   * is stored.
   */
  public void addFTtoHT(String functionTypeName, String domainName, String rangeName){
    // Lookup, construction and put share one try block, so a failed FunctionType construction
    // prints the exception and skips only this name. Every table value is a MathType, so the casts
    // inside do not fail on type.
    try{
      MathType domain;
      // containsKey, not a null check on get, picks the table, so a name present in the tuple
      // table is taken from there even if the real-type table also holds it.
      if(mamvisRealTupleTypesHT.containsKey(domainName)){
        domain = (MathType)mamvisRealTupleTypesHT.get(domainName);
      }
      else{
        domain = (MathType)mamvisRealTypesHT.get(domainName);
      }
      MathType range;
      // Checking function types first is what lets a function type take another function type as
      // its range.
      if(mamvisFunctionTypesHT.containsKey(rangeName)){
        range = (MathType)mamvisFunctionTypesHT.get(rangeName);
      }
      else if(mamvisRealTupleTypesHT.containsKey(rangeName)){
        range = (MathType)mamvisRealTupleTypesHT.get(rangeName);
      }
      else{
        range = (MathType)mamvisRealTypesHT.get(rangeName);
      }
      System.out.println("domain="+domainName+" range="+rangeName);
      System.out.println(domain);
      System.out.println(range);
      // The FunctionType is built from whatever the lookups returned; a name absent from every
      // table reaches the constructor as null from the last get.
      mamvisFunctionTypesHT.put(functionTypeName, new FunctionType(domain,range));
    }
    catch(BriviNiaException ve){System.out.println(ve);}
  }

  /**
   * Builds the type tables and the defaults table and writes them to the resource store
   *
   */
  public void saveData(){
    System.out.println("In java code");
    // The printed directory is what the relative path "./mamvisresources.xml" below resolves
    // against.
    System.out.println("cd:"+System.getProperty("user.dir"));
    try{
     // Has to run before the real types are built, because the temperature types take their
     // Centigrade unit from this database.
     defUnitDB = DefaultUnitsDB.instance();}
    catch(UnitException ue){System.out.println("unit exception "+ue);}


    ArrayList xmlResourceFileNamesAL = new ArrayList();
    // The list has a single entry, so the collection below has this one file as its only source.
    xmlResourceFileNamesAL.add("./mamvisresources.xml");
    XmlEncoder xmlEncoder = new XmlEncoder();
    // VisADPersistence is initialised on the encoder first. The two class-specific delegates are
    // then added to the same encoder, all before any object is put into the store.
    VisADPersistence.init(xmlEncoder);
    MamvisFunctionTypeXMLDelegate mamvisFunctionTypeXMLDelegate = new MamvisFunctionTypeXMLDelegate();
    // Delegates are keyed by class, so the FunctionType and EarthVectorType values in the tables
    // are encoded through them.
    xmlEncoder.addDelegateForClass(FunctionType.class, mamvisFunctionTypeXMLDelegate);
    MamvisEarthVectorTypeXMLDelegate mamvisEarthVectorTypeXMLDelegate = new MamvisEarthVectorTypeXMLDelegate();
    xmlEncoder.addDelegateForClass(EarthVectorType.class, mamvisEarthVectorTypeXMLDelegate);
    // The store is given this encoder, the same object that carries the delegates registered
    // above.
    XmlObjectStore xmlObjectStore = new XmlObjectStore(xmlEncoder);
    // The first argument is the collection's id; the second is the one-file list built above.
    XmlResourceCollection xmlResourceCollection = new XmlResourceCollection("Mamvisresources", xmlResourceFileNamesAL);
    System.out.println(xmlResourceCollection.getWritable());

    // Binds the store to the resource collection; the puts and saves below go through this
    // binding.
    xmlObjectStore.init(xmlResourceCollection);

    System.out.println("user dir:"+xmlObjectStore.getUserDirectory());
    System.out.println("user tmp dir:"+xmlObjectStore.getUserTmpDirectory());

    // The tables are allocated afresh on every call, so a second saveData call starts from empty
    // tables rather than adding to earlier ones. The initial capacity of 20 grows automatically as
    // more entries are put.
    mamvisRealTypesHT = new Hashtable(20);
    mamvisRealTupleTypesHT = new Hashtable(20);
    mamvisFunctionTypesHT = new Hashtable(20);

    System.out.println("beginning to put things in the HashTable");
    // dummyRT is RealType.Generic; argosDepthDummyRTT and argosTimeLonLatDepthDummyOrginalIndexRTT
    // use it as a component.
    mamvisRealTypesHT.put("dummyRT", RealType.Generic);
    // Longitude and Latitude carry CommonUnit.degree. The Real bounds in the defaults table are
    // built on these two entries.
    mamvisRealTypesHT.put("argosLonRT", RealType.getRealType("Longitude", CommonUnit.degree));
    mamvisRealTypesHT.put("argosLatRT", RealType.getRealType("Latitude", CommonUnit.degree));
    mamvisRealTypesHT.put("argosAltRT" , RealType.getRealType("Altitude", CommonUnit.meter));
    mamvisRealTypesHT.put("argosDaylightRT" , RealType.getRealType("argosDaylightRT", CommonUnit.meter));
    // Not a new type: this name, and argosDBarRT on the next line, get the very object stored
    // under argosAltRT. Any tuple or function type built from either name therefore holds the
    // Altitude type.
    mamvisRealTypesHT.put("argosDepthRT", mamvisRealTypesHT.get("argosAltRT"));
    mamvisRealTypesHT.put("argosDBarRT", mamvisRealTypesHT.get("argosAltRT"));
    // Date/Time is in SI seconds, which matches the seconds arithmetic on currentTime in the
    // defaults.
    mamvisRealTypesHT.put("argosTimeRT", RealType.getRealType("Date/Time", SI.second));
    // A TextType stored in the real-type table. addFTtoHT accepts it as a range through its
    // MathType cast, as argosTimeDepthLonLat_TextFT does, but addRTTtoHT's RealType cast would
    // reject it.
    mamvisRealTypesHT.put("argosTextRT", TextType.getTextType("argosTextRT"));
    mamvisRealTypesHT.put("argosVMaskRT", RealType.getRealType("VMask"));
    mamvisRealTypesHT.put("actualMaskRT", RealType.getRealType("Mask"));
    mamvisRealTypesHT.put("argosLocQualityRT", RealType.getRealType("LocationQuality"));
    mamvisRealTypesHT.put("argosCheckSumRT", RealType.getRealType("CheckSum"));
    mamvisRealTypesHT.put("displayLocationQualityRT", RealType.getRealType("DisplayLQ"));
    mamvisRealTypesHT.put("argosNumSatsRT", RealType.getRealType("NumSats"));
    mamvisRealTypesHT.put("argosResidualRT", RealType.getRealType("Residuals"));
    mamvisRealTypesHT.put("displayResidualRT", RealType.getRealType("DisplayResiduals"));
    mamvisRealTypesHT.put("positionMarkerRT", RealType.getRealType("PositionMarkers"));
    mamvisRealTypesHT.put("markerSizeRT", RealType.getRealType("MarkerSize"));
    mamvisRealTypesHT.put("markerHeightRT", RealType.getRealType("MarkerHeight"));
    mamvisRealTypesHT.put("argosSwimSpeedRT", RealType.getRealType("Speed", CommonUnit.meterPerSecond));

    // These time types are named apart from Date/Time and serve as domains of the gridded function
    // types, such as sstTimeRT in ssttime_lonLat_temperatureFT.
    mamvisRealTypesHT.put("sshTimeRT", RealType.getRealType("seaSurfHeightTime"));
    mamvisRealTypesHT.put("seaIceTimeRT", RealType.getRealType("seaIceTime"));
    mamvisRealTypesHT.put("sstTimeRT", RealType.getRealType("sstTime"));

    // flow1TimeRT and flow2TimeRT are the domains of the flow1Time_ and flow2Time_ function types
    // below.
    mamvisRealTypesHT.put("flow1TimeRT", RealType.getRealType("Flow1Time"));
    mamvisRealTypesHT.put("flow2TimeRT", RealType.getRealType("Flow2Time"));

    // Same names and unit as argosLatRT and argosLonRT above, kept under separate keys for the
    // bathymetry tuples.
    mamvisRealTypesHT.put("bathLatType", RealType.getRealType("Latitude", CommonUnit.degree));
    mamvisRealTypesHT.put("bathLonType", RealType.getRealType("Longitude", CommonUnit.degree));
    mamvisRealTypesHT.put("bathAltType", RealType.getRealType("Altitude-Bathymetry", CommonUnit.meter));
    mamvisRealTypesHT.put("bathAltType2", RealType.getRealType("Altitude-Bathymetry2", CommonUnit.meter));
    mamvisRealTypesHT.put("seaIceRT", RealType.getRealType("PercentSeaIce", CommonUnit.dimensionless));
    mamvisRealTypesHT.put("seaIceIsoRT", RealType.getRealType("PercentSeaIceIso", CommonUnit.dimensionless));
    mamvisRealTypesHT.put("sshRT", RealType.getRealType("SeaSurfaceHeight", CommonUnit.dimensionless));
    mamvisRealTypesHT.put("sshIsoRT", RealType.getRealType("SeaSurfaceHeightIso", CommonUnit.dimensionless));

    // The U and V components are paired into flow1EVT and flow2EVT by addEVTtoHT below.
    mamvisRealTypesHT.put("flow1URT" , RealType.getRealType("Flow1Ucomp", CommonUnit.meterPerSecond));
    mamvisRealTypesHT.put("flow1VRT" , RealType.getRealType("Flow1Vcomp", CommonUnit.meterPerSecond));
    mamvisRealTypesHT.put("flow2URT" , RealType.getRealType("Flow2Ucomp", CommonUnit.meterPerSecond));
    mamvisRealTypesHT.put("flow2VRT" , RealType.getRealType("Flow2Vcomp", CommonUnit.meterPerSecond));

    // Centigrade is looked up by name in defUnitDB, which saveData set above.
    mamvisRealTypesHT.put("temperatureRT", RealType.getRealType("Temperature", defUnitDB.get("Centigrade")));
    mamvisRealTypesHT.put("temperatureIsoRT", RealType.getRealType("TemperatureIso", defUnitDB.get("Centigrade")));
    mamvisRealTypesHT.put("salinityRT", RealType.getRealType("Salinity"));
    mamvisRealTypesHT.put("salinityIsoRT", RealType.getRealType("SalinityIso"));
    mamvisRealTypesHT.put("conductivityRT", RealType.getRealType("Conductivity"));
    mamvisRealTypesHT.put("conductivityIsoRT", RealType.getRealType("ConductivityIso"));
    mamvisRealTypesHT.put("chlorophyllRT", RealType.getRealType("Chlorophyll"));
    mamvisRealTypesHT.put("chlorophyllIsoRT", RealType.getRealType("ChlorophyllIso"));
    // get the same RTs as above for consistancy across differnt indices
    mamvisRealTypesHT.put("argosTemperatureRT", RealType.getRealType("Temperature", defUnitDB.get("Centigrade")));
    mamvisRealTypesHT.put("argosConductivityRT", RealType.getRealType("Conductivity"));
    mamvisRealTypesHT.put("argosChlorophyllRT", RealType.getRealType("Chlorophyll"));
    mamvisRealTypesHT.put("argosSalinityRT", RealType.getRealType("Salinity"));
    mamvisRealTypesHT.put("argosTemperatureIsoRT", RealType.getRealType("TemperatureIso", defUnitDB.get("Centigrade")));
    mamvisRealTypesHT.put("argosConductivityIsoRT", RealType.getRealType("ConductivityIso"));
    mamvisRealTypesHT.put("argosChlorophyllIsoRT", RealType.getRealType("ChlorophyllIso"));
    mamvisRealTypesHT.put("argosSalinityIsoRT", RealType.getRealType("SalinityIso"));

    // heightType is the height component of dispHeightArgosLonLatRTT, bathLonLatDisplayHeightRTT
    // and the argosTimeDispHeight tuples.
    mamvisRealTypesHT.put("heightType", RealType.getRealType("DecorationHeight")); 
    mamvisRealTypesHT.put("bathIsoAltType", RealType.getRealType("Altitude-Contours",SI.meter));
    mamvisRealTypesHT.put("bathIsoAltType2", RealType.getRealType("Altitude-Contours2",SI.meter));
    // indexRT is the domain of the argosIndexed function types, and indexRT2 the domain of
    // argosIndexedIndexedLLRadTimeOrginalIndexFT.
    mamvisRealTypesHT.put("indexRT", RealType.getRealType("index")); //for indices
    mamvisRealTypesHT.put("indexRT2", RealType.getRealType("index2")); //for indices of indices
    mamvisRealTypesHT.put("indexRT3", RealType.getRealType("index3")); //for indices of indices of indices
    // orginalIndexRT is used both as a tuple component and as the domain of the argosOrginalIndex
    // function types.
    mamvisRealTypesHT.put("orginalIndexRT", RealType.getRealType("orginalIndex"));
    mamvisRealTypesHT.put("percentRT", RealType.getRealType("percent")); // for 0-100 data
    mamvisRealTypesHT.put("countRT", RealType.getRealType("count"));
    mamvisRealTypesHT.put("qualControlDummyRT", RealType.getRealType("qualControlDummyRT")); 
    mamvisRealTypesHT.put("qualControlColRT", RealType.getRealType("qualControlCol"));
    mamvisRealTypesHT.put("categoryRT", RealType.getRealType("category"));

    // imageIntensityRT is the range of lonLat_imageIntesityFT.
    mamvisRealTypesHT.put("imageIntensityRT", RealType.getRealType("imageIntensityRT"));
    mamvisRealTypesHT.put("imageRedIntensityRT", RealType.getRealType("imageRedIntensityRT"));
    mamvisRealTypesHT.put("imageGreenIntensityRT", RealType.getRealType("imageGreenIntensityRT"));
    mamvisRealTypesHT.put("imageBlueIntensityRT", RealType.getRealType("imageBlueIntensityRT"));
    mamvisRealTypesHT.put("imageAlphaRT", RealType.getRealType("imageAlphaRT"));
    mamvisRealTypesHT.put("imageLongitudeRT", RealType.getRealType("imageLongitudeRT"));
    mamvisRealTypesHT.put("imageLatitudeRT", RealType.getRealType("imageLatitudeRT"));

    System.out.println("put the RealTypes");

    // Tuple types start here, after all real types, because addRTTtoHT reads only the real-type
    // table.
    addRTTtoHT("argosTimeLocQualityRTT", new String[]{"argosTimeRT", "argosLocQualityRT"});
    addRTTtoHT("argosTimeCheckSumRTT", new String[]{"argosTimeRT", "argosCheckSumRT"});
    addRTTtoHT("argosTimeLocQualityDisplayVMaskRTT", new String[]{"argosTimeRT", "displayLocationQualityRT", "argosVMaskRT"});
    addRTTtoHT("argosTimeLocQualityVMaskLocQualityDisplayRTT", new String[]{"argosTimeRT", "argosLocQualityRT", "argosVMaskRT", "displayLocationQualityRT"});
    addRTTtoHT("argosTimeDepthRTT", new String[]{"argosTimeRT", "argosDepthRT"});
    addRTTtoHT("argosTimeDaylightRTT", new String[]{"argosTimeRT", "argosDaylightRT"});
    // Registered under a name ending in RT, but it lives in the tuple table. addFTtoHT finds it at
    // argosDepthDaylightTimeFT because the tuple table is checked before the real-type table.
    addRTTtoHT("argosDepthDaylightRT", new String[]{"argosDepthRT", "argosDaylightRT"});
    addRTTtoHT("argosTimeDepthDaylightRTT", new String[]{"argosTimeRT", "argosDepthRT", "argosDaylightRT"});
    // The same two components in opposite order give two distinct types: argosLonLatRTT has
    // longitude first and argosLatLonRTT has latitude first.
    addRTTtoHT("argosLonLatRTT", new String[]{"argosLonRT", "argosLatRT"});
    addRTTtoHT("argosLatLonRTT", new String[]{"argosLatRT", "argosLonRT"});
    addRTTtoHT("argosLonLatRadRTT", new String[]{"argosLonRT", "argosLatRT", "argosAltRT"});
    addRTTtoHT("argosAltLonLatRTT", new String[]{"argosAltRT", "argosLonRT", "argosLatRT"});
    addRTTtoHT("argosLonLatTimeLocQualityRTT", new String[]{"argosLonRT", "argosLatRT", "argosTimeRT", "argosLocQualityRT"});
    addRTTtoHT("argosLonLatTimeLocQualityDisplayRTT", new String[]{"argosLonRT", "argosLatRT", "argosTimeRT", "displayLocationQualityRT"});
    addRTTtoHT("argosLonLatTimeLocResidualRTT", new String[]{"argosLonRT", "argosLatRT", "argosTimeRT", "argosResidualRT"});
    addRTTtoHT("argosLonLatTimeResidualDisplayRTT", new String[]{"argosLonRT", "argosLatRT", "argosTimeRT", "displayResidualRT"});
    addRTTtoHT("argosTimeLonLatLqVmaskDlqActualmaskRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosLocQualityRT", "argosVMaskRT", "displayLocationQualityRT", "actualMaskRT"});
    addRTTtoHT("argosTimeLonLatNSatsResidualsVmaskDisplayResidualsActualmaskRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT" , "argosNumSatsRT", "argosResidualRT", "argosVMaskRT", "displayResidualRT", "actualMaskRT"});
    addRTTtoHT("argosDepthLonLatRTT", new String[]{"argosDepthRT" , "argosLonRT", "argosLatRT"});
    addRTTtoHT("dispHeightArgosLonLatRTT", new String[]{"heightType" , "argosLonRT", "argosLatRT"});
    addRTTtoHT("argosTimeRadLonLatRTT", new String[]{"argosTimeRT", "argosAltRT", "argosLonRT", "argosLatRT"});
    // Built from bathLonType, bathLatType and bathAltType, so the height component here is
    // Altitude-Bathymetry rather than the Altitude type of the argos tuples.
    addRTTtoHT("bathLonLatRadRTT", new String[]{"bathLonType", "bathLatType", "bathAltType"}); // raised bathymetry
    addRTTtoHT("bathLonLatRTT", new String[]{"bathLonType", "bathLatType"});
    addRTTtoHT("bathLatLonRTT", new String[]{"bathLatType", "bathLonType"});
    addRTTtoHT("bathLonLatDisplayHeightRTT", new String[]{"bathLonType", "bathLatType", "heightType"});
    addRTTtoHT("argosTimeRadLonLatOrginalIndexRTT", new String[]{"argosTimeRT", "argosAltRT", "argosLonRT", "argosLatRT", "orginalIndexRT"});
    addRTTtoHT("argosTimeLonLatRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT"});
    addRTTtoHT("argosTimeDepthLonLatRTT", new String[]{"argosTimeRT", "argosDepthRT", "argosLonRT", "argosLatRT"});
    addRTTtoHT("argosTimeDispHeightArgosLonLatRTT", new String[]{"argosTimeRT", "heightType", "argosLonRT", "argosLatRT"});
    addRTTtoHT("argosTimeDepthLonLatPosMarkerMarkerSizeRTT", new String[]{"argosTimeRT", "argosDepthRT", "argosLonRT", "argosLatRT", "positionMarkerRT", "markerSizeRT"});
    addRTTtoHT("argosTimeDispHeightArgosLonLatPosMarkerMarkerSizeRTT", new String[]{"argosTimeRT", "heightType", "argosLonRT", "argosLatRT", "positionMarkerRT", "markerSizeRT"});
    // Five components, where the depth slot is the Altitude object through the argosDepthRT alias.
    addRTTtoHT("argosTimeLonLatDepthTempRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosDepthRT", "argosTemperatureRT"});
    addRTTtoHT("argosTimeLonLatDepthSalRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosDepthRT", "argosSalinityRT"});
    addRTTtoHT("argosTimeLonLatDepthCondRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosDepthRT", "argosConductivityRT"});
    addRTTtoHT("argosTimeLonLatDepthChloroRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosDepthRT", "argosChlorophyllRT"});
    addRTTtoHT("argosDepthDummyRTT", new String[]{"argosDepthRT", "dummyRT"});
    addRTTtoHT("argosTimeDepthOrginalIndexRTT", new String[]{"argosTimeRT", "argosDepthRT", "orginalIndexRT"});
    addRTTtoHT("argosDepthOrginalIndexRTT", new String[]{"argosDepthRT", "orginalIndexRT"});
    addRTTtoHT("argosLonLatDepthOrginalIndexRTT", new String[]{"argosLonRT", "argosLatRT", "argosDepthRT", "orginalIndexRT"});
    addRTTtoHT("argosTimeLonLatDepthTempOrginalIndexRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosDepthRT", "argosTemperatureRT", "orginalIndexRT"});
    addRTTtoHT("argosTimeLonLatDepthOrginalIndexRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosDepthRT", "orginalIndexRT"});
    addRTTtoHT("argosTimeLonLatDepthSalOrginalIndexRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosDepthRT", "argosSalinityRT", "orginalIndexRT"});
    addRTTtoHT("argosTimeLonLatDepthCondOrginalIndexRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosDepthRT", "argosConductivityRT", "orginalIndexRT"});
    addRTTtoHT("argosTimeLonLatDepthChloroOrginalIndexRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosDepthRT", "argosChlorophyllRT", "orginalIndexRT"});
    addRTTtoHT("argosTimeLonLatDepthDummyOrginalIndexRTT", new String[]{"argosTimeRT", "argosLonRT", "argosLatRT", "argosDepthRT", "dummyRT", "orginalIndexRT"});
    // These pair time with the unprefixed sample types; they become the ranges of the
    // argosLonLatRad_Time function types below.
    addRTTtoHT("argosTimeTempRTT", new String[]{"argosTimeRT", "temperatureRT"});
    addRTTtoHT("argosTimeTempIsoRTT", new String[]{"argosTimeRT", "temperatureIsoRT"});
    addRTTtoHT("argosTimeSalRTT", new String[]{"argosTimeRT", "salinityRT"});
    addRTTtoHT("argosTimeSalIsoRTT", new String[]{"argosTimeRT", "salinityIsoRT"});
    addRTTtoHT("argosTimeCondRTT", new String[]{"argosTimeRT", "conductivityRT"});
    addRTTtoHT("argosTimeCondIsoRTT", new String[]{"argosTimeRT", "conductivityIsoRT"});
    addRTTtoHT("argosTimeChloroRTT", new String[]{"argosTimeRT", "chlorophyllRT"});
    addRTTtoHT("argosTimeChloroIsoRTT", new String[]{"argosTimeRT", "chlorophyllIsoRT"});

    // Earth vector types come after the real types they read and before any function type that
    // names them.
    addEVTtoHT("flow1EVT", new String[]{"flow1URT" , "flow1VRT"});
    addEVTtoHT("flow2EVT", new String[]{"flow2URT" , "flow2VRT"});

    System.out.println("put the RealTupleTypes");

    // Function types come last because addFTtoHT reads all three tables. Order inside this block
    // matters too, since a range may name an earlier function type.
    addFTtoHT("argosTimeDepthFT", "argosDepthRT", "argosTimeRT");
    addFTtoHT("argosDepthTimeFT", "argosTimeRT", "argosDepthRT");
    addFTtoHT("argosDepthDaylightTimeFT", "argosTimeRT", "argosDepthDaylightRT");
    addFTtoHT("argosLLRadTimeFT", "argosTimeRT", "argosAltLonLatRTT");
    addFTtoHT("argosLLDepthTimeFT", "argosTimeRT", "argosDepthLonLatRTT");
    addFTtoHT("argosTime_RadLonLatFT", "argosTimeRT", "argosAltLonLatRTT");
    addFTtoHT("argosTime_LonLatFT", "argosTimeRT", "argosLonLatRTT");
    addFTtoHT("argosTime_DepthOrginalIndexFT", "argosTimeRT", "argosDepthOrginalIndexRTT");
    addFTtoHT("argosTime_DepthOrginalIndexFT", "argosTimeRT", "argosDepthOrginalIndexRTT");
    addFTtoHT("argosTime_DepthLonLatOrginalIndexFT", "argosTimeRT", "argosLonLatDepthOrginalIndexRTT");
    addFTtoHT("argosTime_DepthDummyFT", "argosTimeRT", "argosDepthDummyRTT");
    addFTtoHT("lonLat_temperatureFT", "argosLonLatRTT", "temperatureRT");
    addFTtoHT("lonLat_temperatureIsoFT", "argosLonLatRTT", "temperatureIsoRT");
    addFTtoHT("lonLat_seaIceFT", "argosLonLatRTT", "seaIceRT");
    addFTtoHT("lonLat_seaIceIsoFT", "argosLonLatRTT", "seaIceIsoRT");
    addFTtoHT("lonLat_sshFT", "argosLonLatRTT", "sshRT");
    addFTtoHT("lonLat_sshIsoFT", "argosLonLatRTT", "sshIsoRT");

    addFTtoHT("lonLat_flow1UFT", "argosLonLatRTT", "flow1URT");
    addFTtoHT("lonLat_flow2UFT", "argosLonLatRTT", "flow2URT");
    addFTtoHT("lonLat_flow1VFT", "argosLonLatRTT", "flow1VRT");
    addFTtoHT("lonLat_flow2VFT", "argosLonLatRTT", "flow2VRT");
    // Trace: the domain argosLonLatRTT is found in the tuple table. The range flow1EVT is not a
    // function type, so the tuple-table check returns the EarthVectorType.
    addFTtoHT("lonLat_flow1FT", "argosLonLatRTT", "flow1EVT");
    addFTtoHT("lonLat_flow2FT", "argosLonLatRTT", "flow2EVT");

    addFTtoHT("lonLat_imageIntesityFT", "argosLonLatRTT", "imageIntensityRT");

    // The range lonLat_temperatureFT was registered earlier in this block, so the function-table
    // check finds it and time maps to a longitude-latitude field. Placed above that call, the
    // lookup would fall through to the real-type table and return null.
    addFTtoHT("time_lonLat_temperatureFT", "argosTimeRT", "lonLat_temperatureFT");
    addFTtoHT("time_lonLat_temperatureIsoFT", "argosTimeRT", "lonLat_temperatureIsoFT");
    addFTtoHT("ssttime_lonLat_temperatureFT", "sstTimeRT", "lonLat_temperatureFT");
    addFTtoHT("ssttime_lonLat_temperatureIsoFT", "sstTimeRT", "lonLat_temperatureIsoFT");
    addFTtoHT("seaIceTime_lonLat_seaIceFT", "seaIceTimeRT", "lonLat_seaIceFT");
    addFTtoHT("seaIceTime_lonLat_seaIceIsoFT", "seaIceTimeRT", "lonLat_seaIceIsoFT");
    addFTtoHT("sshTime_lonLat_sshFT", "sshTimeRT", "lonLat_sshFT");
    addFTtoHT("sshTime_lonLat_sshIsoFT", "sshTimeRT", "lonLat_sshIsoFT");

    addFTtoHT("flow1Time_lonLat_flow1UFT", "flow1TimeRT", "lonLat_flow1UFT");
    addFTtoHT("flow2Time_lonLat_flow2UFT", "flow2TimeRT", "lonLat_flow2UFT");
    addFTtoHT("flow1Time_lonLat_flow1VFT", "flow1TimeRT", "lonLat_flow1VFT");
    addFTtoHT("flow2Time_lonLat_flow2VFT", "flow2TimeRT", "lonLat_flow2VFT");
    addFTtoHT("flow1Time_lonLat_flow1FT", "flow1TimeRT", "lonLat_flow1FT");
    addFTtoHT("flow2Time_lonLat_flow2FT", "flow2TimeRT", "lonLat_flow2FT");

    addFTtoHT("argosDepthLonLat_TimeFT", "argosDepthLonLatRTT", "argosTimeRT");
    addFTtoHT("argosDepthLonLat_TimeFT", "argosDepthLonLatRTT", "argosTimeRT");
    addFTtoHT("argosAltLonLat_TimeFT", "argosAltLonLatRTT", "argosTimeRT");
    addFTtoHT("argosAltLonLat_TimeDaylightFT", "argosAltLonLatRTT", "argosTimeDaylightRTT");
    addFTtoHT("argosAltLonLat_TimeLocQualityFT", "argosAltLonLatRTT", "argosTimeLocQualityRTT");
    addFTtoHT("argosAltLonLat_TimeLocQualityDisplayVMaskFT", "argosAltLonLatRTT", "argosTimeLocQualityDisplayVMaskRTT");
    addFTtoHT("argosAltLonLat_TimeLQVMaskLQDisplayFT", "argosAltLonLatRTT", "argosTimeLocQualityVMaskLocQualityDisplayRTT");
    addFTtoHT("argosAltLonLat_LocQualityFT", "argosAltLonLatRTT", "argosLocQualityRT");
    addFTtoHT("bathLonLatToSeaIceFT", "bathLonLatRTT", "seaIceRT");
    addFTtoHT("bathLonLatToSshFT", "bathLonLatRTT", "sshRT");
    addFTtoHT("bathLonLatRadToSeaIceFT", "bathLonLatRadRTT", "seaIceRT");
    addFTtoHT("bathLonLatRadToSshFT", "bathLonLatRadRTT", "sshRT");
    addFTtoHT("argosIndex_TimeLonLatDepthOrginalIndexFT", "indexRT", "argosTimeLonLatDepthOrginalIndexRTT");
    addFTtoHT("argosIndexedLLRadTimeFT", "indexRT", "argosTimeRadLonLatRTT");
    addFTtoHT("argosIndexedDepthTimeFT", "indexRT", "argosTimeDepthRTT");
    addFTtoHT("argosIndexedDepthTimeDaylightFT", "indexRT", "argosTimeDepthDaylightRTT");
    // The range argosAltLonLat_TimeFT is a function type registered above, giving an
    // index-to-function nesting.
    addFTtoHT("argosIndexedRadLLTimeFT", "indexRT", "argosAltLonLat_TimeFT");
    addFTtoHT("argosIndexedLLRadTimeFTFT", "indexRT", "argosDepthLonLat_TimeFT");
    addFTtoHT("argosIndexedLLRadTimeFTFT", "indexRT", "argosLLRadTimeFT");
    addFTtoHT("argosIndexedIndexedDepthTimeFT", "indexRT", "argosIndexedDepthTimeFT");
    addFTtoHT("argosIndexedDepthTimeFTFT", "indexRT", "argosDepthTimeFT");
    addFTtoHT("argosIndexedTimeDepthFTFT", "indexRT", "argosTimeDepthFT");
    addFTtoHT("argosIndexedTimeDepthFTFT", "indexRT", "argosTimeDepthFT");
    addFTtoHT("argosIndexedLLRadTimeOrginalIndexFT", "indexRT", "argosTimeRadLonLatOrginalIndexRTT");
    // Two levels of index: indexRT2 is the domain, and the range is the indexRT function type put
    // on the line before.
    addFTtoHT("argosIndexedIndexedLLRadTimeOrginalIndexFT", "indexRT2", "argosIndexedLLRadTimeOrginalIndexFT");
    addFTtoHT("argosOrginalIndex_argosTimeLonLatLqVmaskDlqActualmaskFT", "orginalIndexRT", "argosTimeLonLatLqVmaskDlqActualmaskRTT");
    addFTtoHT("argosOrginalIndex_argosTimeLonLatNumSatsResidualsVmaskDisplayResidualsActualmaskFT", "orginalIndexRT", "argosTimeLonLatNSatsResidualsVmaskDisplayResidualsActualmaskRTT");
    addFTtoHT("argosOrginalIndex_argosTimeFT", "orginalIndexRT", "argosTimeRT");
    addFTtoHT("argosOrginalIndex_argosTimeCheckSumFT", "orginalIndexRT", "argosTimeCheckSumRTT");
    // argosDBarRT is the Altitude object, so this domain is the same type as argosAltRT.
    addFTtoHT("argosDBBarTempFT", "argosDBarRT", "argosTemperatureRT");
    addFTtoHT("argosDBBarCondFT", "argosDBarRT", "argosConductivityRT");
    addFTtoHT("argosDBBarSalFT", "argosDBarRT", "argosSalinityRT");
    addFTtoHT("argosDBBarChloroFT", "argosDBarRT", "argosChlorophyllRT");
    addFTtoHT("argosTime_DBBarTempFT_FT", "argosTimeRT", "argosDBBarTempFT");
    addFTtoHT("argosTime_DBBarCondFT_FT", "argosTimeRT", "argosDBBarCondFT");
    addFTtoHT("argosTime_DBBarSalFT_FT", "argosTimeRT", "argosDBBarSalFT");
    addFTtoHT("argosTime_DBBarChloroFT_FT", "argosTimeRT", "argosDBBarChloroFT");
    addFTtoHT("argosLonLat_DBBarTempFT_FT", "argosLonLatRTT", "argosDBBarTempFT");
    addFTtoHT("argosLonLat_DBBarCondFT_FT", "argosLonLatRTT", "argosDBBarCondFT");
    addFTtoHT("argosLonLat_DBBarSalFT_FT", "argosLonLatRTT", "argosDBBarSalFT");
    addFTtoHT("argosLonLat_DBBarChloroFT_FT", "argosLonLatRTT", "argosDBBarChloroFT");
    // Three levels deep: time maps to a longitude-latitude function, which maps to an
    // Altitude-indexed temperature function. Each inner type was put two groups earlier.
    addFTtoHT("argosTime_LonLat_DBBarTempFT_FT_FT", "argosTimeRT", "argosLonLat_DBBarTempFT_FT");
    addFTtoHT("argosTime_LonLat_DBBarCondFT_FT_FT", "argosTimeRT", "argosLonLat_DBBarCondFT_FT");
    addFTtoHT("argosTime_LonLat_DBBarSalFT_FT_FT", "argosTimeRT", "argosLonLat_DBBarSalFT_FT");
    addFTtoHT("argosTime_LonLat_DBBarChloroFT_FT_FT", "argosTimeRT", "argosLonLat_DBBarChloroFT_FT");
    addFTtoHT("argosTimeDepth_TempFT", "argosTimeDepthRTT", "argosTemperatureRT");
    addFTtoHT("argosTimeDepth_TempIsoFT", "argosTimeDepthRTT", "argosTemperatureIsoRT");
    addFTtoHT("argosTimeDepth_SalFT", "argosTimeDepthRTT", "argosSalinityRT");
    addFTtoHT("argosTimeDepth_SalIsoFT", "argosTimeDepthRTT", "argosSalinityIsoRT");
    addFTtoHT("argosTimeDepth_CondFT", "argosTimeDepthRTT", "argosConductivityRT");
    addFTtoHT("argosTimeDepth_CondIsoFT", "argosTimeDepthRTT", "argosConductivityIsoRT");
    addFTtoHT("argosTimeDepth_ChloroFT", "argosTimeDepthRTT", "argosChlorophyllRT");
    addFTtoHT("argosTimeDepth_ChloroIsoFT", "argosTimeDepthRTT", "argosChlorophyllIsoRT");
    addFTtoHT("argosLonLatRad_TimeTempFT", "argosLonLatRadRTT", "argosTimeTempRTT");
    addFTtoHT("argosLonLatRad_TimeTempIsoFT", "argosLonLatRadRTT", "argosTimeTempIsoRTT");
    addFTtoHT("argosLonLatRad_TimeSalFT", "argosLonLatRadRTT", "argosTimeSalRTT");
    addFTtoHT("argosLonLatRad_TimeSalIsoFT", "argosLonLatRadRTT", "argosTimeSalIsoRTT");
    addFTtoHT("argosLonLatRad_TimeCondFT", "argosLonLatRadRTT", "argosTimeCondRTT");
    addFTtoHT("argosLonLatRad_TimeCondIsoFT", "argosLonLatRadRTT", "argosTimeCondIsoRTT");
    addFTtoHT("argosLonLatRad_TimeChloroFT", "argosLonLatRadRTT", "argosTimeChloroRTT");
    addFTtoHT("argosLonLatRad_TimeChloroIsoFT", "argosLonLatRadRTT", "argosTimeChloroIsoRTT");
    // A text range, resolved from the real-type table where the TextType is stored.
    addFTtoHT("argosTimeDepthLonLat_TextFT", "argosTimeDepthLonLatRTT", "argosTextRT");
    addFTtoHT("argosTimeDispHeightLonLat_TextFT", "argosTimeDispHeightArgosLonLatRTT", "argosTextRT");

    System.out.println("put the Function Types");

    // The tables hold the BriviNia type objects themselves, so writing them uses the delegates
    // registered on the encoder.
    xmlObjectStore.put("mamvisFunctionTypesHT", mamvisFunctionTypesHT);
    // Each table is put under its own field name as the key.
    xmlObjectStore.put("mamvisRealTupleTypesHT", mamvisRealTupleTypesHT);
    xmlObjectStore.put("mamvisRealTypesHT", mamvisRealTypesHT);

    System.out.println("about to save");
    // This first save runs before the defaults table exists, so it covers only the three type
    // tables put so far.
    xmlObjectStore.save();
    System.out.println("saved");

    // The defaults are built after that save. Their Real entries need argosLonRT, argosLatRT,
    // argosAltRT and argosTimeRT, so this block must stay after the real types are entered.
    mamvisDefaultsHT = new Hashtable(10);

      // Scalar defaults are boxed as Double, Long, Integer or Boolean, and grouped values are
      // stored as float arrays.
      mamvisDefaultsHT.put("lqUpperThreshold", new Double(2.9) );
      mamvisDefaultsHT.put("lqLowerThreshold", new Double(-2.1) );
      mamvisDefaultsHT.put("GPSResidualIncludeThreshold", new Double(1.0) );
      mamvisDefaultsHT.put("GPSResidualExcludeThreshold", new Double(100.0) );
      // Three rows of thirteen floats each; checksumColorIndices below is three rows of two.
      mamvisDefaultsHT.put("lqColorIndices",  new float[][]{
	{0.5f,0.7f,0.7f,0.7f,0.7f,0.7f,0.7f,0.0f,0.1f,0.0f,0.0f,1.0f,1.0f},
	{0.5f,0.7f,0.7f,0.7f,0.7f,0.7f,0.7f,0.0f,0.1f,1.0f,1.0f,1.0f,0.0f},
	{0.5f,0.7f,0.7f,0.7f,0.7f,0.7f,0.7f,1.0f,0.9f,1.0f,0.0f,0.0f,0.0f}});
      // Two-element arrays: lqRange, checksumRange and residualRange each keep their two values in
      // the order written.
      mamvisDefaultsHT.put("lqRange", new float[]{-9.0f,3.0f});
      mamvisDefaultsHT.put("checksumColorIndices",  new float[][]{
	{1.0f,1.0f},{0.0f,0.5f},{0.0f,0.5f}});
      mamvisDefaultsHT.put("checksumRange", new float[]{0.0f,1.0f});
      mamvisDefaultsHT.put("residualRange", new float[]{30.0f,0.0f});
      mamvisDefaultsHT.put("defaultDiveThreshold", new Double(4.0) );
      mamvisDefaultsHT.put("initialVertExag", new Double(40.0) );
      mamvisDefaultsHT.put("baseLongitude", new Double(-180.0) );
      // Both grid settings are stored as Long, not Double.
      mamvisDefaultsHT.put("maxBathymetryGridSize", new Long(260000L) );
      mamvisDefaultsHT.put("bathymetryTileSize", new Long(200L) );
      // Each Real pairs a value with the table's type, so these bounds carry the degree-based
      // Longitude type: -180.0 and 180.0 here, and -370.0 and 370.0 for the selection bounds.
      mamvisDefaultsHT.put("initialLonLow", new Real((RealType)mamvisRealTypesHT.get("argosLonRT"),-180.0));
      mamvisDefaultsHT.put("initialLonHigh", new Real((RealType)mamvisRealTypesHT.get("argosLonRT"),180.0));
      mamvisDefaultsHT.put("initialSelectLonLow", new Real((RealType)mamvisRealTypesHT.get("argosLonRT"),-370.0));
      mamvisDefaultsHT.put("initialSelectLonHigh", new Real((RealType)mamvisRealTypesHT.get("argosLonRT"),370.0));
      mamvisDefaultsHT.put("initialLatLow", new Real((RealType)mamvisRealTypesHT.get("argosLatRT"),-90.0));
      mamvisDefaultsHT.put("initialLatHigh", new Real((RealType)mamvisRealTypesHT.get("argosLatRT"),90.0));
      mamvisDefaultsHT.put("startingLongitude", new Real((RealType)mamvisRealTypesHT.get("argosLonRT"),0.0));
      mamvisDefaultsHT.put("startingLatitude", new Real((RealType)mamvisRealTypesHT.get("argosLatRT"),0.0));
      // argosAltRT's unit is meter, so 500000.0 is a value in meters.
      mamvisDefaultsHT.put("startingAltitude", new Real((RealType)mamvisRealTypesHT.get("argosAltRT"),500000.0));

      // times are in seconds; the initial range reaches back 20 years of 365 days, the lags are 30 days
      double currentTime = System.currentTimeMillis() / 1000.0;
      mamvisDefaultsHT.put("initialTimeHigh", new Real((RealType)mamvisRealTypesHT.get("argosTimeRT"),currentTime));
      // 20.0*31536000.0 is 630,720,000 seconds subtracted from the current time.
      mamvisDefaultsHT.put("initialTimeLow", new Real((RealType)mamvisRealTypesHT.get("argosTimeRT"),currentTime-20.0*31536000.0));
      // selectedTimeLow and selectedTimeHigh hold the same Real objects as initialTimeLow and
      // initialTimeHigh, not copies.
      mamvisDefaultsHT.put("selectedTimeLow", mamvisDefaultsHT.get("initialTimeLow"));
      mamvisDefaultsHT.put("selectedTimeHigh", mamvisDefaultsHT.get("initialTimeHigh"));
      mamvisDefaultsHT.put("seaIceTimeHigh", mamvisDefaultsHT.get("initialTimeHigh"));
      // 30*24 is the int 720, and multiplying by 3600.0 gives the double 2,592,000 seconds. The
      // matching low time is computed again from currentTime rather than read from this lag Real.
      mamvisDefaultsHT.put("seaIceLag", new Real((RealType)mamvisRealTypesHT.get("argosTimeRT"),30*24*3600.0));
      mamvisDefaultsHT.put("seaIceTimeLow", new Real((RealType)mamvisRealTypesHT.get("argosTimeRT"),
                                                     currentTime-30*24*3600.0));
      // The same pattern repeats for ssh, flow1 and flow2: each high bound is the initialTimeHigh
      // object, and each lag and low bound use 2,592,000 seconds.
      mamvisDefaultsHT.put("sshTimeHigh", mamvisDefaultsHT.get("initialTimeHigh"));
      mamvisDefaultsHT.put("sshLag", new Real((RealType)mamvisRealTypesHT.get("argosTimeRT"),30*24*3600.0));
      mamvisDefaultsHT.put("sshTimeLow", new Real((RealType)mamvisRealTypesHT.get("argosTimeRT"),
                                                     currentTime-30*24*3600.0));
      mamvisDefaultsHT.put("flow1TimeHigh", mamvisDefaultsHT.get("initialTimeHigh"));
      mamvisDefaultsHT.put("flow1Lag", new Real((RealType)mamvisRealTypesHT.get("argosTimeRT"),30*24*3600.0));
      mamvisDefaultsHT.put("flow1TimeLow", new Real((RealType)mamvisRealTypesHT.get("argosTimeRT"),
                                                     currentTime-30*24*3600.0));
      mamvisDefaultsHT.put("flow2TimeHigh", mamvisDefaultsHT.get("initialTimeHigh"));
      mamvisDefaultsHT.put("flow2Lag", new Real((RealType)mamvisRealTypesHT.get("argosTimeRT"),30*24*3600.0));
      mamvisDefaultsHT.put("flow2TimeLow", new Real((RealType)mamvisRealTypesHT.get("argosTimeRT"),
                                                     currentTime-30*24*3600.0));


      // Stored as a plain String.
      mamvisDefaultsHT.put("initialView", "Spherical");
      // These literals match the field initial values, but the fields are not read here.
      mamvisDefaultsHT.put("verticalUpPostive", Boolean.TRUE);
      mamvisDefaultsHT.put("depthFactor", new Double(-1.0));
      mamvisDefaultsHT.put("defaultMarkerHeight", new Double(0.0003) );
      mamvisDefaultsHT.put("defaultMarkerSize", new Double(0.001) );
      // Three-float arrays, one per named category.
      mamvisDefaultsHT.put("hauloutRGB", new float[]{0.0f,1.0f,0.0f});
      mamvisDefaultsHT.put("cruiseRGB", new float[]{0.4f,0.4f,1.0f});
      mamvisDefaultsHT.put("profileDiveRGB", new float[]{1.0f,1.0f,0.0f});
      mamvisDefaultsHT.put("maxDepthDurationDiveRGB", new float[]{0.5f,0.5f,0.5f});
      mamvisDefaultsHT.put("maxDepthSummaryDiveRGB", new float[]{0.7f,0.7f,0.2f});
      // Both flags are stored as Integer 0.
      mamvisDefaultsHT.put("mamvisDebug", new Integer(0) );
      mamvisDefaultsHT.put("mamvisVerbose", new Integer(0) );

      // new String makes a distinct String object with the same characters.
      mamvisDefaultsHT.put("defaultBathymetryToUseForStripChart", new String("ETOPO2_2006") );

    // The defaults table is put under its field name, after the first save.
    xmlObjectStore.put("mamvisDefaultsHT", mamvisDefaultsHT);

    // The second save runs after the defaults table has been put.
    xmlObjectStore.save();


    // Writes the collection's writable resource; an exception from any of the three calls is
    // caught and only printed.
    try{
      System.out.println("hasWritable? "+xmlResourceCollection.hasWritableResource());
      System.out.println("hasWritable: "+xmlResourceCollection.getWritable());
      xmlResourceCollection.writeWritable();}
    catch(Exception e){System.out.println(e);}
  }

  /** Writes ./mamvisresources.xml in the working folder, where MamvisDataTypes reads it. */
  public static void main(String[] args){
    // A fresh instance starts with the field initial values and null tables, which saveData then
    // fills.
    new saveMamvisDataTypes().saveData();
  }

}
