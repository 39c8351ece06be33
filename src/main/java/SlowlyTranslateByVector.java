import java.rmi.RemoteException;
import java.util.Observable;

import brivinia.DisplayEvent;
import brivinia.DisplayListener;
import brivinia.MouseBehavior;
import brivinia.ProjectionControl;
import brivinia.BriviNiaException;
import brivinia.java3d.DisplayImplJ3D;

/**
* <p>A class that allows you to do a slow 3D move of the view along a vector.
* </p>
*
* <p>The vector is in view coordinates and the move is split into the number of steps requested
* via the constructor; one step is performed each time the display reports a finished frame.
* Observers are notified with "Slow3DChangeFinished" once the move has stopped.
* </p>
*/

public class SlowlyTranslateByVector extends Observable implements DisplayListener {

    /**
     * The states are 2 = waiting (set by the constructor), 1 = running (set by start) and 0 =
     * stopped (set by stop).
     */
    public int runningState;

    /**
     * The matrix after the steps taken so far; each step builds on it rather than re-reading the
     * display's matrix.
     */
    private double[] newMatrix;
    private double[] stepMatrix;

    private int totalNumberSteps;
    private int stepsToGo;

    private ProjectionControl projCont;

    private DisplayImplJ3D display;

    private MouseBehavior behavior;

    private double vecX;
    private double vecY;
    private double vecZ;


    /**
    * Constructs a new SlowlyTranslateByVector object.
    *
    * @param display the display we are moving
    * @param totalNumberSteps total number of steps to go
    * @param vecX x component of the vector to move by
    * @param vecY y component of the vector to move by
    * @param vecZ z component of the vector to move by
    */

    public SlowlyTranslateByVector (DisplayImplJ3D display, int totalNumberSteps,
                                    double vecX, double vecY, double vecZ)
    throws BriviNiaException, RemoteException {

        this.display = display;
        this.totalNumberSteps = totalNumberSteps;
        projCont = this.display.getProjectionControl();
        behavior = this.display.getMouseBehavior();

        this.vecX = vecX;
        this.vecY = vecY;
        this.vecZ = vecZ;

        runningState = 2;       // waiting

    }


    /**
    * Starts the step-counting and moving.
    */

    public boolean start ()
    throws BriviNiaException, RemoteException {

        // The listener goes on before the first step, so the frame that step produces triggers the
        // next.
        display.addDisplayListener(this);
        newMatrix = projCont.getMatrix();
        // Each step moves the view by an equal share of the vector.
        stepMatrix = behavior.make_translate(vecX / totalNumberSteps, vecY / totalNumberSteps,
                                             vecZ / totalNumberSteps);
        // With zero steps the first doStep stops at once and no matrix is set.
        stepsToGo = totalNumberSteps;
        runningState = 1;   // running
        // The first step is taken here; every later step is triggered by a FRAME_DONE.
        doStep();

        return true;

    }


    /**
    * Does one step, or stops once the steps are used up.
    */

    public synchronized void doStep ()
    throws BriviNiaException, RemoteException {

        // A FRAME_DONE that arrives after stop is ignored here.
        if (runningState != 1) {
            return;
        }
        // After the last step one more frame is needed to reach stop, so observers hear of the end
        // a frame after the final move.
        if (stepsToGo > 0) {
            stepsToGo--;
            // The translation is applied after the current matrix, so it moves in view coordinates.
            newMatrix = behavior.multiply_matrix(stepMatrix, newMatrix);
            projCont.setMatrix(newMatrix);
        } else {
            stop();
        }

    }


    /**
    * Tells the display to stop listening for display changed events and notifies the observers.
    */

    public void stop ()
    throws BriviNiaException, RemoteException {

        // Called from outside, this ends the move early; observers are told every time it is
        // called.
        display.removeDisplayListener(this);
        stepsToGo = 0;
        runningState = 0;       // stopped

        setChanged();
        notifyObservers("Slow3DChangeFinished");

    }


    public void displayChanged (DisplayEvent event)
    throws BriviNiaException, RemoteException {

        // Only finished frames count as a step; other display events are ignored.
        if (event.getId() == DisplayEvent.FRAME_DONE) {
            doStep();
        }

    }

// end SlowlyTranslateByVector

}
