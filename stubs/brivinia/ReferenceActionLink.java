// Stands in for BriviNia's ReferenceActionLink: the link between a reference and an action.
package brivinia;

public class ReferenceActionLink {

    private final ThingReference ref;
    private final long id;

    public ReferenceActionLink(ThingReference ref, ActionImpl action, long id) {
        this.ref = ref;
        this.id = id;
    }

    public ThingReference getThingReference() {
        return ref;
    }

    public long getId() {
        return id;
    }
}
