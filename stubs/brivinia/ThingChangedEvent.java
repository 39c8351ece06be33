// Stands in for BriviNia's ThingChangedEvent: a change of a reference, named by the id of its link.
package brivinia;

public class ThingChangedEvent {

    private final long id;
    private final long tick;

    public ThingChangedEvent(long id, long tick) {
        this.id = id;
        this.tick = tick;
    }

    /** The id of the link the change came through. */
    public long getId() {
        return id;
    }

    public long getTick() {
        return tick;
    }
}
