import java.util.ArrayList;
import java.util.Hashtable;

import ucar.unidata.xml.XmlEncoder;
import ucar.unidata.xml.XmlObjectStore;
import ucar.unidata.xml.XmlResourceCollection;
import ucar.visad.VisADPersistence;

import brivinia.EarthVectorType;
import brivinia.FunctionType;
import brivinia.RealTupleType;
import brivinia.RealType;

/**
 * Lazily created singleton holding BriviNia types and defaults read from mamvisresources.xml.
 */
public class MamvisDataTypes {

	public Hashtable mamvisRealTypesHT;
	public Hashtable mamvisRealTupleTypesHT;
	public Hashtable mamvisFunctionTypesHT;  //brivinia Scalar FunctionTypes, & their components
	public Hashtable mamvisDefaultsHT;

	/**
	 * Read outside the lock in getInstance; volatile, so another thread sees it only fully built.
	 */
	private static volatile MamvisDataTypes _instance = null;

	private int globalInteger;

	private int idCounter;

	private MamvisDataTypes() {
		// Loads all tables once, when the single instance is created.
		initGlobals();
	}

	public static MamvisDataTypes getInstance() {
		if(_instance == null) {
			synchronized(MamvisDataTypes.class) {
				if(_instance == null) {
					_instance = new MamvisDataTypes();
				}
			}
		}
		return _instance;
	}

	private void initGlobals() {
		ArrayList resourceList = new ArrayList();
		resourceList.add("mamvisresources.xml");
		// Both paths are listed; the resource collection decides which ones are read.
		resourceList.add("C:/MamBriviNia/MamBriviNia_App/mamvisresources.xml");

/*  Begin xml encoder stuff   */
		System.out.println("new xml enc");		
		XmlEncoder xmlEncoder = new XmlEncoder();
		// BriviNia persistence setup must happen before the custom delegates are registered and
		// before the store reads resources.
		VisADPersistence.init(xmlEncoder);
		MamvisFunctionTypeXMLDelegate briviniaFunctionTypeDelegate =
			new MamvisFunctionTypeXMLDelegate();
		MamvisEarthVectorTypeXMLDelegate briviniaEarthVectorTypeDelegate =
			new MamvisEarthVectorTypeXMLDelegate();

		// These delegates make FunctionType and EarthVectorType encode as constructor calls.
		xmlEncoder.addDelegateForClass(FunctionType.class,briviniaFunctionTypeDelegate);
		xmlEncoder.addDelegateForClass(EarthVectorType.class,briviniaEarthVectorTypeDelegate);

		XmlObjectStore xmlStore = new XmlObjectStore(xmlEncoder);
		XmlResourceCollection xmlResources = new XmlResourceCollection("Mamvisresources","mamvisresources.xml", resourceList);
		System.out.println("xstoreIniting");		
		xmlStore.init(xmlResources);

/* End of xml encoder stuff															  */

		mamvisRealTypesHT = (Hashtable) xmlStore.get("mamvisRealTypesHT");

		// Each table is null if the store holds no entry with that key, and the getters below
		// would then throw NullPointerException.
		mamvisRealTupleTypesHT = (Hashtable) xmlStore.get("mamvisRealTupleTypesHT");

		mamvisFunctionTypesHT = (Hashtable) xmlStore.get("mamvisFunctionTypesHT");

		
		mamvisDefaultsHT = (Hashtable) xmlStore.get("mamvisDefaultsHT");
		
		this.globalInteger = 5;
		this.idCounter = 0;
	}

	public RealType getRealType(String rtType) {
		// Returns null for an unknown name.
		return (RealType)mamvisRealTypesHT.get(rtType);
	}

	public RealTupleType getRealTupleType(String rtType) {
		return (RealTupleType)mamvisRealTupleTypesHT.get(rtType);
	}

	public FunctionType getFunctionType(String rtType) {
		return (FunctionType)mamvisFunctionTypesHT.get(rtType);
	}

	public Object getDefaultObject(String sType) {
		return mamvisDefaultsHT.get(sType);
	}

	/**
	 * Falls back to defaultIfMissing when the key is absent.
	 */
	public Object getDefaultObject(String sType, Object defaultIfMissing) {
		Object defObj = mamvisDefaultsHT.get(sType);
		if(defObj == null) defObj = defaultIfMissing;
		return defObj;
	}

	/**
	 * @return Returns the globalInteger.
	 */
	public int getGlobalInteger() {
		return this.globalInteger;
	}
	/**
	 * @param globalInteger The globalInteger to set.
	 */
	public void setGlobalInteger(int globalInteger) {
		this.globalInteger = globalInteger;
	}

	/**
	 * Synchronized so concurrent callers never get the same id; the first id is 1.
	 */
	public synchronized int getUniqueID() {
		this.idCounter++;
		return this.idCounter;
	}
}
