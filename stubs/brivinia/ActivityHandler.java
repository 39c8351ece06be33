// Stand-in for BriviNia's ActivityHandler: told when a display gets busy and idle again.
package brivinia;

public interface ActivityHandler {

    void busyDisplay(LocalDisplay dpy);

    void idleDisplay(LocalDisplay dpy);
}
