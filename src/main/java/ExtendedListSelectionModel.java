/*
 * Subclass of DefaultListSelectionModel whose three overrides only pass their arguments to the
 * superclass, so it behaves like the default model.
 */
import javax.swing.DefaultListSelectionModel;

public class ExtendedListSelectionModel extends DefaultListSelectionModel
{
public void setSelectionInterval(int anchor, int lead)
{
    super.setSelectionInterval(anchor, lead);
}
 
public void addSelectionInterval(int anchor, int lead) {
    super.addSelectionInterval(anchor, lead);
}
 
public void setValueIsAdjusting(boolean valueIsAdjusting) {
    super.setValueIsAdjusting(valueIsAdjusting);
}
}
