/*
 * Runs the ImageDemo program twice as a separate process and checks its printed output, down to
 * the buffer lines, against a fixed text. Folders literally named "C:" and "c:" are made inside
 * the temporary folder, which becomes the working directory, so the program's relative paths land
 * there. The second run checks that a database already holding the table from the first run gives
 * the same output.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import net.ucanaccess.jdbc.UcanaccessDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageDemoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs main in its own JVM (it exits) from a folder holding C:/test.mdb and c:/pic.jpg; a second run
	 * finds the table already there.
	 */
	@Test
	public void mainStoresFloatsAsABlobAndReadsThemBack() throws Exception {
		File dir = tmp.getRoot();
		new File(dir, "C:").mkdir();
		new File(dir, "c:").mkdir();
		// A one-byte picture file is enough to exist for the program to read.
		Files.write(new File(dir, "c:/pic.jpg").toPath(), new byte[] { 1 });
		// Opening a connection with newdatabaseversion creates an empty Access 2000 database file;
		// closing it straight away leaves only the file behind.
		new UcanaccessDriver().connect("jdbc:ucanaccess://" + new File(dir, "C:/test.mdb") + ";newdatabaseversion=V2000",
				new Properties()).close();

		File out = new File(dir, "out.txt");
		for (int run = 0; run < 2; run++) {
			// The child uses the same Java executable and class path as the test, so ImageDemo and
			// its libraries are found.
			Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					System.getProperty("java.class.path"), "ImageDemo").directory(dir).redirectOutput(out)
					.redirectError(new File(dir, "err.txt")).start();
			// Exit code 0 means main ended normally; waitFor also makes sure out.txt is complete
			// before it is read.
			assertEquals(0, p.waitFor());
			// Carriage returns are removed so the comparison holds on both Windows and Unix line
			// endings.
			assertEquals("1024\njava.nio.HeapByteBuffer[pos=0 lim=1024 cap=1024]\n2.0\n3.9\n3.0\n"
					+ "java.nio.ByteBufferAsFloatBufferB[pos=0 lim=253 cap=253]\n"
					+ "java.nio.ByteBufferAsFloatBufferB[pos=3 lim=253 cap=253]\n",
					new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replace("\r", ""));
		}
	}
}
