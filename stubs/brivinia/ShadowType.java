// Stand-in for BriviNia's ShadowType: only its colour conversion.
package brivinia;

public abstract class ShadowType implements java.io.Serializable {

    /** A colour component 0..1 as an unsigned byte 0..255 (values outside are clamped). */
    public static final byte floatToByte(float f) {
        return (byte) Math.round(Math.max(0.0f, Math.min(1.0f, f)) * 255.0f);
    }
}
