import java.rmi.RemoteException;
import java.util.Observable;

import javax.media.j3d.Transform3D;

import brivinia.DisplayEvent;
import brivinia.DisplayListener;
import brivinia.MamvisMouseHelper;
import brivinia.MouseBehavior;
import brivinia.ProjectionControl;
import brivinia.BriviNiaException;
import brivinia.java3d.DisplayImplJ3D;

/**
* <p>A class that allows you to do a slow 3D rotation around an arbitrary axis.
* </p>
* 
* <p>The rotation is split into the number of steps requested via the constructor;
* one step is performed each time the display reports a finished frame. Observers
* are notified with "Slow3DChangeFinished" once the rotation has stopped.
* </p>
*/

public class SlowlyRotateAroundAxis extends Observable implements DisplayListener {

    /**
     * The states are 2 = waiting (set by the constructor), 1 = running (set by start) and 0 =
     * stopped (set by stop).
     */
    public int runningState;

    private double[] newMatrix;

    private int totalNumberSteps;
    private int stepsToGo;
    private int actualStepsSoFar;
    private int factor;

    private MamvisMouseHelper mvHelper;

    private ProjectionControl projCont;
    
    private DisplayImplJ3D display;

    private double angle;
    private double deltaAngle;

    private double vecIcomp;
    private double vecJcomp;
    private double vecKcomp;

    private double axisXoffset;
    private double axisYoffset;
    private double axisZoffset;

    private MouseBehavior behavior;

    private long currentTime;
    private long lastFrameTime;
    private long timeTaken;


    /**
    * Constructs a new SlowlyRotateAroundAxis object.
    * 
    * @param display the display we are rotating
    * @param angle the angle through which to rotate the display
    * @param totalNumberSteps total number of steps to go
    * @param vecIcomp x component of vector of axis to rotate about
    * @param vecJcomp y component of vector of axis to rotate about
    * @param vecKcomp z component of vector of axis to rotate about
    * @param axisXoffset x offset for axis
    * @param axisYoffset y offset for axis
    * @param axisZoffset z offset for axis
    */

    public SlowlyRotateAroundAxis (DisplayImplJ3D display, double angle, int totalNumberSteps,
                                   double vecIcomp, double vecJcomp, double vecKcomp,
                                   double axisXoffset, double axisYoffset, double axisZoffset)
    throws BriviNiaException, RemoteException {

        this.totalNumberSteps = totalNumberSteps;
        stepsToGo = this.totalNumberSteps;
        this.display = display;
        projCont = this.display.getProjectionControl();

        this.angle = angle;

        // The sign is flipped and the angle is split evenly across the steps. For example, 90
        // degrees over 30 steps gives -3 per step.
        deltaAngle = -this.angle / this.totalNumberSteps;

        this.vecIcomp = vecIcomp;
        this.vecJcomp = vecJcomp;
        this.vecKcomp = vecKcomp;

        this.axisXoffset = axisXoffset;
        this.axisYoffset = axisYoffset;
        this.axisZoffset = axisZoffset;

        runningState = 2;       // waiting

        behavior = this.display.getMouseBehavior();

        mvHelper = (MamvisMouseHelper) behavior.getMouseHelper();

    }


    /**
    * Starts the step-counting and rotation doing.
    */

    public boolean start ()
    throws BriviNiaException, RemoteException {

        display.addDisplayListener(this);
        // Angles of 0.01 or less stop straight away. Observers are still told
        // "Slow3DChangeFinished", so callers always get the notification.
        if (Math.abs(angle) > 0.01) {
            newMatrix = projCont.getMatrix();

            stepsToGo = totalNumberSteps;
            actualStepsSoFar = 0;

            factor = 1;
            runningState = 1;   // running
            // The first step is taken here; every later step is triggered by a FRAME_DONE, so the
            // rotation moves at the display's frame rate.
            doStep();
        } else {
            stop();
        }

        return true;

    }


    /**
    * Does one rotation step, or stops once the steps are used up.
    */

    public synchronized void doStep ()
    throws BriviNiaException, RemoteException {

        // actualStepsSoFar caps the work at twice the requested number of steps, even if stepsToGo
        // is never decremented.
        if (stepsToGo > 0 && actualStepsSoFar < (totalNumberSteps * 2)) {

            actualStepsSoFar++;
            // The axis z component is passed negated. Each step rotates the matrix produced by the
            // previous step, so the steps add up.
            newMatrix = mvHelper.performRotationAboutArbitraryVector(newMatrix, deltaAngle * factor,
                                                                     vecIcomp, vecJcomp, -vecKcomp,
                                                                     axisXoffset, axisYoffset, axisZoffset);

            lastFrameTime = System.currentTimeMillis();
            projCont.setMatrix(newMatrix);

        } else {
            stop();
        }

    }


    /**
    * Tells the display to stop listening for display changed events and updates the
    * {@code runningState} accordingly.
    */

    public void stop ()
    throws BriviNiaException, RemoteException {

        // The listener is removed before observers are notified, so an observer that calls start
        // again adds a fresh listener.
        display.removeDisplayListener(this);
        stepsToGo = 0;
        runningState = 0;       // stopped

        setChanged();
        notifyObservers("Slow3DChangeFinished");        // easiest way to indicate 3D change is finished

    }


