// Stands in for BriviNia's Text: a string value of a TextType.
package brivinia;

public class Text extends DataImpl {

    private final String value;

    public Text(TextType type, String value) throws BriviNiaException {
        super(type);
        if (type == null) {
            throw new BriviNiaException("Text: type cannot be null");
        }
        this.value = value;
    }

    public Text(String value) {
        super(TextType.getTextType("Generic_Text"));
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
