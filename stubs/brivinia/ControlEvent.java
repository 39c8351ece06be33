// Stand-in for BriviNia's ControlEvent: a control tells its listeners it changed.
package brivinia;

public class ControlEvent extends java.util.EventObject {

    public ControlEvent(Control control) {
        super(control);
    }

    public Control getControl() {
        return (Control) getSource();
    }
}
