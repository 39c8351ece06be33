/*
 * Checks the type registry built from the resource file in the working folder. Every name that the
 * main sources pass as a literal to a get method on the registry must resolve to a non-null
 * result. Selected types and defaults must also come back with the expected identity, unit and
 * value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import brivinia.Real;
import brivinia.RealType;
import brivinia.SI;
import brivinia.Unit;

/** MamvisDataTypes reads the shipped mamvisresources.xml from the folder the program runs in. */
public class MamvisDataTypesTest {

	@Test
	public void givesEveryTypeAndDefaultTheCodeAsksForByName() throws Exception {
		MamvisDataTypes types = MamvisDataTypes.getInstance();
		// Matches calls such as mvdt.getRealType("name") with any spacing around the dot. Group 1
		// is the method name and group 2 the literal argument, so only calls on a variable named
		// mvdt with a string literal are checked.
		Pattern call = Pattern.compile("mvdt\\s*\\.\\s*(get\\w+)\\(\\s*\"([^\"]+)\"");
		int count = 0;
		// Scans only the top level of src/main/java, resolved against the working folder, so the
		// test has to run from the project root.
		for (File source : new File("src/main/java").listFiles()) {
			if (!source.getName().endsWith(".java")) continue;
			Matcher m = call.matcher(new String(Files.readAllBytes(source.toPath()), "ISO-8859-1"));
			for (; m.find(); count++)
				assertNotNull(source.getName() + ": " + m.group(2),
						MamvisDataTypes.class.getMethod(m.group(1), String.class).invoke(types, m.group(2)));
		}
		// Guards against a scan that matches nothing, which would let the loop above pass without
		// checking anything.
		assertTrue(count > 300);
	}

	@Test
	public void typesReadBackAreTheOnesForTheirNamesAndDefaultsKeepTheirValues() {
		MamvisDataTypes types = MamvisDataTypes.getInstance();
		assertSame(RealType.getRealType("Date/Time"), types.getRealType("argosTimeRT"));
		// MamvisGlobeDisplay.makeMaps builds the image maps with these, swopDisplay compares with ==
		assertSame(RealType.getRealType("imageLatitudeRT"), types.getRealType("imageLatitudeRT"));
		assertTrue(Unit.canConvert(SI.meter, types.getRealType("bathAltType").getDefaultUnit()));
		assertEquals(40.0, types.getDefaultObject("initialVertExag"));
		assertSame(RealType.Longitude, ((Real) types.getDefaultObject("startingLongitude")).getType());
		Real low = (Real) types.getDefaultObject("selectedTimeLow");
		assertTrue(low.getValue() < ((Real) types.getDefaultObject("selectedTimeHigh")).getValue());
		// one Real stored under two names comes back as one
		assertSame(types.getDefaultObject("initialTimeLow"), low);
	}
}
