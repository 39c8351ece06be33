/*
 * Shows a splash window with a picture and checks that messages read from a text file are played
 * one after another in the text area above it, and that the window is hidden when dismissed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MamBriviNiaSplashWindowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void showsImageAndPlaysMessages() throws Exception {
		File image = tmp.newFile("splash.png");
		// A 40 by 30 image is enough to check that the picture label carries it at its real width.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
		File messages = tmp.newFile("messages.txt");
		Files.write(messages.toPath(), Arrays.asList("Loading tracks", "Loading coastline"));

		MamBriviNiaSplashWindow splash = new MamBriviNiaSplashWindow(image.getPath(), 50);
		BorderLayout layout = (BorderLayout) splash.getContentPane().getLayout();
		// The picture sits in the centre of the content pane and the message area to the north.
		JLabel picture = (JLabel) layout.getLayoutComponent(BorderLayout.CENTER);
		assertEquals(40, picture.getIcon().getIconWidth());
		JTextArea top = (JTextArea) layout.getLayoutComponent(BorderLayout.NORTH);
		final List<String> shown = new ArrayList<String>();
		top.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				try {
					// The whole text is recorded after each insert, so the list shows exactly what
					// the area held at each step.
					shown.add(e.getDocument().getText(0, e.getDocument().getLength()));
				} catch (BadLocationException ex) {
					throw new RuntimeException(ex);
				}
			}
			public void removeUpdate(DocumentEvent e) {}
			public void changedUpdate(DocumentEvent e) {}
		});

		splash.setMessageFilePath(messages.getPath());
		// showAndWait returns once the window is showing; the messages then play on without the
		// test.
		splash.showAndWait();
		assertTrue(splash.isShowing());
		// This polls up to 100 times at 50 ms (about 5 s) until the splash reports all messages
		// shown.
		for (int i = 0; i < 100 && !splash.finishedMessages; i++) Thread.sleep(50);
		// Each recorded text holds one message alone, so each message replaced the one before
		// instead of being appended to it.
		assertEquals(Arrays.asList("Loading tracks", "Loading coastline"), shown);
		splash.dismissSplash();
		assertFalse(splash.isVisible());
	}
}
