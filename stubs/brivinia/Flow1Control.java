// Stand-in for BriviNia's Flow1Control: the control of Flow1X and Flow1Y maps.
package brivinia;

public class Flow1Control extends FlowControl {

    Flow1Control(DisplayImpl display) {
        super(display);
    }
}
