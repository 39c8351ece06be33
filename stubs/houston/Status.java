// Stand-in for houston.Status, the in-house status-message class: it prints each message.
package houston;

public class Status {

	public static void info(String message) {
		System.out.println("INFO: " + message);
	}

	public static void warning(String message) {
		System.err.println("WARNING: " + message);
	}
}
