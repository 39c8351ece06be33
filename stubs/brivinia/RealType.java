// Stands in for BriviNia's RealType: a named real quantity; there is one instance per name.
package brivinia;

import java.util.HashMap;
import java.util.Map;

public class RealType extends ScalarType {

    private static final Map<String, RealType> registry = new HashMap<String, RealType>();

    public static final RealType Generic = builtIn("GENERIC_REAL", null);
    public static final RealType Time = builtIn("Time", SI.second);
    public static final RealType Latitude = builtIn("Latitude", CommonUnit.degree);
    public static final RealType Longitude = builtIn("Longitude", CommonUnit.degree);
    public static final RealType Altitude = builtIn("Altitude", SI.meter);

    private final Unit defaultUnit;
    private Set defaultSet;

    /** Makes and registers a new type; a name that is already taken is refused. */
    protected RealType(String name, Unit unit, Set set) throws BriviNiaException {
        super(name);
        defaultUnit = unit;
        defaultSet = set;
        synchronized (registry) {
            if (registry.containsKey(name)) {
                throw new BriviNiaException("RealType: name already used: " + name);
            }
            registry.put(name, this);
        }
    }

    private static RealType builtIn(String name, Unit unit) {
        try {
            return new RealType(name, unit, null);
        } catch (BriviNiaException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The type with this name, made (without a unit) if there is none yet; units are ignored. */
    public static final RealType getRealType(String name) {
        synchronized (registry) {
            RealType type = registry.get(name);
            if (type == null) {
                try {
                    type = new RealType(name, null, null);
                } catch (BriviNiaException e) {
                    return null;
                }
            }
            return type;
        }
    }

    /**
     * The type with this name, made with this unit if there is none yet. An existing type is given
     * back only if its unit converts to u; otherwise the answer is null.
     */
    public static final RealType getRealType(String name, Unit u) {
        synchronized (registry) {
            RealType type = registry.get(name);
            if (type == null) {
                try {
                    return new RealType(name, u, null);
                } catch (BriviNiaException e) {
                    return null;
                }
            }
            return Unit.canConvert(type.defaultUnit, u) ? type : null;
        }
    }

    public Unit getDefaultUnit() {
        return defaultUnit;
    }

    public void setDefaultSet(Set sampling) throws BriviNiaException {
        if (sampling != null && sampling.getDimension() != 1) {
            throw new BriviNiaException("RealType.setDefaultSet: set must be 1-D");
        }
        defaultSet = sampling;
    }
}
