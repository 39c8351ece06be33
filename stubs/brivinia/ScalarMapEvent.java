// Stand-in for BriviNia's ScalarMapEvent (a type only: nothing sends one).
package brivinia;

public class ScalarMapEvent extends java.util.EventObject {

    public ScalarMapEvent(ScalarMap map) {
        super(map);
    }
}
