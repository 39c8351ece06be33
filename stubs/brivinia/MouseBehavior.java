// Stand-in for BriviNia's MouseBehavior: the matrix maths of a display's mouse behaviour.
package brivinia;

/**
 * Matrices are 16 doubles, row-major, acting on column vectors: view = matrix * model.
 */
public interface MouseBehavior {

    MouseHelper getMouseHelper();

    /** The ray through a pixel of the canvas, in display coordinates (before the projection). */
    BriviNiaRay findRay(int screen_x, int screen_y);

    /**
     * Builds translate(transx, transy, transz) * scale * rotZ * rotY * rotX. Each angle is in degrees
     * and turns clockwise as seen looking down its axis from the positive side.
     */
    double[] make_matrix(double rotx, double roty, double rotz, double scale,
                         double transx, double transy, double transz);

    double[] make_translate(double transx, double transy, double transz);

    /** Returns a * b: b is applied first, then a. */
    double[] multiply_matrix(double[] a, double[] b);

    /** The inverse of make_matrix: rot gets the three angles, scale[0] the scale, trans the translation. */
    void instance_unmake_matrix(double[] rot, double[] scale, double[] trans, double[] matrix);
}
