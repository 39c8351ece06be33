/*
 * Holds editable display attributes for one ShapeFileData. They are copied from it at
 * construction, changed through setters, written back with updateWithAttributeValues, and turned
 * into fixed display values by getConstantMapArray. Equality and hashing depend only on source, so
 * two instances with the same source are equal whatever their other fields. Spacing lives only
 * here and is neither copied in nor written back.
 */
import java.awt.Color;

import brivinia.ConstantMap;
import brivinia.Display;
import brivinia.BriviNiaException;

/**
 * Identifies a object's attributes
 */
public class ShapeFileAttributes {
   /**
    * The identity key: it must be set before hashCode or equals is called, because both call
    * methods on it.
    */
   private String source;
   private String description;
   /**
    * Must be non-null before getConstantMapArray is called.
    */
   private Color trackColor;

   private boolean visible = true;
   private float lineWidth = 2.0f;
   private int lineStyle = 0;
   private float spacing = 0.0f;

   private ShapeFileData myTrack;

   /**
    * Leaves source, description, color and track null.
    */
   public ShapeFileAttributes() {};

   /**
    * Constructor taking the attributes from the given ShapeFileData
    */
   public ShapeFileAttributes(String source, ShapeFileData myTrack) {
      // myTrack must be non-null; spacing keeps its default of 0.0 rather than being copied.
      this.source = source;
      this.myTrack = myTrack;
      description = myTrack.getName();
      visible = myTrack.getVisible();
      trackColor = myTrack.getColor();
      lineWidth = myTrack.getLineWidth();
      lineStyle = myTrack.getLineStyle();
   }

   /**
    * get ShapeFileData
    */
   public ShapeFileData getTrackData() {
      return myTrack;
   }

   /**
    * get/set color
    */
   public Color getColor() {
      return trackColor;
   }

   public void setColor(Color c) {
      trackColor = c;
   }

   /**
    * get/set visible
    */
   public boolean getVisible() {
      return visible;
   }

   public void setVisible(boolean b) {
      visible = b;
   }

   /**
    * get/set source
    */
   public String getSource() {
      return source;
   }

   public void setSource(String s) {
      source = s;
   }

   /**
    * get/set description
    */
   public String getDescription() {
      return description;
   }

   public void setDescription(String s) {
      description = s;
   }

   /**
    * get/set lineWidth
    */
   public float getLineWidth() {
      return lineWidth;
   }

   public void setLineWidth(float f) {
      lineWidth = f;
   }

   /**
    * get/set lineStyle
    */
   public int getLineStyle() {
      return lineStyle;
   }

   public void setLineStyle(int i) {
      lineStyle = i;
   }

   /**
    * get/set spacing
    */
   public float getSpacing() {
       return spacing;
   }

   public void setSpacing(float f) {
       spacing = f;
   }

   /**
    * get array of ConstantMaps based on attributes
    */
   public ConstantMap[] getConstantMapArray() {

       // The array holds red, green, blue and alpha in the 0 to 1 range; Color.white gives
       // 1,1,1,1.
       float[] rgb = trackColor.getRGBComponents(null);
       ConstantMap[] cMaps;
       // If any one map fails to build, the caller gets an empty array instead of a partial one.
       try {
           cMaps = new ConstantMap[]{
               new ConstantMap(lineStyle, Display.LineStyle),
               new ConstantMap(lineWidth, Display.LineWidth),
               new ConstantMap(rgb[0], Display.Red),
               new ConstantMap(rgb[1], Display.Green),
               new ConstantMap(rgb[2], Display.Blue),
               new ConstantMap(rgb[3], Display.Alpha)};
       } catch (BriviNiaException ve) {
           cMaps = new ConstantMap[0];
       }
       return cMaps;
    }

   /**
    * called to copy the attribute values back to the track data
    */
   public void updateWithAttributeValues() {
      // Only visibility, color, width and style go back to the track; description, source and
      // spacing stay here.
      myTrack.setVisible(visible);
      myTrack.setColor(trackColor);
      myTrack.setLineWidth(lineWidth);
      myTrack.setLineStyle(lineStyle);
   }

   /**
    * Override hashCode()
    */
   public int hashCode() {
      return source.hashCode();
   }

   /**
    * Override equals()
    */
   public boolean equals(Object o) {
      // instanceof is false for null, so equals(null) returns false without touching source.
      if (!(o instanceof ShapeFileAttributes)) return false;
      return source.equals(((ShapeFileAttributes)o).source);
   }
}
