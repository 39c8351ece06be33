// Stand-in for BriviNia's DataDisplayLink: links a data reference to a display through a renderer, with its ConstantMaps.
package brivinia;

public class DataDisplayLink extends ReferenceActionLink {

    private final DataRenderer renderer;
    private final ConstantMap[] constantMaps;

    DataDisplayLink(DataReference ref, DisplayImpl display, DataRenderer renderer,
                    ConstantMap[] constantMaps, long id) {
        super(ref, display, id);
        this.renderer = renderer;
        this.constantMaps = constantMaps == null ? new ConstantMap[0] : constantMaps.clone();
    }

    public DataReference getDataReference() {
        return (DataReference) getThingReference();
    }

    DataRenderer getRenderer() {
        return renderer;
    }
}
