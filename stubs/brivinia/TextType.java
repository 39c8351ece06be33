// Stands in for BriviNia's TextType: a named text quantity; there is one instance per name.
package brivinia;

import java.util.HashMap;
import java.util.Map;

public class TextType extends ScalarType {

    private static final Map<String, TextType> registry = new HashMap<String, TextType>();

    protected TextType(String name) throws BriviNiaException {
        super(name);
    }

    /** The type with this name, made if there is none yet. */
    public static TextType getTextType(String name) {
        synchronized (registry) {
            TextType type = registry.get(name);
            if (type == null) {
                try {
                    type = new TextType(name);
                } catch (BriviNiaException e) {
                    return null;
                }
                registry.put(name, type);
            }
            return type;
        }
    }
}
