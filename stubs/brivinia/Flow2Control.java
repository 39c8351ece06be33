// Stand-in for BriviNia's Flow2Control: the control of Flow2X and Flow2Y maps.
package brivinia;

public class Flow2Control extends FlowControl {

    Flow2Control(DisplayImpl display) {
        super(display);
    }
}
