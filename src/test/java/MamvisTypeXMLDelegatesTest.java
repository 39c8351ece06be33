/*
 * Writes types and constant maps through an XmlObjectStore and reads them back with newly built
 * encoders. It checks that the project's XML delegates give back equal types, keep EarthVectorType
 * as its own class, and return the RealTypes registered for their names. roundTrip saves with one
 * encoder and store and reads with new ones, so nothing comes from the first store. The last test
 * reads a saved ConstantMap inside a new class loader to show the delegate works before any
 * display exists.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.unidata.xml.XmlEncoder;
import ucar.unidata.xml.XmlObjectStore;
import ucar.unidata.xml.XmlResourceCollection;
import ucar.visad.VisADPersistence;

import brivinia.CommonUnit;
import brivinia.ConstantMap;
import brivinia.Display;
import brivinia.EarthVectorType;
import brivinia.FunctionType;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.TextType;

/** Each Mamvis*XMLDelegate's type survives a save and a read through an XmlObjectStore. */
public class MamvisTypeXMLDelegatesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The identity checks below expect reading back to return these same RealType objects.
	 */
	private final RealType time = RealType.getRealType("delegateTestTime", CommonUnit.secondsSinceTheEpoch);
	private final RealType u = RealType.getRealType("delegateTestU", CommonUnit.meterPerSecond);
	private final RealType v = RealType.getRealType("delegateTestV", CommonUnit.meterPerSecond);

	/** Saves the entries with an encoder set up as MamvisDataTypes does, plus extra delegates, and reads them back. */
	private Hashtable roundTrip(Hashtable entries, Object... classesAndDelegates) throws Exception {
		Hashtable read = new Hashtable();
		String file = new File(folder.getRoot(), "types.xml").getPath();
		// Pass 0 puts every entry and saves the file. Pass 1 builds a new encoder and store on the
		// same file and reads each key back.
		for (int pass = 0; pass < 2; pass++) {
			XmlEncoder encoder = new XmlEncoder();
			VisADPersistence.init(encoder);
			encoder.addDelegateForClass(FunctionType.class, new MamvisFunctionTypeXMLDelegate());
			encoder.addDelegateForClass(EarthVectorType.class, new MamvisEarthVectorTypeXMLDelegate());
			// The extra arguments come in class, delegate pairs; an odd count would index past the
			// end.
			for (int i = 0; i < classesAndDelegates.length; i += 2)
				encoder.addDelegateForClass((Class) classesAndDelegates[i], (ucar.unidata.xml.XmlDelegate) classesAndDelegates[i + 1]);
			XmlObjectStore store = new XmlObjectStore(encoder);
			// The resource collection lists only the temporary file, so the store both loads from
			// it and saves to it.
			store.init(new XmlResourceCollection("test", file, Arrays.asList(file)));
			for (Object key : entries.keySet())
				if (pass == 0) store.put((String) key, entries.get(key));
				else read.put(key, store.get((String) key));
			if (pass == 0) store.save();
		}
		return read;
	}

	@Test
	public void functionTypesKeepEveryKindOfRangeAndEarthVectorTypesTheirClass() throws Exception {
		EarthVectorType flow = new EarthVectorType(new RealType[] {u, v});
		FunctionType timeToLonLat = new FunctionType(time, RealTupleType.SpatialEarth2DTuple);
		Hashtable types = new Hashtable();
		// The range kinds covered are a single RealType, a RealTupleType, an EarthVectorType, a
		// nested FunctionType and a TextType; a bare EarthVectorType is added too.
		types.put("real", new FunctionType(RealTupleType.SpatialEarth2DTuple, u));
		types.put("tuple", timeToLonLat);
		types.put("vector", new FunctionType(RealTupleType.SpatialEarth2DTuple, flow));
		types.put("nested", new FunctionType(RealType.getRealType("delegateTestIndex"), timeToLonLat));
		types.put("text", new FunctionType(time, TextType.getTextType("delegateTestText")));
		types.put("flow", flow);
		Hashtable read = roundTrip(types);
		assertEquals(types, read);
		// The exact class is checked because the vector range must come back as EarthVectorType.
		assertEquals(EarthVectorType.class, ((FunctionType) read.get("vector")).getRange().getClass());
		assertEquals(EarthVectorType.class, read.get("flow").getClass());
		// a type written twice reads back as one object, its RealTypes as the ones for their names
		assertSame(read.get("tuple"), ((FunctionType) read.get("nested")).getRange());
		assertSame(time, ((FunctionType) read.get("text")).getDomain().getComponent(0));
	}

	@Test
	public void realTypeAndRealTupleTypeDelegatesRoundTripWhenRegistered() throws Exception {
		Hashtable types = new Hashtable();
		types.put("time", time);
		types.put("tuple", new RealTupleType(time, u));
		// The RealType and RealTupleType delegates are registered only here, on top of the two
		// that roundTrip always adds.
		Hashtable read = roundTrip(types, RealType.class, new MamvisRealTypeXMLDelegate(),
				RealTupleType.class, new MamvisRealTupleTypeXMLDelegate());
		assertSame(time, read.get("time"));
		assertEquals(types.get("tuple"), read.get("tuple"));
	}

	/** Reads one entry of a saved file with an encoder set up as loadRefAttribs does. */
	public static Object read(String file, String key) {
		XmlEncoder encoder = new XmlEncoder();
		VisADPersistence.init(encoder);
		encoder.addDelegateForClass(ConstantMap.class, new MamvisConstantMapTypeXMLDelegate());
		XmlObjectStore store = new XmlObjectStore(encoder);
		store.init(new XmlResourceCollection("test", file, Arrays.asList(file)));
		return store.get(key);
	}

	@Test
	public void aConstantMapSavedByOneRunIsReadBackByANewRunBeforeAnyDisplay() throws Exception {
		Hashtable maps = new Hashtable();
		maps.put("red", new ConstantMap(0.25, Display.Red));
		// Writes the file with an ordinary round trip; only the read below uses the new loader.
		roundTrip(maps, ConstantMap.class, new MamvisConstantMapTypeXMLDelegate());
		// the new run has its own copy of every class, none of them used yet
		List<URL> path = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			path.add(new File(entry).toURI().toURL());
		// The loader takes its URLs from the class path and has the platform loader as parent. It
		// loads its own copies of the test and library classes, so their static state starts
		// fresh.
		try (URLClassLoader run = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			Object red = run.loadClass(getClass().getName()).getMethod("read", String.class, String.class)
					.invoke(null, new File(folder.getRoot(), "types.xml").getPath(), "red");
			// Checked through its string and by reflection, because the result's class belongs to
			// the other loader and cannot be cast to this loader's ConstantMap.
			assertEquals("ConstantMap: 0.25 -> DisplayRed", String.valueOf(red));
			// The display scalar must be that loader's own Display.Red object, not just an equal
			// one.
			assertSame(run.loadClass("brivinia.Display").getField("Red").get(null),
					red.getClass().getMethod("getDisplayScalar").invoke(red));
		}
	}
}
