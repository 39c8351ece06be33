/*
 * Runs saveMamvisDataTypes in its own JVM in a temporary folder, then decodes the
 * mamvisresources.xml it wrote with an XmlObjectStore. The tables read back are compared with
 * those of the MamvisDataTypes instance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.unidata.xml.XmlEncoder;
import ucar.unidata.xml.XmlObjectStore;
import ucar.unidata.xml.XmlResourceCollection;
import ucar.visad.VisADPersistence;

import brivinia.EarthVectorType;
import brivinia.FunctionType;

public class saveMamvisDataTypesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The main, run in an empty folder, writes there the tables that the shipped file holds. */
	@Test
	public void mainWritesTheTablesOfTheShippedFile() throws Exception {
		File dir = folder.getRoot();
		// A separate process lets the main run with the temporary folder as its working directory;
		// its output goes to out.txt.
		Process save = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "saveMamvisDataTypes").directory(dir)
				.redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		// The main must exit with status 0.
		assertEquals(0, save.waitFor());
		assertFalse(new File(dir, "newDef.xml").exists());

		XmlEncoder encoder = new XmlEncoder();
		VisADPersistence.init(encoder);
		// The store decodes with delegates for FunctionType and EarthVectorType, in addition to
		// the VisAD persistence setup.
		encoder.addDelegateForClass(FunctionType.class, new MamvisFunctionTypeXMLDelegate());
		encoder.addDelegateForClass(EarthVectorType.class, new MamvisEarthVectorTypeXMLDelegate());
		XmlObjectStore store = new XmlObjectStore(encoder);
		String written = new File(dir, "mamvisresources.xml").getPath();
		// init reports one resource loaded, the written file.
		assertEquals(1, store.init(new XmlResourceCollection("test", written, Arrays.asList(written))));

		MamvisDataTypes shipped = MamvisDataTypes.getInstance();
		assertEquals(shipped.mamvisRealTypesHT, store.get("mamvisRealTypesHT"));
		assertEquals(shipped.mamvisRealTupleTypesHT, store.get("mamvisRealTupleTypesHT"));
		assertEquals(shipped.mamvisFunctionTypesHT, store.get("mamvisFunctionTypesHT"));
		// The defaults table is compared by keys only; the other three tables are compared whole.
		assertEquals(shipped.mamvisDefaultsHT.keySet(), ((Hashtable) store.get("mamvisDefaultsHT")).keySet());
	}
}
