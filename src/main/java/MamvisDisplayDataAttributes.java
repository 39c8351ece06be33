import java.awt.Color;

/**
 * This interface is the abstraction of different attributes used for 
 * data display.
 */
public interface MamvisDisplayDataAttributes {
    
    /*
     * Get the name of the data set, in "zchunk-ness" cases this may be different, e.g.
     * if individual representations (such as dives or haulouts is displayed), a name
     * appropriate to that instance.
     * @return String describing the data
     */
    public String getName();
    
    /*
     * Get the color used for the display of the data
     * @return color
     */
    public Color getColor();
    
    /*
     * Set the color used for the display of the data
     * @param a_color the color to use
     */
    public void setColor(Color a_color);
    
    /*
     * Get whether the data is visible
     * @return true if visible
     */
    public boolean getVisible();
    
    /*
     * Set whether the data is visible
     * @param isVisible - true if visible
     */
    public void setVisible(boolean isVisible);
    
    /*
     * Get the source of the data, in "zchunk-ness" cases this may be different, e.g.
     * if individual representations (such as dives or haulouts is displayed), the source
     * of the individual records
     * 
     * @return String containing attribute
     */
    public String getSource();
    
    /*
     * Set the source of the data, in "zchunk-ness" cases this may be different, e.g.
     * if individual representations (such as dives or haulouts is displayed), the source
     * of the individual records
     * @param aSource the source
     */
    public void setSource(String aSource);
    
    /*
     * Get user entered information about the data, as opposed to the source
     * @return String containing description of data
     */
    public String getDescription();
    
    /*
     * Set user entered information about the data, as opposed to the source
     * @param description - text description
     */
    public void setDescription(String description);
    
    /*
     * Get the line width 
     * @return float - line width
     */
    public float getLineWidth();
    
    /*
     * Set the line width 
     * @param width - the line width
     */
    public void setLineWidth(float width);
    
    /*
     * Get the line style 
     * @return int - line style 
     */
    public int getLineStyle();
    
    /*
     * Set the line style 
     * @param style - the line style
     */
    public void setLineStyle(int style);
    
    /*
     * Get the point size for underlying points
     * @return float - point size 
     */
    public float getSpacing();
    
    /*
     * Set the point size 
     * @param spacing the point size 
     */
    public void setSpacing(float spacing);
    
}
