/*
 * Holds editable display attributes for one TrackData: the track constructors copy name,
 * visibility, colour, line width and style from it, the setters change only these copies, and
 * updateWithAttributeValues writes visibility, colour, width and style back. getConstantMapArray
 * turns style, width and colour into display constant maps, and equality and hashing rest on the
 * source string alone.
 */
import java.awt.Color;

import brivinia.ConstantMap;
import brivinia.Display;
import brivinia.BriviNiaException;

public class TrackAttributes implements MamvisDisplayDataAttributes {

  private String          name;
  private String 	  source;
  private String 	  description;
  private Color 	  trackColor;
  private boolean 	  visible = true;
  private float           lineWidth = 2.0f;
  private int             lineStyle = 0;     // full line
  private float           spacing = 0.0f;
  private TrackData       myTrack;

  /**
   * no argument constructor
   *
   */
  public TrackAttributes() {

  }

  public TrackAttributes( TrackData myTrack) {

    // Every instance built this way has an empty source, so all of them are equal under equals.
    this.source="";

    this.myTrack = myTrack;
    // Name has no setter here, while description can change through setDescription.
    this.name = myTrack.getName();   // starts the same but may diverge
    this.description = myTrack.getName();  // starts th same but may diverge

    this.visible = myTrack.getVisible();
    this.trackColor = myTrack.getColor();
    this.lineWidth = myTrack.getLineWidth();
    this.lineStyle = myTrack.getLineStyle();
  }

  public TrackAttributes( String source,
                          TrackData myTrack) {

    this.source=source;

    this.myTrack = myTrack;
    this.name = myTrack.getName();   // starts the same but may diverge
    this.description = myTrack.getName();  // starts th same but may diverge

    this.visible = myTrack.getVisible();
    this.trackColor = myTrack.getColor();
    this.lineWidth = myTrack.getLineWidth();
    this.lineStyle = myTrack.getLineStyle();
  }

  public TrackData getTrackData() {
     return myTrack;
  }

  public String getName() {
    return name;
  }

  public Color getColor() {
    return trackColor;
  }
  public void setColor(Color trackColor) {
    this.trackColor = trackColor;
  }

  public boolean getVisible() {
    return visible;
  }
  public void setVisible( boolean visible) {
    this.visible = visible;
  }

  public String getSource() {
    return source;
  }
  public void setSource( String source) {
    this.source = source;
  }

  public String getDescription() {
    return description;
  }
  public void setDescription( String description) {
    this.description = description;
  }

  public float getLineWidth() {
    return lineWidth;
  }
  public void setLineWidth(  float lineWidth) {
    this.lineWidth = lineWidth;
  }

  public int   getLineStyle() {
    return lineStyle;
  }
  public void setLineStyle(  int lineStyle) {
    this.lineStyle = lineStyle;
  }

  public float getSpacing() {
      return spacing;
  }
  public void setSpacing(float spacing) {
      this.spacing = spacing;
  }

  public ConstantMap[] getConstantMapArray()
  {
     // Gives red, green, blue and alpha as floats from 0 to 1; trackColor must not be null.
     float[] rgbComponents = trackColor.getRGBComponents(null);
     ConstantMap[] cmaps;

     try {
       cmaps = new ConstantMap[]
              {  new ConstantMap(lineStyle,    Display.LineStyle),
                 new ConstantMap(lineWidth,     Display.LineWidth),
                 new ConstantMap(rgbComponents[0], Display.Red),
                 new ConstantMap(rgbComponents[1], Display.Green),
                 new ConstantMap(rgbComponents[2], Display.Blue),
                 new ConstantMap(rgbComponents[3], Display.Alpha)
              };
     } catch(BriviNiaException ve) {
          // On failure an empty array is returned, not null.
          cmaps = new ConstantMap[0];
     }
     return cmaps;
  }


  /**
   * Spacing, name, description and source are not copied back to the track.
   */
  public void updateWithAttributeValues( ) {
     myTrack.setVisible(visible);
     myTrack.setColor(trackColor);
     myTrack.setLineWidth(lineWidth);
     myTrack.setLineStyle(lineStyle);
  }

  /**
   * Uses only source; an instance from the no-argument constructor has a null source, so this
   * method and equals throw NullPointerException.
   */
  public int hashCode()
  {
    return source.hashCode();
  }

  public boolean equals(Object o)
  {
    // Two attributes with the same source are equal even when they wrap different tracks,
    // consistent with hashCode.
    if(!(o instanceof TrackAttributes)) return false;

    return source.equals(((TrackAttributes)o).source);
  }

}
