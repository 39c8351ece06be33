/*
 * Runs TestArrays.main with standard output captured and checks its five printed lines. Carriage
 * returns are removed so the text matches on any line separator.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestArraysTest {

	@Test
	public void mainPrintsSharedRowValues() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			TestArrays.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals(" 1.0\n 1.0\n 666.0\n orig666.0\n -999.0\n", out.toString().replace("\r", ""));
	}
}