    public void displayChanged (DisplayEvent event)
    throws BriviNiaException, RemoteException {

        if (event.getId() == DisplayEvent.FRAME_DONE) {

            currentTime = System.currentTimeMillis();
            timeTaken = currentTime - lastFrameTime;

            factor = 1;
            // Each finished frame uses up one step. When stepsToGo reaches zero, doStep calls
            // stop.
            stepsToGo--;
            doStep();

        }

    }


    public Transform3D transform3DWithArbitraryVectorAsYAxis (double[] matrix,
                                                              double u, double v, double w,
                                                              double x, double y, double z) {

        double[] mRotationX = new double[16];
        double[] mRotation = new double[16];
        double[] mPrimaryRotationInverse = new double[16];

        double[] mRotationXinverse = new double[16];
        double[] mRotationInverse = new double[16];
        double[] m90DegreeRotationAboutX = new double[16];
        double[] mPrimaryRotation = new double[16];
        double[] mMovedOrigin = new double[16];

        double[] mTransformedMovedOrigin = behavior.make_translate(x, y, z);
        mMovedOrigin = behavior.make_translate(-x, -y, -z);

        double[] mInitialRotation;
        double[] translationOfCentreOfRotation;
        double[] rotationAboutX;
        double[] rotationAboutY;

        double value;
        double[] result;

        // start the rotation about X from the identity matrix

        mRotationX[0] = 1.0;
        mRotationX[5] = 1.0;
        mRotationX[10] = 1.0;
        mRotationX[15] = 1.0;

        double u1 = u;
        double v1 = v;
        double w1 = w;

        // When v and w are both zero, the axis lies along x. The fixed sines and cosines below are
        // used so that w1sq is never used as a divisor; sin_beta takes the sign of u.
        double w1sq = Math.sqrt(v1 * v1 + w1 * w1); // length of (v, w), the projection onto the y-z plane
        double vsq = Math.sqrt(u1 * u1 + v1 * v1 + w1 * w1);    // length of original (u, v, w)
        double cos_alpha;
        double sin_alpha;
        double sin_beta;
        double cos_beta;

        if (w1sq == 0.0) {
            sin_beta = (u1 < 0.0) ? -1.0 : 1.0;
            cos_beta = 0.0;
            cos_alpha = 0.0;
            sin_alpha = 1.0;
        } else {
            // Alpha is the angle of (v, w) in the y-z plane, and beta is the tilt of the axis out
            // of that plane. For the axis (0, 0, 1), this gives cos_alpha = 0, sin_alpha = 1,
            // sin_beta = 0 and cos_beta = 1.
            cos_alpha = v1 / w1sq;
            sin_alpha = w1 / w1sq;
            sin_beta = u1 / vsq;
            cos_beta = w1sq / vsq;
        }

        mRotationX[5] = sin_alpha;
        mRotationX[6] = cos_alpha;
        mRotationX[9] = -cos_alpha;
        mRotationX[10] = sin_alpha;

        mRotationXinverse[0] = 1.0;
        mRotationXinverse[5] = 1.0;
        mRotationXinverse[10] = 1.0;
        mRotationXinverse[15] = 1.0;

        mRotationXinverse[5] = sin_alpha;
        mRotationXinverse[6] = -cos_alpha;
        mRotationXinverse[9] = cos_alpha;
        mRotationXinverse[10] = sin_alpha;

        mRotation[0] = 1.0;
        mRotation[5] = 1.0;
        mRotation[10] = 1.0;
        mRotation[15] = 1.0;

        value = sin_beta;
        mRotation[0] = cos_beta;
        mRotation[2] = value;
        mRotation[8] = -value;
        mRotation[10] = cos_beta;

        mRotationInverse[0] = 1.0;
        mRotationInverse[5] = 1.0;
        mRotationInverse[10] = 1.0;
        mRotationInverse[15] = 1.0;

        mRotationInverse[0] = cos_beta;
        mRotationInverse[2] = -value;
        mRotationInverse[8] = value;
        mRotationInverse[10] = cos_beta;

        // A null matrix starts from the identity (no rotation, scale 1).
        if (matrix == null) {
            mInitialRotation = behavior.make_matrix(0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0);
        } else {
            mInitialRotation = matrix;
        }

        m90DegreeRotationAboutX = behavior.make_matrix(90.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0);

        // translate, rotate about X, rotate about Y, turn by 90 degrees about X, then translate back.
        // Of each pair above, the "inverse" matrix is the one that turns the axis: about X into the
        // x-z plane, then about Y onto +z, which the 90 degree turn takes to +y.

        translationOfCentreOfRotation = behavior.multiply_matrix(mTransformedMovedOrigin, mInitialRotation);
        rotationAboutX = behavior.multiply_matrix(mRotationXinverse, translationOfCentreOfRotation);
        rotationAboutY = behavior.multiply_matrix(mRotationInverse, rotationAboutX);
        result = behavior.multiply_matrix(m90DegreeRotationAboutX, rotationAboutY);
        result = behavior.multiply_matrix(mMovedOrigin, result);

        return new Transform3D(result);

    }

// end SlowlyRotateAroundAxis

}
