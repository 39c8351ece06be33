// Stand-in for BriviNia's DisplayEvent: what a display tells its listeners.
package brivinia;

public class DisplayEvent extends java.util.EventObject {

    public static final int MOUSE_PRESSED = 1;
    public static final int TRANSFORM_DONE = 2;
    public static final int FRAME_DONE = 3;
    public static final int KEY_PRESSED = 16;

    private final int id;

    public DisplayEvent(Display display, int id) {
        super(display);
        this.id = id;
    }

    public Display getDisplay() {
        return (Display) getSource();
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        String what;
        switch (id) {
            case MOUSE_PRESSED: what = "MOUSE_PRESSED"; break;
            case TRANSFORM_DONE: what = "TRANSFORM_DONE"; break;
            case FRAME_DONE: what = "FRAME_DONE"; break;
            case KEY_PRESSED: what = "KEY_PRESSED"; break;
            default: what = "id " + id;
        }
        return "DisplayEvent " + what + " from " + getSource();
    }
}
