import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class MamBriviNiaSplashWindow extends JWindow {

	private int waitTime;
	private JLabel splashPicture;
	private JTextArea splashTopTextArea;
	private JTextArea splashBottomTextArea;
	private Thread splashThread;

	private Vector messageLinesVector; // Will hold the messages

	public volatile boolean finishedMessages; // Will be set true when there are no
												// more messages to be shown

	final int pause = waitTime;

	public MamBriviNiaSplashWindow(String fileName, int timeInMilliSecondsToWaitForInput) {

		waitTime = timeInMilliSecondsToWaitForInput;
		mainSetup(fileName);

	}

	public MamBriviNiaSplashWindow(String fileName, Frame f, int timeInMilliSecondsToWaitForInput) {
		super(f);
		waitTime = timeInMilliSecondsToWaitForInput;

		finishedMessages = false; // When all the messages have been shown this is set true.

		mainSetup(fileName);

	}

	public void mainSetup(String fileName) {

		// Create a JLabel instance with the image from the given file.
		splashPicture = new JLabel(new ImageIcon(fileName));

		splashPicture.setBorder(new LineBorder(Color.GRAY, 1));

		splashTopTextArea = new JTextArea("MamBriviNia");
		splashTopTextArea.setFont(new Font("Arial", Font.PLAIN, 20));
		splashTopTextArea.setBorder(new LineBorder(Color.GRAY, 1));

		splashBottomTextArea = new JTextArea("");
		splashBottomTextArea.setFont(new Font("Arial", Font.PLAIN, 14));
		splashBottomTextArea.setBorder(new LineBorder(Color.GRAY, 1));

		// Add the texts and the picture to this JWindow.
		this.getContentPane().add(splashTopTextArea, BorderLayout.NORTH); // Add the text at 'north'
		this.getContentPane().add(splashPicture, BorderLayout.CENTER); // Add the picture at 'center'
		this.getContentPane().add(splashBottomTextArea, BorderLayout.SOUTH); // Add the text at 'south'

		pack(); // Have JWindow pack around added component.
		Dimension screenSize = // Get screen size object
				Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = splashPicture.getPreferredSize();

		// Now place this JWindow in the middle of the screen, centred on the picture's
		// preferred size.
		setLocation(screenSize.width / 2 - (labelSize.width / 2), screenSize.height / 2 - (labelSize.height / 2));
	}

	/**
	 * Method to update the text displayed on the Display
	 */
	public void updateBottomText(String newmssg) {

		// Painting is done on the event thread; setText above may be called from any thread.
		Runnable doMessageRepaint = new Runnable() {
			@Override
			public void run() {
				try {
					toFront();
					splashBottomTextArea.paint(splashBottomTextArea.getGraphics());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		splashBottomTextArea.setText(newmssg);

		// Runs at once when already on the event thread, otherwise the repaint is queued.
		if (SwingUtilities.isEventDispatchThread()) {
			doMessageRepaint.run();
		} else {
			SwingUtilities.invokeLater(doMessageRepaint);
		}

	}

	public void dismissSplash() {

		// Delay the dismissal a bit before hiding the splash

		try {
			// Keeps the splash visible one more second; this blocks the calling thread.
			Thread.sleep(1000L);// sleeps for 1 second
		} catch (Exception e) {
			System.out.println("Problem whilst waiting until Messages done");
			e.printStackTrace();
		}

		// And stop showing the thing
		setVisible(false);

		// Disposal is queued on the event thread, after the window has been hidden.
		SwingUtilities.invokeLater(new Runnable() { // For disposing the window in thread-safe way

			@Override
			public void run() {
				dispose();
			}
		});

	}

	// Now a method to set Textual database
	public void setMessageFilePath(String messagePath) {

		// Now want to read from message file

		BufferedReader in = null;

		int lines = 0;

		// Every call replaces the whole message list.
		messageLinesVector = new Vector();

		try {

			File f = new File(messagePath);

			// buffer for efficiency
			FileInputStream fis = new FileInputStream(f);

			BufferedInputStream bis = new BufferedInputStream(fis);

			in = new BufferedReader(new InputStreamReader(bis));

			String lineString = null;
			// The bytes are decoded with the platform's character set.
			while ((lineString = in.readLine()) != null) {

				lines++;
				messageLinesVector.add(lineString);

			}

		} catch (IOException e) {
			System.out.println("Uh oh, got an IOException error!" + e.getMessage());

		} finally {
			if (in != null) {
				try {
					in.close(); // close the file here - in a finally block in order to always close
				} catch (IOException e) {
				}
			}
		}

		return;

	}

	// Show splash and dwell on it a little bit before showing main GUI components
	public void showAndWait() {

		final int waitTime2 = this.waitTime;

		Runnable messageRunner = new Runnable() {
			@Override
			public void run() {

				Runnable repainter = new Runnable() {
					public synchronized void run() {
						try {
							if ((splashTopTextArea != null) && (splashTopTextArea.getGraphics() != null)) {
								splashTopTextArea.paint(splashTopTextArea.getGraphics());
							}

						} catch (Exception e) {
							System.out.println("waitRunner Exception");
							e.printStackTrace();
						}
					}
				};

				try {
					// By iterating through the vector - text should now be loaded
					Enumeration dataIterator = messageLinesVector.elements();

					while (dataIterator.hasMoreElements()) {

						// Each message waits the constructor's time before it is shown, so the first
						// message also appears after that delay.
						Thread.sleep(waitTime2);

						splashTopTextArea.setText((String) dataIterator.nextElement());

						javax.swing.SwingUtilities.invokeLater(repainter);
						Thread.yield();

					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				// Set even if the loop stopped on an exception, so a waiting caller is not held
				// up.
				finishedMessages = true; // We've done showing messages - so say we've finished

			}

		};

		setVisible(true);
		toFront();

		// The messages play on their own thread so the caller is not blocked.
		splashThread = new Thread(messageRunner, "SplashThread");
		splashThread.start();
	}

	// Test the splash.
	public static void main(String[] args) {

		// Only builds the window; it is not shown.
		MamBriviNiaSplashWindow msw = new MamBriviNiaSplashWindow("MamBriviNiaSplash5.png", 6000);
		msw.dismissSplash(); // disposes the packed window, else the event thread keeps the program running

	}

}
