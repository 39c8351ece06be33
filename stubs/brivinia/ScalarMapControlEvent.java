// Stand-in for BriviNia's ScalarMapControlEvent (a type only: nothing sends one).
package brivinia;

public class ScalarMapControlEvent extends ScalarMapEvent {

    public ScalarMapControlEvent(ScalarMap map) {
        super(map);
    }
}
