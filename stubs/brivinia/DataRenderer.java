// Stand-in for BriviNia's DataRenderer: draws nothing; holds the link(s) of the data it shows and whether it is on.
package brivinia;

public abstract class DataRenderer {

    private volatile DataDisplayLink[] links = new DataDisplayLink[0];
    private volatile boolean enabled = true;
    private DisplayImpl display;

    void setDisplay(DisplayImpl display) {
        this.display = display;
    }

    /** A copy: changing the renderer's links later does not change it. */
    public DataDisplayLink[] getLinks() {
        return links.clone();
    }

    public void setLinks(DataDisplayLink[] links) {
        this.links = links == null ? new DataDisplayLink[0] : links.clone();
        redraw();
    }

    public synchronized void removeLink(DataDisplayLink link) {
        DataDisplayLink[] old = links;
        int keep = 0;
        DataDisplayLink[] rest = new DataDisplayLink[old.length];
        for (DataDisplayLink l : old) {
            if (l != link) rest[keep++] = l;
        }
        links = java.util.Arrays.copyOf(rest, keep);
        redraw();
    }

    public void toggle(boolean on) {
        enabled = on;
        redraw();
    }

    public boolean getEnabled() {
        return enabled;
    }

    private void redraw() {
        DisplayImpl d = display;
        if (d != null) {
            d.redraw();
        }
    }
}
