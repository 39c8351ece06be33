/*
 * Builds and drives a 3D display that draws geographic data either on a globe or on a flat
 * projection, and moves its camera. The constructor reads configured defaults and creates the data
 * references. getMamvisGlobeDisplay must run after it, because it creates the display, every
 * scalar map and the rubber-band selector. Each attached data reference is recorded in displayRefs
 * and displayRefOrder, so it can be re-added, filtered, restyled or saved. Camera moves run as
 * animators that report back through Observer. calcViewVectors recomputes the view lon/lat/alt,
 * pitch and bearing after changes and publishes them through data references.
 */
import java.awt.Color;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.media.j3d.View;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import ucar.unidata.xml.XmlEncoder;
import ucar.unidata.xml.XmlObjectStore;
import ucar.unidata.xml.XmlResourceCollection;
import ucar.visad.VisADPersistence;

import brivinia.ActivityHandler;
import brivinia.AxisScale;
import brivinia.BaseColorControl;
import brivinia.CellImpl;
import brivinia.ColorControl;
import brivinia.ConstantMap;
import brivinia.ContourControl;
import brivinia.ControlEvent;
import brivinia.ControlListener;
import brivinia.DataDisplayLink;
import brivinia.DataReference;
import brivinia.DataReferenceImpl;
import brivinia.DataRenderer;
import brivinia.DateTime;
import brivinia.Display;
import brivinia.DisplayEvent;
import brivinia.DisplayImpl;
import brivinia.DisplayListener;
import brivinia.DisplayRealType;
import brivinia.DisplayTupleType;
import brivinia.EarthVectorType;
import brivinia.FieldImpl;
import brivinia.Flow1Control;
import brivinia.Flow2Control;
import brivinia.FunctionType;
import brivinia.GraphicsModeControl;
import brivinia.Gridded1DSet;
import brivinia.Gridded2DSet;
import brivinia.Gridded3DSet;
import brivinia.LocalDisplay;
import brivinia.MamvisMouseHelper;
import brivinia.MouseBehavior;
import brivinia.ProjectionControl;
import brivinia.RangeControl;
import brivinia.Real;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.ReferenceException;
import brivinia.ScalarMap;
import brivinia.ScalarMapControlEvent;
import brivinia.ScalarMapEvent;
import brivinia.ScalarMapListener;
import brivinia.ScalarType;
import brivinia.ShapeControl;
import brivinia.SimpleSet;
import brivinia.TextControl;
import brivinia.TextType;
import brivinia.BriviNiaException;
import brivinia.BriviNiaGeometryArray;
import brivinia.bom.RubberBandBoxRendererJ3D;
import brivinia.java3d.DefaultDisplayRendererJ3D;
import brivinia.java3d.DefaultRendererJ3D;
import brivinia.java3d.DisplayImplJ3D;
import brivinia.java3d.DisplayRendererJ3D;
import brivinia.java3d.GlobeKeyboardBehaviorJ3D;
import brivinia.java3d.MamvisGlobeMouseBehaviorJ3D;
import brivinia.java3d.ProjectionControlJ3D;
import brivinia.util.Util;

public class MamvisGlobeDisplay implements MamBriviNiaTimeLinkedDisplay, Observer {

    // local inner class timeRangeChangedListener
    private class timeRangeChangedListener implements ScalarMapListener {
        public void timeRangeChangedListener() {
        }

        @Override
        public void controlChanged(ScalarMapControlEvent evt)
                throws BriviNiaException, RemoteException {
        }

        @Override
        public void mapChanged(ScalarMapEvent evt) throws BriviNiaException,
                RemoteException {
        }
    }

    // local inner class SelectedRegionDisplayedCell
    public class SelectedRegionDisplayedCell extends CellImpl {
        public DataReferenceImpl ref;

        public SelectedRegionDisplayedCell(DataReferenceImpl ref) {
            this.ref = ref;
        }

        /**
         * Reads the region from ref, the reference that setSelectedRegionRefToListenTo attaches to
         * this cell, and hands its samples to changeSelectedRegionDisplayed. That method treats
         * row 0 as longitudes and row 1 as latitudes at columns 0 and 1. Only BriviNiaException is
         * caught and printed; the cast expects a Gridded2DSet.
         */
        @Override
        public void doAction() {
            try {
                Gridded2DSet selectedLonLatRegion = (Gridded2DSet) ref
                        .getData();
                float[][] rbSamples = selectedLonLatRegion.getSamples();
                changeSelectedRegionDisplayed(rbSamples);
            } catch (BriviNiaException e) {
                System.out.println(e);
            }
        }
    }

    // local inner class RubberBandCell
    public class RubberBandCell extends CellImpl {
        public DataReferenceImpl ref;

        public RubberBandCell(DataReferenceImpl ref) {
            this.ref = ref;
        }

        @Override
        public void doAction() {
            try {
                // Returns early when the set or its samples are null, so a box with no samples
                // never reaches dragSelectedRegionChanged. setUpRubberBandSelector installs a
                // Gridded2DSet built from null samples before any drag.
                Gridded2DSet rbDomainSet = (Gridded2DSet) ref.getData();
                if (rbDomainSet == null)
                    return;
                float[][] rbSamples = rbDomainSet.getSamples();
                if (rbSamples == null)
                    return;

                dragSelectedRegionChanged(rbSamples);

            } catch (BriviNiaException e) {
                System.out.println(e);
            }
        }

        public void zoomIt(float[][] rbSamples) {
        }
    }

    // local inner class TimeSpanCell
    public class TimeSpanCell extends CellImpl {
        public DataReferenceImpl ref;

        public TimeSpanCell(DataReferenceImpl ref) {
            this.ref = ref;
        }

        @Override
        public void doAction() {
            // The watched reference must hold a RealTuple whose first value is the window start
            // and second the end. Both values go unchanged to setTimeWindowRange, which here is
            // given no observer to notify.
            setTimeWindowRange(((RealTuple) ref.getData()).getValues()[0],
                    ((RealTuple) ref.getData()).getValues()[1]);
        }
    }

    // local inner private class MamvisGlobeDisplayProjectionControlListener
    private class MamvisGlobeDisplayProjectionControlListener implements
            ControlListener {
        public void MamvisGlobeDisplayProjectionControlListener() {
        }

        @Override
        public void controlChanged(ControlEvent event) throws BriviNiaException,
                RemoteException {
            ProjectionControlJ3D pc = (ProjectionControlJ3D) event
                    .getControl();

            // Each projection control event recomputes the view vectors, so the published
            // lon/lat/alt, pitch and bearing references follow the camera.
            calcViewVectors();
        }
    }

    // ////////////////////////////////////////////////////////
    //
    // helper classes
    //
    // ////////////////////////////////////////////////////////
    // local inner class SpinToSpot
    private class SpinToSpot implements Observer, DisplayListener {
        // lon and lat are of point which is to be centred on
        private double lon, lat;

        /**
         * Target view settings for one spin. NaN in pitch, bearing, altitude or newVertExag means
         * that setting is left as it is.
         */
        private double pitch, bearing, altitude, newVertExag;

        /**
         * Target time window; both ends must be non-NaN for the time stage to run.
         */
        private double spinnerTimeRangeLow, spinnerTimeRangeHigh;

        private SlowlyRotateAroundAxis rotator;

        /**
         * Step count handed to every animation the spin starts. lookAtPoint passes its
         * secondsToSpinFor here, and 0 lets each move pick its own count.
         */
        private int numberSteps;

        /**
         * One flag per stage of the spin. startSpin sets them all and clears any whose argument is
         * NaN, and each is cleared again as its stage is started, so every stage runs at most once
         * per spin.
         */
        private boolean needToUpdatePosition;
        private boolean needToUpdatePitch;
        private boolean needToUpdateBearing;
        private boolean needToUpdateAltitude;
        private boolean needToUpdateVertExag;
        private boolean needToUpdateTime;

        public void SpinToSpot() throws BriviNiaException, RemoteException {
        }

        /**
         * Starts a chained camera move whose stages run in this order: vertical exaggeration,
         * lon/lat, pitch, altitude, bearing, time window. Only the first move is started here.
         * Each later stage is started from update after the previous animator reports back to this
         * object.
         */
        public synchronized void startSpin(int numberSteps, double lon,
                double lat, double pitch, double bearing, double altitude,
                double newVertExag, double spinnerTimeRangeLow,
                double spinnerTimeRangeHigh) throws BriviNiaException,
                RemoteException {
            this.numberSteps = numberSteps;
            needToUpdateVertExag = true;
            needToUpdatePosition = true;
            needToUpdatePitch = true;
            needToUpdateBearing = true;
            needToUpdateAltitude = true;
            needToUpdateTime = true;

            this.lon = lon;
            this.lat = lat;
            this.pitch = pitch;
            this.bearing = bearing;
            this.altitude = altitude;
            this.newVertExag = newVertExag;

            this.spinnerTimeRangeLow = spinnerTimeRangeLow;
            this.spinnerTimeRangeHigh = spinnerTimeRangeHigh;

            if (Double.isNaN(newVertExag)) {
                needToUpdateVertExag = false;
            }
            if (Double.isNaN(pitch)) { // NaN indicates that it is not set
                needToUpdatePitch = false;
            }
            if (Double.isNaN(bearing)) { // NaN indicates that it is not set
                needToUpdateBearing = false;
            }
            if (Double.isNaN(altitude)) { // NaN indicates that it is not set
                needToUpdateAltitude = false;
            }
            if ((Double.isNaN(spinnerTimeRangeLow))
                    || (Double.isNaN(spinnerTimeRangeHigh))) {
                needToUpdateTime = false;
            }
            // A NaN lon or lat keeps the camera over its current point, read back from the
            // references that calcViewVectors fills.
            if ((Double.isNaN(this.lon)) || (Double.isNaN(this.lat))) {
                this.lon = ((Real) viewLongitude.getData()).getValue();
                this.lat = ((Real) viewLatitude.getData()).getValue();
            }

            // With a new exaggeration, this object first registers for display events.
            // displayChanged then starts the lon/lat move at the first FRAME_DONE after the
            // rescale. If setVertExag throws, the listener is removed and the move starts at once.
            if (needToUpdateVertExag) {
                globe3DDisplay.addDisplayListener(this);
                try {
                    setVertExag(this.newVertExag);
                } catch (Exception e) {
                    globe3DDisplay.removeDisplayListener(this);
                    setViewPointLonLat(this.lon, this.lat, this.numberSteps,
                            this);
                }
            } else {
                setViewPointLonLat(this.lon, this.lat, this.numberSteps, this);
            }

        }

        /**
         * Both animator finish messages and setTimeWindowRange's notice advance the chain. Each
         * call starts at most one of pitch, altitude or bearing, passing this object as observer
         * so their messages come back here. Once those three are done, the time window is applied;
         * the notice it sends then finds nothing left to do. The chain relies on animators sending
         * the finish string when they end.
         */
        @Override
        public void update(Observable observable, Object response) {
            if (response instanceof String) {
                String respString = (String) response;

                calcViewVectors();

                // Strings are compared with ==, so only the same string object matches. The
                // literals sent elsewhere in this class are compile-time constants and are
                // therefore the same objects, but a message built at run time would not match.
                if (respString == "Slow3DChangeFinished"
                        || respString == "TimeSelectWindowSet") {
                    if (needToUpdatePitch) {
                        double newPitch = pitch;
                        needToUpdatePitch = false;

                        setViewPitchAngle(pitch, numberSteps, this);
                    } else if (needToUpdateAltitude) {
                        needToUpdateAltitude = false;

                        setViewPointAltitude(altitude, numberSteps, this);
                    } else if (needToUpdateBearing) {
                        needToUpdateBearing = false;

                        setViewBearing(bearing, numberSteps, this);
                    } else {
                        calcViewVectors();
                        if (needToUpdateTime) {
                            needToUpdateTime = false;

                            double[] spinnerTimeRange = new double[2];
                            spinnerTimeRange[0] = spinnerTimeRangeLow;
                            spinnerTimeRange[1] = spinnerTimeRangeHigh;

                            setTimeWindowRange(spinnerTimeRange, this);
                        }
                    }
                }
            }
        }

        @Override
        public void displayChanged(DisplayEvent event) throws BriviNiaException,
                RemoteException {

            // Only FRAME_DONE counts. The listener removes itself so later frames cannot restart
            // the move, then starts the lon/lat stage with this object as observer.
            if (event != null) {
                if (event.getId() == DisplayEvent.FRAME_DONE) {
                    needToUpdateVertExag = false;
                    globe3DDisplay.removeDisplayListener(this);
                    setViewPointLonLat(lon, lat, numberSteps, this);
                }
            }
        }
    }

    // display related
    public boolean spherical = false;

    // display range related
    public double bathSelectHigh = 0;
    public double bathSelectLow = 0;
    /**
     * Current range of the Radius and ZAxis height maps, kept by setHeightRange; calcVertExag
     * derives the exaggeration from vertLow.
     */
    public double vertLow = 0;
    public double vertHigh = 0;

    // display scale related
    public double vertExag = 10;
    /**
     * Defaults for text labels and position markers. setLabelTextSize and setMarkerSize push them
     * to the controls, and the constructor replaces markerSize with the configured default.
     */
    public double labelTextSize = 0.01, markerSize = 0.001;

    // display range related
    public double earthRadius = 6.378E6;
    /**
     * Last ranges set by setLonRange and setLatRange (lonLow to latHigh) and by setLonSelectRange
     * and setLatSelectRange. Each setter compares against these fields to skip unchanged work.
     */
    public double lonLow = -180, lonHigh = 180, latLow = 0, latHigh = 0,
            lonSelectLow = -180, lonSelectHigh = 180, latSelectLow = 0,
            latSelectHigh = 0;
    /**
     * Full time range and the selected time window. setTimeRange clamps the window inside the
     * range, and calcViewVectors publishes the window ends through viewTopDate and viewBottomDate.
     */
    public double timeLow = 0, timeHigh = 0, timeSelectLow = 0,
            timeSelectHigh = 0;

    // Background image related, NASA blue marble images
    public float longitudeTop, longitudeBase, latitudeTop, latitudeBase;
    /**
     * Accumulated shifts that nudgeImageEast and nudgeImageNorth add to the image longitude and
     * latitude map ranges.
     */
    public double imageLonOffset = 0, imageLatOffset = 0;

    // for thread sleep
    public long runningSleep = 500L;

    // for lat range reversal check
    public boolean shouldLatitudesAscend = false;

    /**
     * Projection matrices restored by swopDisplay. getMamvisGlobeDisplay records the flat one from
     * the control and derives the globe one from it.
     */
    private double[] flatDefaultViewMatrix;

    private double[] sphereDefaultViewMatrix;

    public MamvisMouseHelper mvHelper;

    // last saved contour settings
    private String contcLineSaveString;

    /**
     * Contour settings strings captured by showFilledContours and showLineContours each time they
     * switch a contour control on.
     */
    private String contcSaveString;

    // BriviNia maps
    // //////////////////////////////////////////////////////////////////////////////
    public ScalarMap argosLatMap, argosLonMap, argosAltMap, argosTimeMap,
            newMap;
    public ScalarMap argosDaylightMap, argosDaylightMapR, argosDaylightMapG,
            argosDaylightMapB;
    public ScalarMap bathLatMap, bathLonMap,

    // select range maps
    bathSelectLatMap, bathSelectLonMap, bathSelectHeightMap;

    // altitude (height) maps
    public ScalarMap bathAltMap, bathIsoAltMap;

    public ScalarMap gridLevelMap, seaIceMap, seaIceIsoMap, seaIceColorMap,
            seaIceAlphaMap, sshMap, sshIsoMap, sshColorMap, sshAlphaMap,

            temperatureRGBMap, temperatureIsoMap, temperatureIsoRGBMap,
            salinityRGBMap, salinityIsoMap, conductivityRGBMap,
            conductivityIsoMap, conductivityIsoRGBMap, chlorophyllRGBMap,
            chlorophyllIsoMap, chlorophyllIsoRGBMap, flow1UMap, flow1VMap,
            flow2UMap, flow2VMap,

            sstTimeMap, seaIceTimeMap, sshTimeMap, uv1TimeMap, uv2TimeMap,
            flow1TimeMap, flow2TimeMap, bathIsolineContourMap,
            bathIsofillContourMap, bathAltRGBMap, bathIsoAltRGBMap, lineWidthMap,
            locQualRGBMap, locQualDispalyRGBMap, residualRGBMap;

    /**
     * Activity handler that hides scenery layers while the display is busy. It is created at the
     * end of getMamvisGlobeDisplay and acts only after link() is called.
     */
    public RefToggler refTog;

    public ScalarMap ImageGreyMap, ImageRedMap, ImageGreenMap, ImageBlueMap,
            ImageAlphaMap, ImageLongitudeMap, ImageLatitudeMap, LabelTextMap,
            MarkerShapeMap, MarkerSizeMap;

    // display related
    public DisplayImplJ3D globe3DDisplay;
    public DisplayRendererJ3D dispRenderer;
    public RangeControl timeRangeControl;
    /**
     * Interval, low, high and base for the two bathymetry contour maps. The constructor starts
     * both sets at interval 250 over -10000..10000 with base 0, and showFilledContours and
     * showLineContours read them.
     */
    public float lineContourInterval, lineContourLow, lineContourHigh,
            lineContourBase, filledContourInterval, filledContourLow,
            filledContourHigh, filledContourBase;

    // store last setting for filled countour state
    private boolean lastLineContourState = false,
            lastFilledContourState = false;

    // for interactivity on the display
    public DataReferenceImpl viewVertExagRef, viewLongitude, viewLatitude,
            viewAltitude, viewPitch, viewBearing, viewTopDate, viewBottomDate,
            chosenByDraggingRegionRef;

    // lon lat rectangle specified by the user, for use when clipping
    private DataReferenceImpl boxRef, showRegionRef, timeWindowRef,
            timeWindowRefToListenTo;

    /**
     * Cell that copies an external time window into this display. setTimeWindowRefToListenTo
     * builds it; only startListeningToTimeWindowRef attaches it.
     */
    private TimeSpanCell timeCell;

    // lon lat rectangle of selected region for display to individual user
    private SelectedRegionDisplayedCell selectedRegionCell;

    // for axis & scales
    public TextControl textCntrl;

    // selected by user with rubber band.
    public Gridded2DSet chosenByDraggingLonLatRegion;

    // rubber band box related
    private RubberBandBoxRendererJ3D rbb;

    /**
     * Cell watching boxRef; setUpRubberBandSelector makes a new one on each call.
     */
    private RubberBandCell cell;

    /**
     * Exaggeration read from the configured defaults at construction.
     */
    double initialVertExag;

    // e.g. Spherical
    private String initialView;

    // this MamBriviNia view
    private View thisView;

    // used for identifying this display
    private String briviniaDisplayName;

    /**
     * Display name, also returned by getName.
     */
    private String name;

    /**
     * Kept so swopDisplay can attach the same listener to the projection control after the maps
     * are rebuilt.
     */
    private MamvisGlobeDisplayProjectionControlListener projListener;

    /**
     * Control settings captured by swopDisplay before the maps are cleared and put back onto the
     * rebuilt maps.
     */
    private TextControl oldTextControl;

    private String oldTextControlSaveString;

    private double oldTextSize;

    private boolean oldTextSphere, oldTextCenter;

    private ShapeControl oldShapeControl;

    private SimpleSet oldShapeSet;

    private BriviNiaGeometryArray[] oldShapes;

    private float oldShapeScale;

    /**
     * Colours remembered so the getters can return them and swopDisplay can recolour new axis
     * scales and the region box.
     */
    private Color foregroundColor = Color.white;

    private Color backgroundColor = Color.black;

    /**
     * Maps a renderer switched off by toggleRef to the link array it had at that moment, so
     * SHOWREF_ON can restore it. A renderer is in this map while it is hidden through toggleRef.
     */
    private HashMap removedDataRenderLinkHM = new HashMap();

    /**
     * Name fragments. When filters are applied, a reference whose name contains any of them is
     * switched off.
     */
    private Vector filterRefsLike = new Vector();
    /**
     * showMode values for toggleRef: -1 applies the filters, 0 shows, 1 hides, 2 flips the
     * renderer's current state.
     */
    public final int SHOWREF_APPLY_FILTERS = -1;
    public final int SHOWREF_ON = 0;
    public final int SHOWREF_OFF = 1;
    public final int SHOWREF_TOGGLE = 2;

    /*
     * those AxisScale objects will be used by methods like setForegroundColor
     */
    private AxisScale lonAxisScale1 = null, latAxisScale1 = null,
            altAxisScale1 = null, lonAxisScale2 = null, latAxisScale2 = null,
            altAxisScale2 = null;

    // ////////////////////////////////////////////////////////////
    //
    // arrays to store per particular data link info
    //
    // ////////////////////////////////////////////////////////////
    public Hashtable displayRefs;
    /**
     * displayRefs maps each reference name to a four-element Vector: renderer, data reference,
     * Hashtable of ConstantMaps keyed by display scalar, and a Boolean enabled flag.
     * displayRefOrder lists the same names in the order they were added, which reAddAllReferences
     * replays. storedList is scratch space for methods that read an entry.
     */
    private LinkedList displayRefOrder;
    private Vector storedList;

    // for interaction with the outside world via xml
    private MamvisDataTypes mvdt;

    /**
     * Shared selection and linking state; the per-field time windows and lags used by
     * setTimeWindowRange live there.
     */
    private MamvisLinkingAndSelection mvls;

    // aux helper class to spin to a spot
    private SpinToSpot spinner;

    /**
     * The eye position (0,0,zViewOffSet) in view coordinates. calcViewVectors rebuilds it and the
     * vectors below on each call.
     */
    private Point3d viewPoint3d;

    private Vector3d viewPointVector3d;

    /**
     * The North Pole direction vector
     *
     */
    private Vector3d polePoint3d;

    /**
     * Horizontal viewing direction that bearing is measured against.
     */
    private Vector3d viewTangentVec3d;

    private Vector3d poleAxisVector3d;

    private Vector3d forwardVector3d;

    /**
     * the vector from view to the centre of projection
     *
     */
    private Vector3d centreVector3d;

    /**
     * Rotation origin taken from the projection matrix, used as the globe centre for spins and
     * bearing turns.
     */
    private Vector3d centreOfEarthVector3d;

    private double[] currentMatrix;

    /**
     * Last lon, lat and alt of the eye, from whatIsViewPointLonLatAlt.
     */
    private double[] viewPointLonLatAlt;

    /**
     * pole vector along centre vector nearly or completely same as leftVector
     *
     */
    private double magOfPoleVectorAlongCentreVector;

    /**
     * Projection matrix as a transform and its inverse, refreshed by calcViewVectors.
     */
    private Transform3D currentForwardTransform;

    private Transform3D currentInverseTransform;

    /**
     * Unit axes before and after the projection transform. In flat mode newZVector serves as the
     * surface normal and newYVector as the reference for bearing.
     */
    private Vector3d oldZVector, newZVector;

    private Vector3d oldYVector, newYVector;

    private Vector3d oldXVector, newXVector;

    /**
     * Last computed bearing and pitch in degrees, returned by whatIsViewBearing and
     * whatIsViewPitch.
     */
    private double angleBearing, anglePitch;

    double magOfPoleVectorAlongViewVector;

    /**
     * Distance from the eye to the surface in display units; it sets the clip planes.
     */
    double distFromSurf;

    public String getBriviniaDisplayName() {
        return briviniaDisplayName;
    }

    private void setBriviniaDisplayName(String displayName) {
        briviniaDisplayName = displayName;
    }

    /**
     * Returns null for every name.
     */
    public ScalarMap[] getEnvParamScalarMaps(String envParamName) {
        return null;
    }

    public void setContourRanges(float filledContourInterval,
            float filledContourLow, float filledContourHigh,
            float filledContourBase) {

        // Sets the filled and the line contour parameters to the same values. Nothing reaches the
        // contour controls until showFilledContours or showLineContours is called.
        this.filledContourInterval = filledContourInterval;
        this.filledContourLow = filledContourLow;
        this.filledContourHigh = filledContourHigh;
        this.filledContourBase = filledContourBase;

        // line related
        lineContourInterval = filledContourInterval;
        lineContourLow = filledContourLow;
        lineContourHigh = filledContourHigh;
        lineContourBase = filledContourBase;
    }

    public void setLineContourRanges(float lineContourInterval,
            float lineContourLow, float lineContourHigh, float lineContourBase) {

        // Stores line contour parameters only; showLineContours(true) applies them.
        this.lineContourInterval = lineContourInterval;
        this.lineContourLow = lineContourLow;
        this.lineContourHigh = lineContourHigh;
        this.lineContourBase = lineContourBase;
    }

    public void setFilledContourRanges(float filledContourInterval,
            float filledContourLow, float filledContourHigh,
            float filledContourBase) {

        // Stores filled contour parameters only; showFilledContours(true) applies them.
        this.filledContourInterval = filledContourInterval;
        this.filledContourLow = filledContourLow;
        this.filledContourHigh = filledContourHigh;
        this.filledContourBase = filledContourBase;
    }

    /**
     * Set the LonLat Selection reference from which to listen for "currently
     * selected Region" change
     *
     * @param selectedRegionRef
     */
    public void setSelectedRegionRefToListenTo(
            DataReferenceImpl selectedRegionRef) {
        // A new cell is made on each call and attached to the given reference; its doAction
        // redraws the outline through changeSelectedRegionDisplayed.
        selectedRegionCell = new SelectedRegionDisplayedCell(
                selectedRegionRef);

        try {
            selectedRegionCell.addReference(selectedRegionRef);
        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }
    }

    /**
     * Turns two lon/lat corners into a 3D wire box drawn through showRegionRef. The corners may
     * come in either order because min and max sort them. Each edge of the rectangle is split into
     * N=32 segments. For example, lat1=-5 and lat2=5 step latitude by 10/32 = 0.3125 along the
     * west edge.
     */
    public void changeSelectedRegionDisplayed(float[][] displaySamples) {
        try {

            float lon1 = Math.min(displaySamples[0][0], displaySamples[0][1]);
            float lon2 = Math.max(displaySamples[0][0], displaySamples[0][1]);
            float lat1 = Math.min(displaySamples[1][0], displaySamples[1][1]);
            float lat2 = Math.max(displaySamples[1][0], displaySamples[1][1]);

            float lonSpan = lon2 - lon1;

            final int N = 32;

            // outline of the region in lon lat coordinates
            float[][] basePoints3 = new float[2][N * 4 + 1];
            // Edges are traced west (lat1 up to lat2 at lon1), then north, then east going down,
            // then south going back west. Each loop stops one step short of its end corner, which
            // the next edge starts on, and the final point closes the ring at (lon1, lat1). That
            // gives 4*32+1 = 129 points.
            for (int ind = 0; ind < N; ind++) {
                basePoints3[0][ind] = lon1;
                basePoints3[1][ind] = (lat2 - lat1) / N * ind + lat1;
            }
            for (int ind = 0; ind < N; ind++) {
                basePoints3[0][ind + N * 1] = (lon2 - lon1) / N * ind + lon1;
                basePoints3[1][ind + N * 1] = lat2;
            }
            for (int ind = 0; ind < N; ind++) {
                basePoints3[0][ind + N * 2] = lon2;
                basePoints3[1][ind + N * 2] = (lat1 - lat2) / N * ind + lat2;
            }
            for (int ind = 0; ind < N; ind++) {
                basePoints3[0][ind + N * 3] = (lon1 - lon2) / N * ind + lon2;
                basePoints3[1][ind + N * 3] = lat1;
            }
            basePoints3[0][N * 4] = lon1;
            basePoints3[1][N * 4] = lat1;

            // Levels written in the first row of the box: the inner ring at 1, the top and bottom
            // rings at 50 and -50.
            float innerLevel = 1.0f;
            float outerLevel = 50.0f;

            // three outlines, each closed by a NaN break, plus four vertical
            // corner lines of three points each
            int cntr = 0;
            // Size is three rings of 129 points, plus three NaN separators, plus four corner posts
            // of three points: 387+3+12 = 402, the count cntr reaches.
            float[][] centreBox = new float[3][(N * 4 + 1) * 3 + 3 + 12];
            for (int ind = 0; ind < N * 4 + 1; ind++) {
                centreBox[0][cntr++] = innerLevel;
                centreBox[1][cntr - 1] = basePoints3[0][ind];
                centreBox[2][cntr - 1] = basePoints3[1][ind];
            }
            centreBox[0][cntr++] = Float.NaN;
            centreBox[1][cntr - 1] = basePoints3[0][N * 4];
            centreBox[2][cntr - 1] = basePoints3[1][N * 4];
            for (int ind = 0; ind < N * 4 + 1; ind++) {
                centreBox[0][cntr++] = outerLevel;
                centreBox[1][cntr - 1] = basePoints3[0][ind];
                centreBox[2][cntr - 1] = basePoints3[1][ind];
            }
            centreBox[0][cntr++] = Float.NaN;
            centreBox[1][cntr - 1] = basePoints3[0][N * 4];
            centreBox[2][cntr - 1] = basePoints3[1][N * 4];
            for (int ind = 0; ind < N * 4 + 1; ind++) {
                centreBox[0][cntr++] = -outerLevel;
                centreBox[1][cntr - 1] = basePoints3[0][ind];
                centreBox[2][cntr - 1] = basePoints3[1][ind];
            }
            centreBox[0][cntr++] = Float.NaN;
            centreBox[1][cntr - 1] = basePoints3[0][N * 4];
            centreBox[2][cntr - 1] = basePoints3[1][N * 4];
            // Corner posts: each joins level -50 to 50 at one corner, then a NaN point separates
            // it from the next post.
            centreBox[0][cntr++] = -outerLevel;
            centreBox[1][cntr - 1] = lon1;
            centreBox[2][cntr - 1] = lat1;
            centreBox[0][cntr++] = outerLevel;
            centreBox[1][cntr - 1] = lon1;
            centreBox[2][cntr - 1] = lat1;
            centreBox[0][cntr++] = Float.NaN;
            centreBox[1][cntr - 1] = lon1;
            centreBox[2][cntr - 1] = lat1;
            centreBox[0][cntr++] = -outerLevel;
            centreBox[1][cntr - 1] = lon2;
            centreBox[2][cntr - 1] = lat1;
            centreBox[0][cntr++] = outerLevel;
            centreBox[1][cntr - 1] = lon2;
            centreBox[2][cntr - 1] = lat1;
            centreBox[0][cntr++] = Float.NaN;
            centreBox[1][cntr - 1] = lon2;
            centreBox[2][cntr - 1] = lat1;
            centreBox[0][cntr++] = -outerLevel;
            centreBox[1][cntr - 1] = lon2;
            centreBox[2][cntr - 1] = lat2;
            centreBox[0][cntr++] = outerLevel;
            centreBox[1][cntr - 1] = lon2;
            centreBox[2][cntr - 1] = lat2;
            centreBox[0][cntr++] = Float.NaN;
            centreBox[1][cntr - 1] = lon2;
            centreBox[2][cntr - 1] = lat2;
            centreBox[0][cntr++] = -outerLevel;
            centreBox[1][cntr - 1] = lon1;
            centreBox[2][cntr - 1] = lat2;
            centreBox[0][cntr++] = outerLevel;
            centreBox[1][cntr - 1] = lon1;
            centreBox[2][cntr - 1] = lat2;
            centreBox[0][cntr++] = Float.NaN;
            centreBox[1][cntr - 1] = lon1;
            centreBox[2][cntr - 1] = lat2;

            Gridded3DSet centreBoxSet = null;
            // cntr is 402 here and becomes the sample count. The tuple type must take three
            // components in the row order used above: level, longitude, latitude.
            centreBoxSet = new Gridded3DSet(mvdt
                    .getRealTupleType("argosAltLonLatRTT"), centreBox, cntr);

            // set handle to the Data Reference in the display
            showRegionRef.setData(centreBoxSet);
        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }

    }

    /**
     * Activity handler that hides the scenery layers while the display is busy and shows them
     * again when it goes idle. link and unlink register and unregister it with the display, and
     * exceptions from either are ignored.
     */
    private class RefToggler implements ActivityHandler {
        boolean linked = false;

        public void unlink() {
            try {
                globe3DDisplay.removeActivityHandler(this);
                linked = false;
            } catch (BriviNiaException ve) {
            }
        }

        public void link() {
            try {
                globe3DDisplay.addActivityHandler(this);
                linked = true;
            } catch (BriviNiaException ve) {
            }
        }

        public RefToggler() {
        }

        public void busyDisplay(LocalDisplay display) {
            tempToogleOffScenery();
        }

        public void idleDisplay(LocalDisplay display) {
            tempToogleOnScenery();
        }
    }

    /**
     * Switches off every renderer that has any link whose reference name starts with one of three
     * scenery prefixes; indexOf == 0 is a prefix test. Errors are ignored.
     */
    public void tempToogleOffScenery() {
        try {
            Vector renderers = globe3DDisplay.getRendererVector();

            int renderersSize = renderers == null ? 0 : renderers.size();
            int togCount = 0;
            for (int i = 0; (i < renderersSize) && (togCount != 3); i++) {
                DataRenderer renderer = (DataRenderer) renderers.elementAt(i);
                DataDisplayLink[] links = renderer.getLinks();
                for (int j = 0; (j < links.length) && (togCount != 3); j++) {
                    String name = links[j].getDataReference().getName();
                    if (name.indexOf("blue_marble_ref_tile") == 0
                            || name.indexOf("Bath_") == 0
                            || name.indexOf("NASA_wms") == 0) {
                        renderer.toggle(false);
                    }
                }
            }
        } catch (BriviNiaException e) {
        } catch (RemoteException e) {
        }
    }

    /**
     * Mirror of tempToogleOffScenery that switches the same renderers back on.
     */
    public void tempToogleOnScenery() {
        try {
            Vector renderers = globe3DDisplay.getRendererVector();

            int renderersSize = renderers == null ? 0 : renderers.size();
            int togCount = 0;
            for (int i = 0; (i < renderersSize) && (togCount != 3); i++) {
                DataRenderer renderer = (DataRenderer) renderers.elementAt(i);
                DataDisplayLink[] links = renderer.getLinks();
                for (int j = 0; (j < links.length) && (togCount != 3); j++) {
                    String name = links[j].getDataReference().getName();
                    if (name.indexOf("blue_marble_ref_tile") == 0
                            || name.indexOf("Bath_") == 0
                            || name.indexOf("NASA_wms") == 0) {
                        renderer.toggle(true);
                    }
                }
            }
        } catch (BriviNiaException e) {
        } catch (RemoteException e) {
        }
    }

    /**
     * Adds a name fragment only once; a duplicate call does nothing. A new fragment re-applies all
     * filters to every reference through toggleRef with an empty name, which matches all names.
     */
    public void setRefNameFilter(String aRefNameFilter, boolean reenable) {
        if (filterRefsLike.indexOf(aRefNameFilter) == -1) {
            filterRefsLike.add(aRefNameFilter);
            // now apply it
            toggleRef("", SHOWREF_APPLY_FILTERS, reenable);
        }
    }

    /**
     * Removing a filter re-applies the rest, so references it hid come back unless another filter
     * still matches them.
     */
    public void unSetRefNameFilter(String aRefNameFilter, boolean reenable) {
        if (filterRefsLike.indexOf(aRefNameFilter) > -1) {
            filterRefsLike.removeElement(aRefNameFilter);
            // now apply the removal
            toggleRef("", SHOWREF_APPLY_FILTERS, reenable);
        }
    }

    // showMode is one of the SHOWREF_ constants
    public void toggleRef(String refName, int showMode, boolean reenable) {
        if (refName == null)
            refName = "";
        int onOffContext = -1;
        Vector renderers = globe3DDisplay.getRenderers();
        globe3DDisplay.disableAction();
        try {
            Enumeration enumeration = renderers.elements();
            while (enumeration.hasMoreElements()) {
                String name = "";
                boolean isRemoved = false;
                DataRenderer renderer = (DataRenderer) enumeration
                        .nextElement();
                DataDisplayLink[] links = renderer.getLinks();
                // A hidden renderer may have no links left, so its stored links also count and
                // supply the reference name.
                if (removedDataRenderLinkHM.containsKey(renderer))
                    if (((DataDisplayLink[]) removedDataRenderLinkHM
                            .get(renderer)).length > 0)
                        isRemoved = true;
                if ((links.length > 0) || (isRemoved)) {

                    if (removedDataRenderLinkHM.containsKey(renderer)) {
                        DataDisplayLink[] removedLink = (DataDisplayLink[]) removedDataRenderLinkHM
                                .get(renderer);
                        DataDisplayLink dl = removedLink[0];
                        name = dl.getDataReference().getName();
                    } else
                        name = links[0].getDataReference().getName();

                    if (((name.indexOf(refName) > -1) || (refName == ""))) {
                        // now apply filters, only if display on context
                        boolean showRef = true;
                        onOffContext = showMode;
                        // now check if name to be filtered from display
                        Enumeration filterEnumeration = filterRefsLike.elements();
                        while (filterEnumeration.hasMoreElements()) {
                            String filter = "";
                            filter = (String) filterEnumeration.nextElement();
                            if (name.indexOf(filter) > -1)
                                showRef = false;
                        }

                        switch (showMode) {
                        case SHOWREF_APPLY_FILTERS:
                            if (showRef)
                                onOffContext = SHOWREF_ON;
                            else
                                onOffContext = SHOWREF_OFF;
                            break;
                        case SHOWREF_ON:
                            onOffContext = SHOWREF_ON;
                            break;
                        case SHOWREF_OFF:
                            onOffContext = SHOWREF_OFF;
                            break;
                        // Example: an enabled renderer under SHOWREF_TOGGLE becomes SHOWREF_OFF, a
                        // disabled one SHOWREF_ON.
                        case SHOWREF_TOGGLE:
                            if (renderer.getEnabled())
                                onOffContext = SHOWREF_OFF;
                            else
                                onOffContext = SHOWREF_ON;
                            break;
                        }
                        // do remove/addback operations
                        switch (onOffContext) {
                        // Showing acts only on renderers hidden through removedDataRenderLinkHM; a
                        // renderer switched off by another path stays off.
                        case SHOWREF_ON:
                            if (removedDataRenderLinkHM.containsKey(renderer)) {
                                renderer
                                        .setLinks((DataDisplayLink[]) removedDataRenderLinkHM
                                                .get(renderer));
                                removedDataRenderLinkHM.remove(renderer);
                                renderer.toggle(true);
                            }
                            break;
                        case SHOWREF_OFF:
                            // Hiding twice is harmless: a renderer already in the map is skipped,
                            // so its saved links are not overwritten by the shortened array.
                            if (!removedDataRenderLinkHM.containsKey(renderer)) {
                                renderer.toggle(false);
                                removedDataRenderLinkHM.put(renderer, links);
                                try {
                                    if (links.length > 0)
                                        renderer.removeLink(links[0]);
                                } catch (Exception ee) {
                                    System.out.println(ee);
                                }
                            }
                            break;
                        }

                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        if (reenable) {
            globe3DDisplay.enableAction();
        }

    }

    /*
     * react when the rubber band region is dragged
     */

    public void dragSelectedRegionChanged(float[][] dragDomainSet) {
        // Publishes the dragged rectangle twice: as a two-point lon/lat set on
        // chosenByDraggingRegionRef, and as {minLon, minLat, maxLon, maxLat} to the shared
        // selection. For example, a drag from (30,10) to (20,-5) gives {20,-5,30,10}.
        try {
            chosenByDraggingLonLatRegion = new Gridded2DSet(mvdt
                    .getRealTupleType("argosLonLatRTT"), dragDomainSet, 2);
            chosenByDraggingRegionRef.setData(chosenByDraggingLonLatRegion);

            float lon1 = Math.min(dragDomainSet[0][0], dragDomainSet[0][1]);
            float lon2 = Math.max(dragDomainSet[0][0], dragDomainSet[0][1]);
            float lat1 = Math.min(dragDomainSet[1][0], dragDomainSet[1][1]);
            float lat2 = Math.max(dragDomainSet[1][0], dragDomainSet[1][1]);

            float[] dragDomainSetFloat = { lon1, lat1, lon2, lat2 };

            mvls.setSelectedLonLatRegion(dragDomainSetFloat);
        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }
    }

    public void setUpRubberBandSelector(int style) {
        // Builds a fresh rubber-band renderer and its "rubberband" reference, then watches the
        // reference with a new RubberBandCell. Style 1 gives constraint 2, style 2 gives 1, and
        // any other value gives 0; the same value is used for both constraint arguments.
        // addThisReference replaces an earlier entry of the same name, so repeated calls leave one
        // entry in displayRefs.
        try {
            RealType lon = RealType.Longitude;
            RealType lat = RealType.Latitude;
            RealTupleType lon_lat = new RealTupleType(lon, lat);
            Gridded2DSet boxSet = new Gridded2DSet(lon_lat, (float[][]) null, 1);
            // mouse button mask for the rubber band box
            int constraint = 0;
            if (style == 1) {
                constraint = 2;
            } else if (style == 2) {
                constraint = 1;
            }

            rbb = new RubberBandBoxRendererJ3D(lon, lat, constraint, constraint);
            boxRef = null;
            boxRef = new DataReferenceImpl("rubberband");
            boxRef.setData(boxSet);
            addThisReference(boxRef, rbb, null);
            cell = null;
            cell = new RubberBandCell(boxRef);
            cell.addReference(boxRef);
        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }

    }

    /**
     * Stores the colour and applies it to the renderer, to both region boxes and to any axis scale
     * currently held. The scales are set only when swopDisplay switches to flat and cleared when
     * it switches back; null ones are skipped. Action is enabled again after a BriviNia or remote
     * exception too.
     */
    public void setForegroundColor(Color foregroundColor) {
        globe3DDisplay.disableAction();
        try {
            // save foreground color
            this.foregroundColor = foregroundColor;
            dispRenderer.setForegroundColor(foregroundColor);

            // set region box color to match foreground color
            setRegionBoxColor(foregroundColor);

            if (lonAxisScale1 != null)
                lonAxisScale1.setColor(foregroundColor);
            if (latAxisScale1 != null)
                latAxisScale1.setColor(foregroundColor);
            if (altAxisScale1 != null)
                altAxisScale1.setColor(foregroundColor);

            if (lonAxisScale2 != null)
                lonAxisScale2.setColor(foregroundColor);
            if (latAxisScale2 != null)
                latAxisScale2.setColor(foregroundColor);
            if (altAxisScale2 != null)
                altAxisScale2.setColor(foregroundColor);

        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }
        globe3DDisplay.enableAction();
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        try {
            this.backgroundColor = backgroundColor;
            dispRenderer.setBackgroundColor(backgroundColor);
        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * given a color set the color of the box which shows the current
     * longitude/latitude box where data set will be clipped to
     *
     * @param color
     */
    public void setRegionBoxColor(Color color) {
        // Re-adds boxRef and showRegionRef with colour constant maps merged into their stored
        // settings. updateThisReference returns false and does nothing for a reference not yet
        // added.
        try {
            updateThisReference(boxRef, Util.getColorMaps(color));
            updateThisReference(showRegionRef, Util.getColorMaps(color));
        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }
    }

    /**
     * sets the colour table of the bathymetry
     *
     * @param table
     */
    public void setBathymetryColorTable(float[][] table) {
        try {
            // Replaces the colour table on the RGB control that bathAltRGBMap gives the
            // bathAltType values.
            BaseColorControl c = (BaseColorControl) bathAltRGBMap.getControl();
            c.setTable(table);

        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }

    }

    public void setVertExag(double vertExag) throws BriviNiaException,
            RemoteException {
        setVertExag(vertExag, null);
    }

    // does the work behind the above call
    public void setVertExag(double vertExag, Object ptrObservers)
            throws BriviNiaException, RemoteException {

        // The height maps get a symmetric range of earth radius divided by the exaggeration; for
        // example, 20 gives -318900..318900. The value is also published on viewVertExagRef.
        this.vertExag = vertExag;

        viewVertExagRef.setData(new Real(vertExag));

        setHeightRange(-earthRadius / this.vertExag, earthRadius / this.vertExag, ptrObservers);
    }

    public void setLabelTextSize(double labelTextSize) throws BriviNiaException,
            RemoteException {
        this.labelTextSize = labelTextSize;

        // Acts on textCntrl, which makeMaps sets and swopDisplay replaces when it rebuilds the
        // text map.
        textCntrl.setSize(this.labelTextSize);

    }

    public void setMarkerSize(double markerSize) throws BriviNiaException,
            RemoteException {
        // Only the ShapeControl scale changes; the range of MarkerSizeMap is left alone.
        this.markerSize = markerSize;

        ((ShapeControl) MarkerShapeMap.getControl()).setScale(new Double(this.markerSize).floatValue());

    }

    /**
     * This is the inverse of setVertExag's range. Example: a vertLow of -637800 gives 10.
     */
    public double calcVertExag() {
        if (spherical) {
            return -earthRadius / vertLow;
        } else {
            return -earthRadius / vertLow;
        }
    }

    public void setHeightRange(double vertLow, double vertHigh)
            throws BriviNiaException, RemoteException {
        setHeightRange(vertLow, vertHigh, null);
    }

    // does work behind scene
    public void setHeightRange(double vertLow, double vertHigh,
            Object ptrObservers) throws BriviNiaException, RemoteException {

        // Sets the range of each Radius or ZAxis map except gridLevelMap, which keeps the -1..1
        // that makeMaps gives it. Nothing changes when both bounds equal the stored ones. Action
        // is re-enabled and the view vectors are recomputed in either case, so this also refreshes
        // the clip planes.
        Vector v = globe3DDisplay.getMapVector();
        globe3DDisplay.disableAction();

        if ((this.vertLow != vertLow) || (this.vertHigh != vertHigh)) {
            this.vertLow = vertLow;
            this.vertHigh = vertHigh;
            if (spherical) {
                Enumeration e = v.elements();
                while (e.hasMoreElements()) {
                    ScalarMap map = (ScalarMap) e.nextElement();
                    if (map == gridLevelMap)
                        continue;
                    DisplayRealType dat = map.getDisplayScalar();
                    if ((dat == Display.Radius) || (dat == Display.ZAxis)) {
                        double[] o = map.getRange();
                        // Maps already at the requested range are not reset.
                        if ((o[0] != vertLow) || (o[1] != vertHigh))
                            map.setRange(vertLow, vertHigh);

                        double[] m = map.scaleValues(new double[] {
                                this.vertLow, 0, this.vertHigh });
                    }
                }
            } else {
                Enumeration e = v.elements();
                while (e.hasMoreElements()) {
                    ScalarMap map = (ScalarMap) e.nextElement();
                    if (map == gridLevelMap)
                        continue;
                    DisplayRealType dat = map.getDisplayScalar();
                    if ((dat == Display.Radius) || (dat == Display.ZAxis)) {
                        double[] o = map.getRange();
                        if ((o[0] != vertLow) || (o[1] != vertHigh))
                            map.setRange(vertLow, vertHigh);

                        double[] m = map.scaleValues(new double[] {
                                this.vertLow, 0, this.vertHigh });
                    }
                }
            }
        }
        globe3DDisplay.enableAction();
        calcViewVectors();
    }

    public void setHeightSelectRange(double bathSelectLow, double bathSelectHigh)
            throws BriviNiaException, RemoteException {
        // Limits the bathAltType select range. Action is disabled for the change and enabled
        // afterwards whether or not the values differed.
        globe3DDisplay.disableAction();

        if ((this.bathSelectLow != bathSelectLow)
                || (this.bathSelectHigh != bathSelectHigh)) {
            this.bathSelectLow = bathSelectLow;
            this.bathSelectHigh = bathSelectHigh;
            ((RangeControl) bathSelectHeightMap.getControl())
                    .setRange(new double[] { bathSelectLow, bathSelectHigh });
        }

        globe3DDisplay.enableAction();
    }

    // does work behind scene
    public void setTimeRange(float[] timeRange) {
        // Converts to double and delegates. A float holds about seven significant digits, so a
        // time near 1.0E9 is held only in steps of 64.
        float min = timeRange[0];
        float max = timeRange[1];
        double[] timeRangeDouble = new double[] { min, max };
        setTimeRange(timeRangeDouble);
    }

    // does work behind scene
    @Override
    public void setTimeRange(double[] timeRange) {
        // Sets argosTimeMap's range when it differs, then clamps the stored window inside it and
        // re-applies the window through setTimeWindowRange, which re-enables action. For example,
        // a window of 100..500 under a new range of 200..400 becomes 200..400; a window already
        // inside is kept.
        double min = timeRange[0];
        double max = timeRange[1];
        globe3DDisplay.disableAction();

        if ((timeLow != min) || (timeHigh != max)) {
            timeLow = min;
            timeHigh = max;
            try {
                argosTimeMap.setRange(timeLow, timeHigh);
            } catch (Exception e) {
                System.out.println("Failed to set time range for 3D Display");
                System.out.println(e);
            }
        }
        // now adjust time select window to new range
        if (timeSelectLow < timeLow)
            timeSelectLow = timeLow;
        if (timeSelectHigh > timeHigh)
            timeSelectHigh = timeHigh;
        double[] timeSelectRange = { timeSelectLow, timeSelectHigh };
        setTimeWindowRange(timeSelectRange);
    }

    public float[] getTimeRange() {
        // Float copy of argosTimeMap's range; getTimeDoubleRange keeps full precision.
        float[] myRange = new float[2];
        double[] theRange = argosTimeMap.getRange();
        myRange[0] = (float) theRange[0];
        myRange[1] = (float) theRange[1];
        return myRange;
    }

    public double[] getTimeDoubleRange() {
        return argosTimeMap.getRange();
    }

    @Override
    public DataReferenceImpl getTimeWindowRef() {
        return timeWindowRef;
    }

    @Override
    public void setTimeWindowRefToListenTo(
            DataReferenceImpl timeWindowRefToListenTo) {
        // Only builds the cell; call this before startListeningToTimeWindowRef, which attaches it.
        this.timeWindowRefToListenTo = timeWindowRefToListenTo;
        timeCell = new TimeSpanCell(this.timeWindowRefToListenTo);
    }

    @Override
    public DataReferenceImpl getTimeWindowRefToListenTo() {
        return timeWindowRefToListenTo;
    }

    @Override
    public void stopListeningToTimeWindowRef() {
        try {
            // Does nothing until setTimeWindowRefToListenTo has supplied both the reference and
            // the cell.
            if ((timeWindowRefToListenTo != null) && (timeCell != null)) {
                timeCell.removeReference(timeWindowRefToListenTo);
            }
        } catch (ReferenceException e) {
            System.out.println(e);
        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }
    }

    @Override
    public void startListeningToTimeWindowRef() {
        try {
            if ((timeWindowRefToListenTo != null) && (timeCell != null)) {
                timeCell.addReference(timeWindowRefToListenTo);
            }
        } catch (ReferenceException e) {
            System.out.println(e);
        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }
    }

    public void setTimeWindowRange(double low, double high) {
        setTimeWindowRange(new double[] { low, high });
    }

    public void setTimeWindowRange(float[] timeWindowRange) {
        float min = timeWindowRange[0];
        float max = timeWindowRange[1];

        double[] timeWindowRangeDouble = new double[] { min, max };

        setTimeWindowRange(timeWindowRangeDouble);
    }

    public double[] getAdjustedTimeFieldRanges(Gridded1DSet firstSet,
            double firstMin, double firstMax) {
        // Snaps a field's time window to an 1800-second window around one of its samples. It needs
        // a set with more than one sample and both bounds inside the set, that is, grid values
        // that are not NaN. Otherwise, or on any exception, the bounds come back unchanged.
        double holdFirstMin = firstMin;
        double holdFirstMax = firstMax;
        try {
            if ((firstSet != null) && (firstSet.getLengthX() > 1)) {
                float val1 = (new Double(firstMin)).floatValue();
                float val2 = (new Double(firstMax)).floatValue();
                float[][] values = new float[1][2];
                values[0][0] = val1;
                values[0][1] = val2;
                float[][] fromIndex = firstSet.valueToIndex(values);
                //
                float[][] valuesFirst = new float[1][1];
                valuesFirst[0][0] = val1;
                float[][] gridValuesFirst = firstSet
                        .valueToGrid(valuesFirst);
                valuesFirst[0][0] = val2;
                float[][] gridValuesLast = firstSet.valueToGrid(valuesFirst);
                if ((Float.isNaN(gridValuesFirst[0][0]))
                        || (Float.isNaN(gridValuesLast[0][0])))
                    return new double[] { holdFirstMin, holdFirstMax };
                float[][] in = new float[2][2];
                int[][] out = new int[2][2];
                // From the interpolation indices of the low bound, the smaller of its two entries
                // is taken, and that sample's value becomes the centre. For example, entries 1 and
                // 2 with sample 1 at 3600 give 2700..4500, whatever the high bound was.
                firstSet.valueToInterp(values, out, in);
                int[] fourOuts = new int[1];
                fourOuts[0] = Math.min(out[0][0], out[0][1]);
                float[][] fourValues = firstSet.indexToValue(fourOuts);
                // a half hour window centred on the nearest sample
                double adjustedLow = fourValues[0][0] - 900.0;
                double adjustedHigh = fourValues[0][0] + 900.0;

                return new double[] { adjustedLow, adjustedHigh };
            }
        } catch (Exception e) {
            System.out.println("Failed to get AdjustedTimeFieldRanges");
            System.out.println(e);
        }
        return new double[] { holdFirstMin, holdFirstMax };
    }

    // does work behind scene
    @Override
    public void setTimeWindowRange(double[] timeWindowRange) {
        setTimeWindowRange(timeWindowRange, null);
    }

    // does work behind scene
    public void setTimeWindowRange(double[] timeWindowRange,
            Object ptrObservers) {
        // Stores the window and, when it differs from argosTimeMap's RangeControl, pushes it there
        // and derives each field time map's window. Each field window ends at the new high and
        // starts its lag earlier; sea ice, SST and SSH then snap to a sample of their loaded
        // field, and the two flow maps keep the raw window. timeWindowRef is set even when nothing
        // changed, and the observer is told last.
        double min = timeWindowRange[0];
        double max = timeWindowRange[1];

        globe3DDisplay.disableAction();

        timeSelectLow = min;
        timeSelectHigh = max;

        try {
            RangeControl rangeControl = (RangeControl) argosTimeMap
                    .getControl();
            double[] currTimeWindowRange = rangeControl.getDoubleRange();
            if ((timeSelectLow != currTimeWindowRange[0])
                    || (timeSelectHigh != currTimeWindowRange[1])) {
                // now set new range for Real Time time Select slider

                rangeControl.setRange(new double[] { timeSelectLow,
                        timeSelectHigh });

                // Example: a high of 1000000 with a sea ice lag of 86400 gives 913600..1000000
                // before snapping. swopDisplay sets these maps to null while rebuilding, so each
                // one is checked first.
                if (seaIceTimeMap != null) {
                    mvls.seaIceTimeHigh = timeSelectHigh;
                    mvls.seaIceTimeLow = mvls.seaIceTimeHigh - mvls.seaIceLag;
                    RangeControl seaIceRangeControl = (RangeControl) seaIceTimeMap
                            .getControl();
                    if (displayRefs.containsKey("SeaIce_Ref")) {
                        try {
                            FieldImpl firstDataObjField = (FieldImpl) (getDataReference("SeaIce_Ref")
                                    .getData());
                            Gridded1DSet firstSet = (Gridded1DSet) ((firstDataObjField)
                                    .getDomainSet());
                            double[] adjustedTimeFieldRanges = getAdjustedTimeFieldRanges(
                                    firstSet, (mvls.seaIceTimeLow),
                                    (mvls.seaIceTimeHigh));
                            mvls.seaIceTimeLow = adjustedTimeFieldRanges[0];
                            mvls.seaIceTimeHigh = adjustedTimeFieldRanges[1];
                        } catch (Exception e) {
                            System.out
                                    .println("Failed to new time select range for 3D Display SeaIce_Ref ");
                            System.out.println(e);
                        }

                    }
                    seaIceRangeControl.setRange(new double[] {
                            mvls.seaIceTimeLow, mvls.seaIceTimeHigh });
                }
                if (sstTimeMap != null) {
                    mvls.sstTimeHigh = timeSelectHigh;
                    mvls.sstTimeLow = mvls.sstTimeHigh - mvls.sstLag;
                    RangeControl sstRangeControl = (RangeControl) sstTimeMap
                            .getControl();
                    if (displayRefs.containsKey("SST_Ref")) {
                        try {
                            FieldImpl firstDataObjField = (FieldImpl) (getDataReference("SST_Ref")
                                    .getData());
                            Gridded1DSet firstSet = (Gridded1DSet) ((firstDataObjField)
                                    .getDomainSet());
                            double[] adjustedTimeFieldRanges = getAdjustedTimeFieldRanges(
                                    firstSet, (mvls.sstTimeLow),
                                    (mvls.sstTimeHigh));
                            mvls.sstTimeLow = adjustedTimeFieldRanges[0];
                            mvls.sstTimeHigh = adjustedTimeFieldRanges[1];
                        } catch (Exception e) {
                            System.out
                                    .println("Failed to get new time select range for 3D Display sstTimeMap");
                            System.out.println(e);
                        }

                    }
                    sstRangeControl.setRange(new double[] { mvls.sstTimeLow,
                            mvls.sstTimeHigh });

                }
                if (sshTimeMap != null) {
                    mvls.sshTimeHigh = timeSelectHigh;
                    mvls.sshTimeLow = mvls.sshTimeHigh - mvls.sshLag;
                    RangeControl sshRangeControl = (RangeControl) sshTimeMap
                            .getControl();
                    if (displayRefs.containsKey("SSH_Ref")) {
                        try {
                            FieldImpl firstDataObjField = (FieldImpl) (getDataReference("SSH_Ref")
                                    .getData());
                            Gridded1DSet firstSet = (Gridded1DSet) ((firstDataObjField)
                                    .getDomainSet());
                            double[] adjustedTimeFieldRanges = getAdjustedTimeFieldRanges(
                                    firstSet, (mvls.sshTimeLow),
                                    (mvls.sshTimeHigh));
                            mvls.sshTimeLow = adjustedTimeFieldRanges[0];
                            mvls.sshTimeHigh = adjustedTimeFieldRanges[1];
                        } catch (Exception e) {
                            System.out
                                    .println("Failed to set time select range for 3D Display sshTimeMap");
                            System.out.println(e);
                        }

                    }

                    sshRangeControl.setRange(new double[] { mvls.sshTimeLow,
                            mvls.sshTimeHigh });
                }
                if (uv1TimeMap != null) {
                    mvls.uv1TimeHigh = timeSelectHigh;
                    mvls.uv1TimeLow = mvls.uv1TimeHigh - mvls.uv1Lag;
                    RangeControl uv1RangeControl = (RangeControl) uv1TimeMap
                            .getControl();
                    uv1RangeControl.setRange(new double[] { mvls.uv1TimeLow,
                            mvls.uv1TimeHigh });
                }
                if (uv2TimeMap != null) {
                    mvls.uv2TimeHigh = timeSelectHigh;
                    mvls.uv2TimeLow = mvls.uv2TimeHigh - mvls.uv2Lag;
                    RangeControl uv2RangeControl = (RangeControl) uv2TimeMap
                            .getControl();
                    uv2RangeControl.setRange(new double[] { mvls.uv2TimeLow,
                            mvls.uv2TimeHigh });
                }

            }
            timeWindowRef.setData(new RealTuple(new Real[] {
                    new DateTime(min), new DateTime(max) }));
        } catch (Exception e) {
            System.out.println("Failed to set time select range for 3D Display");
            System.out.println(e);
        }

        globe3DDisplay.enableAction();

        // SpinToSpot uses this notice to advance its chain.
        if (ptrObservers != null)
            ((Observer) ptrObservers).update(null, "TimeSelectWindowSet");

    }

    public float[] getTimeSelectRange() {
        return ((RangeControl) argosTimeMap.getControl()).getRange();
    }

    public double[] getTimeSelectDoubleRange() {
        return ((RangeControl) argosTimeMap.getControl()).getDoubleRange();
    }

    public void setLonSelectRange(double lonSelectLow, double lonSelectHigh)
            throws BriviNiaException, RemoteException {
        // Nothing is done unless the bounds differ from the stored ones. The select control is
        // then set, unless the range of bathSelectLonMap already matches.
        if ((this.lonSelectLow != lonSelectLow)
                || (this.lonSelectHigh != lonSelectHigh)) {
            globe3DDisplay.disableAction();
            this.lonSelectLow = lonSelectLow;
            this.lonSelectHigh = lonSelectHigh;
            double[] range = bathSelectLonMap.getRange();
            if ((range[0] != lonSelectLow) || (range[1] != lonSelectHigh))
                ((RangeControl) bathSelectLonMap.getControl())
                        .setRange(new double[] { lonSelectLow, lonSelectHigh });
            globe3DDisplay.enableAction();
        }
    }

    public void setLatSelectRange(double latSelectLow, double latSelectHigh)
            throws BriviNiaException, RemoteException {
        // Same as setLonSelectRange, for latitude and bathSelectLatMap.
        if ((this.latSelectLow != latSelectLow)
                || (this.latSelectHigh != latSelectHigh)) {
            globe3DDisplay.disableAction();
            this.latSelectLow = latSelectLow;
            this.latSelectHigh = latSelectHigh;
            double[] range = bathSelectLatMap.getRange();
            if ((range[0] != latSelectLow) || (range[1] != latSelectHigh))
                ((RangeControl) bathSelectLatMap.getControl())
                        .setRange(new double[] { latSelectLow, latSelectHigh });
            globe3DDisplay.enableAction();
        }
    }

    public void setLonRange(double lonRangeLow, double lonRangeHigh)
            throws BriviNiaException, RemoteException {
        globe3DDisplay.disableAction();

        // Moves the bathymetry and point longitude maps together, so both layers share the same
        // scale.
        if ((lonLow != lonRangeLow) || (lonHigh != lonRangeHigh)) {
            lonLow = lonRangeLow;
            lonHigh = lonRangeHigh;
            bathLonMap.setRange(lonRangeLow, lonRangeHigh);
            argosLonMap.setRange(lonRangeLow, lonRangeHigh);
        }

        globe3DDisplay.enableAction();
    }

    public void setLatRange(double latRangeLow, double latRangeHigh)
            throws BriviNiaException, RemoteException {
        globe3DDisplay.disableAction();

        // Moves the bathymetry and point latitude maps together.
        if ((latLow != latRangeLow) || (latHigh != latRangeHigh)) {
            latLow = latRangeLow;
            latHigh = latRangeHigh;

            bathLatMap.setRange(latRangeLow, latRangeHigh);
            argosLatMap.setRange(latRangeLow, latRangeHigh);
        }

        globe3DDisplay.enableAction();
    }

    // direction -1 and +1 shift the image latitude offset, 0 resets it
    public void nudgeImageNorth(int direction) throws BriviNiaException,
            RemoteException {
        // Offsets accumulate across calls and are added to bathLatMap's current range, so the
        // image moves relative to the bathymetry. For example, bath -90..90 after two calls with
        // -1 gives an offset of 0.002 and an image range of -89.998..90.002. Any value other than
        // -1 or 1 resets the offset to 0.
        globe3DDisplay.disableAction();

        double directionFactor = imageLatOffset;
        double nudgeAmount = 0.001;

        switch (direction) {

        case -1:
            imageLatOffset += nudgeAmount;
            break;

        case 1:
            imageLatOffset -= nudgeAmount;
            break;

        default:
            imageLatOffset = 0;
        }

        double[] currentLatRange = bathLatMap.getRange();
        ImageLatitudeMap.setRange(currentLatRange[0] + imageLatOffset,
                currentLatRange[1] + imageLatOffset);
        globe3DDisplay.enableAction();
    }

    // direction -1 east, +1 west, 0 reset
    public void nudgeImageEast(int direction) throws BriviNiaException,
            RemoteException {
        // Same scheme for longitude against bathLonMap's range, in steps of 0.001.
        globe3DDisplay.disableAction();

        double directionFactor = imageLonOffset;
        double nudgeAmount = 0.001;
        switch (direction) {
        case -1: // move image east by increasing longitude value
            imageLonOffset += nudgeAmount;
            break;

        case 1: // move image west by decreasing longitude value
            imageLonOffset -= nudgeAmount;
            break;

        default: // reset image to original position (no shift)
            imageLonOffset = 0;
        }

        double[] currentLonRange = bathLonMap.getRange();
        ImageLongitudeMap.setRange(currentLonRange[0] + imageLonOffset,
                currentLonRange[1] + imageLonOffset);

        globe3DDisplay.enableAction();
    }

    public void disableAndToggleOff() {

        // this should suffice to stop all activity
        globe3DDisplay.disableAction();

        // hide every renderer while the display is unavailable
        Enumeration enumeration = displayRefs.elements();
        while (enumeration.hasMoreElements()) {
            Vector v = (Vector) enumeration.nextElement();
            DataRenderer renderer = (DataRenderer) v.elementAt(0);
            renderer.toggle(false);
        }
    }

    //
    public void toggleOn() {
        // Turns every stored renderer on, including those hidden by toggleRef, without restoring
        // links that toggleRef detached.
        Enumeration enumeration = displayRefs.elements();
        while (enumeration.hasMoreElements()) {
            Vector v = (Vector) enumeration.nextElement();
            DataRenderer renderer = (DataRenderer) v.elementAt(0);
            renderer.toggle(true);
        }
    }

    public boolean isReferenceWithThisNameAttached(DataReference dataReference)
            throws BriviNiaException, RemoteException {
        return displayRefs.containsKey(dataReference.getName());
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // display utility methods
    //
    // //////////////////////////////////////////////////////////////////////////////

    public synchronized void addThisReference(DataReference dataReference,
            DataRenderer dataRenderer, ConstantMap[] datasettings)
            throws BriviNiaException, RemoteException {

        // Adding a name already present first removes the old reference from the display and from
        // displayRefOrder, so the new entry goes to the end of the order.
        if (displayRefs.containsKey(dataReference.getName())) {
            globe3DDisplay.removeReference(dataReference);
            if (displayRefOrder.contains(dataReference.getName()))
                displayRefOrder.remove(dataReference.getName());
        }

        Vector store = new Vector(4);
        if (dataRenderer == null) {
            dataRenderer = new DefaultRendererJ3D();
        }
        // Constant maps are keyed by display scalar, so when updateThisReference merges settings,
        // a later map for the same scalar replaces the earlier one.
        Hashtable settings = new Hashtable();
        if (datasettings != null) {
            globe3DDisplay.addReferences(dataRenderer, dataReference,
                    datasettings);
            for (int i = 0; i < datasettings.length; i++) {
                settings.put(datasettings[i].getDisplayScalar(),
                        datasettings[i]);
            }
        } else {
            globe3DDisplay.addReferences(dataRenderer, dataReference);
        }
        // Entry layout read everywhere else: 0 renderer, 1 reference, 2 settings, 3 enabled flag.
        store.addElement(dataRenderer);
        store.addElement(dataReference);
        store.addElement(settings);
        store.addElement(Boolean.TRUE);

        displayRefs.put(dataReference.getName(), store);
        displayRefOrder.addLast(dataReference.getName());
    }

    public synchronized void reAddAllReferences() throws BriviNiaException,
            RemoteException {
        // Brings every reference back on so detached links are restored, removes all references
        // from the display, and re-adds them in displayRefOrder with their stored constant maps.
        // Filters are re-applied last, which also enables action. Each name in displayRefOrder
        // must have an entry in displayRefs.
        ListIterator iterator;
        toggleRef("", SHOWREF_ON, false); // bring all on before remove
        globe3DDisplay.removeAllReferences();
        iterator = displayRefOrder.listIterator();
        while (iterator.hasNext()) {
            storedList = (Vector) displayRefs
                    .get(((String) iterator.next()));
            DataRenderer renderer = (DataRenderer) storedList.elementAt(0);
            DataReference dataReference = (DataReference) storedList.elementAt(1);
            Hashtable settings = (Hashtable) storedList.elementAt(2);
            ConstantMap[] constMaps = (ConstantMap[]) settings.values()
                    .toArray(new ConstantMap[0]);
            if (constMaps != null) {
                globe3DDisplay.addReferences(renderer, dataReference, constMaps);
            } else {
                globe3DDisplay.addReferences(renderer, dataReference);
            }
        }
        toggleRef("", SHOWREF_APPLY_FILTERS, true); // apply any filters and
                                                    // enable user actions
    }

    public synchronized boolean updateThisReference(
            DataReference dataReference, ConstantMap[] datasettings)
            throws BriviNiaException, RemoteException {
        // Re-adds a known reference with its stored constant maps merged with datasettings. A
        // hidden renderer is first shown without enabling action, which restores its links for the
        // re-add, and is hidden again afterwards with action enabled. Returns false for an unknown
        // name.
        if (displayRefs.containsKey(dataReference.getName())) {

            storedList = (Vector) displayRefs.get(dataReference.getName());
            DataRenderer renderer = (DataRenderer) storedList.elementAt(0);
            boolean wasRendererDisabled = !renderer.getEnabled();
            if (wasRendererDisabled)
                toggleRef(dataReference.getName(), SHOWREF_ON, false);
            if (renderer.getEnabled()) {
                globe3DDisplay.removeReference(dataReference);
                Hashtable settings = (Hashtable) storedList.elementAt(2);
                if (datasettings != null) {
                    for (int i = 0; i < datasettings.length; i++) {
                        settings.put(datasettings[i].getDisplayScalar(),
                                datasettings[i]);
                    }
                }

                ConstantMap[] constMaps = (ConstantMap[]) settings.values()
                        .toArray(new ConstantMap[0]);
                storedList.setElementAt(settings, 2);
                storedList.setElementAt(Boolean.TRUE, 3); // Enabled status
                if (constMaps != null) {
                    globe3DDisplay
                            .addReferences(renderer, dataReference, constMaps);
                } else {
                    globe3DDisplay.addReferences(renderer, dataReference);
                }
                displayRefs.put(dataReference.getName(), storedList);
            }

            if (wasRendererDisabled)
                toggleRef(dataReference.getName(), SHOWREF_OFF, true);

            return true;
        }

        return false;
    }

    public DataReferenceImpl getDataReference(String refName) {
        if (displayRefs.containsKey(refName))
            return (DataReferenceImpl) (((Vector) displayRefs.get(refName))
                    .get(1));
        else
            return null;
    }

    public Vector getDataRefStatusVector(String refName) {
        if (displayRefs.containsKey(refName))
            return (Vector) (displayRefs.get(refName));
        else
            return null;
    }

    public ConstantMap[] getConstantMapArrayForRef(String refName) {
        // Returns an empty array, never null, for an unknown name.
        ConstantMap[] constMaps = new ConstantMap[0];
        if (displayRefs.containsKey(refName)) {
            Hashtable settings = (Hashtable) ((Vector) displayRefs.get(refName))
                    .elementAt(2);
            Object[] obj = settings.values().toArray();
            constMaps = new ConstantMap[obj.length];
            for (int j = 0; j < obj.length; j++) {
                constMaps[j] = (ConstantMap) obj[j];
            }
        }
        return constMaps;
    }

    public boolean saveRefAttribs(String filePathandName) {
        // Writes each reference's constant-map settings under its name through an XmlObjectStore;
        // the three delegates let FunctionType, EarthVectorType and ConstantMap values be encoded.
        // Returns true unless an exception escapes.
        ArrayList parents = new ArrayList();
        XmlEncoder encoder = new XmlEncoder();
        VisADPersistence.init(encoder);
        MamvisFunctionTypeXMLDelegate functionTypeDelegate = new MamvisFunctionTypeXMLDelegate();
        MamvisEarthVectorTypeXMLDelegate earthVectorTypeDelegate = new MamvisEarthVectorTypeXMLDelegate();
        MamvisConstantMapTypeXMLDelegate constantMapTypeDelegate = new MamvisConstantMapTypeXMLDelegate();
        encoder.addDelegateForClass(FunctionType.class, functionTypeDelegate);
        encoder.addDelegateForClass(EarthVectorType.class,
                earthVectorTypeDelegate);
        encoder.addDelegateForClass(ConstantMap.class, constantMapTypeDelegate);
        XmlObjectStore objectStore = new XmlObjectStore(encoder);
        objectStore.init(new XmlResourceCollection("MamvisDispAttrib",
                filePathandName, parents));
        Enumeration enumeration = displayRefs.keys();
        while (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            Object settings = ((Vector) displayRefs.get(name)).elementAt(2);
            objectStore.put(name, settings);
        }
        objectStore.save();
        return true;
    }

    public boolean loadRefAttribs(String filePathandName) {

        // Reads the same store and re-adds each attached reference that has a stored entry, using
        // those maps through updateThisReference. Names in the file with no attached reference are
        // ignored. Action is disabled throughout and enabled on both paths; a BriviNia or remote
        // error returns false.
        ArrayList parents = new ArrayList();
        parents.add(filePathandName);
        XmlEncoder encoder = new XmlEncoder();
        VisADPersistence.init(encoder);

        MamvisFunctionTypeXMLDelegate functionTypeDelegate = new MamvisFunctionTypeXMLDelegate();
        MamvisEarthVectorTypeXMLDelegate earthVectorTypeDelegate = new MamvisEarthVectorTypeXMLDelegate();
        MamvisConstantMapTypeXMLDelegate constantMapTypeDelegate = new MamvisConstantMapTypeXMLDelegate();

        encoder.addDelegateForClass(FunctionType.class, functionTypeDelegate);
        encoder.addDelegateForClass(EarthVectorType.class,
                earthVectorTypeDelegate);
        encoder.addDelegateForClass(ConstantMap.class, constantMapTypeDelegate);

        XmlObjectStore objectStore = new XmlObjectStore(encoder);
        objectStore.init(new XmlResourceCollection("MamvisDispAttrib",
                filePathandName, parents));
        globe3DDisplay.disableAction();
        try {
            Enumeration enumeration = displayRefs.keys();
            while (enumeration.hasMoreElements()) {
                String name = (String) enumeration.nextElement();
                Hashtable settings = (Hashtable) objectStore.get(name);
                if (settings != null) {
                    Object[] obj = settings.values().toArray();
                    ConstantMap[] maps = new ConstantMap[obj.length];
                    for (int j = 0; j < obj.length; j++) {
                        maps[j] = (ConstantMap) obj[j];
                    }
                    DataReference dataRef = (DataReference) ((Vector) displayRefs
                            .get(name)).elementAt(1);
                    Boolean displayEnabled = (Boolean) (((Vector) displayRefs
                            .get(name)).elementAt(3));
                    updateThisReference(dataRef, maps);
                }
            }
            globe3DDisplay.enableAction();
        } catch (BriviNiaException e) {
            System.out.println(e);
            globe3DDisplay.enableAction();
            return false;
        } catch (RemoteException e) {
            System.out.println(e);
            globe3DDisplay.enableAction();
            return false;
        }
        return true;
    }

    public void removeThisReference(DataReference dataReference)
            throws BriviNiaException, RemoteException {
        removeThisReference(dataReference, true);
    }

    public synchronized void removeThisReference(DataReference dataReference,
            boolean removeData) throws BriviNiaException, RemoteException {

        // When removeData is true, the reference's data is cleared first. The entry then leaves
        // displayRefs and displayRefOrder; an unknown name does nothing.
        if (displayRefs.containsKey(dataReference.getName())) {
            if (removeData)
                dataReference.setData(null);
            globe3DDisplay.removeReference(dataReference);
            for (Object key : (Vector) displayRefs.get(dataReference.getName())) {
            }

            Double dummy = new Double(0);
            displayRefs.put(dataReference.getName(), dummy);
            displayRefs.remove(dataReference.getName());
            if (displayRefOrder.contains(dataReference.getName()))
                displayRefOrder.remove(dataReference.getName());
            if (removeData)
                dataReference = null;
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    //
    // direct camera operations
    //
    // a slow mode is available
    //
    // //////////////////////////////////////////////////////////////////////////////
    /*
     * Moves the view point to a new altitude above the same lon/lat point.
     */
    public void setViewPointAltitude(double newViewAltitude, int numSteps) {
        setViewPointAltitude(newViewAltitude, numSteps, null);
    }

    // does work behind the scene
    public void setViewPointAltitude(double newViewAltitude, int numSteps,
            Object ptrObservers) {
        // Keeps the current lon/lat and finds where that point at the new altitude lies in view
        // coordinates. Since viewPoint3d is (0,0,zViewOffSet), the move is (-x, -y, zViewOffSet -
        // z) of that point. It uses 10 steps unless numSteps is positive.
        calcViewVectors();
        double[] viewPoint = whatIsViewPointLonLatAlt();
        double[] newXYZ = whereIsLonLatAltPoint(new double[] { viewPoint[0],
                viewPoint[1], newViewAltitude });

        double xTran = -newXYZ[0] - viewPoint3d.x;
        double yTran = -newXYZ[1] - viewPoint3d.y;
        double zTran = -(newXYZ[2] - viewPoint3d.z);

        double zSpaceSq = xTran * xTran + yTran * yTran + zTran * zTran;
        // If the squared move is 1e-16 or less, no animation is started and the observer is told at
        // once. Otherwise the translator tells it when the move ends.
        if (zSpaceSq > 1.E-16) {
            int actualNumSteps = 10;

            if (numSteps > 0) {
                actualNumSteps = numSteps;
            }

            try {
                SlowlyTranslateByVector xlator = new SlowlyTranslateByVector(
                        globe3DDisplay, actualNumSteps, xTran, yTran, zTran);
                if (ptrObservers != null)
                    xlator.addObserver((Observer) ptrObservers);
                xlator.start();
            } catch (BriviNiaException e) {
                System.out.println(e);
            } catch (RemoteException e) {
                System.out.println(e);
            }
        } else if (ptrObservers != null)
            ((Observer) ptrObservers).update(null, "Slow3DChangeFinished");

        calcViewVectors();

    }

    /**
     * convenience method to search and display (centered) on point (reference
     * lon/lat values)
     *
     * @param secondsToSpinFor
     * @param lon
     * @param lat
     */
    public void lookAtPoint(int secondsToSpinFor, double lon, double lat) {
        try {
            // NaN for pitch, bearing, altitude and exaggeration leaves each as it is; only the
            // point being centred changes.
            lookAtPoint(secondsToSpinFor, lon, lat, Double.NaN, Double.NaN,
                    Double.NaN, Double.NaN);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void lookAtPoint(int secondsToSpinFor, double lon, double lat,
            double pitchAngle, double bearingAngle, double altitude,
            double vertExag) {
        try {
            lookAtPoint(secondsToSpinFor, lon, lat, pitchAngle, bearingAngle,
                    altitude, vertExag, Double.NaN, Double.NaN);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    // does work behind the scene
    public void lookAtPoint(int secondsToSpinFor, double lon, double lat,
            double pitchAngle, double bearingAngle, double altitude,
            double vertExag, double timeRangeLow, double timeRangeHigh) {
        try {
            // secondsToSpinFor becomes the step count of every stage; 0 lets each stage choose its
            // own.
            spinner
                    .startSpin(secondsToSpinFor, lon, lat, pitchAngle,
                            bearingAngle, altitude, vertExag, timeRangeLow,
                            timeRangeHigh);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void setViewPointLonLat(double lon, double lat, int numSteps) {
        setViewPointLonLat(lon, lat, numSteps, null);
    }

    public void setViewPointLonLat(double lon, double lat, int numSteps,
            Object ptrObservers) {

        try {

            // Centres (lon, lat) in the view. On the globe this is a rotation about the globe
            // centre; on the flat projection it is a translation at the current altitude. Any
            // observer is attached to the animator.
            calcViewVectors();
            int actualNumSteps = numSteps;

            if (spherical) {
                double[] newXYZ = whereIsLonLatAltPoint(new double[] { lon,
                        lat, 0.0 });
                double xNew = newXYZ[0];
                double yNew = newXYZ[1];
                double zNew = newXYZ[2];

                // Unit vector from the globe centre to the target point at altitude 0.
                Vector3d viewPointRotVec3d = new Vector3d(xNew
                        - centreOfEarthVector3d.x, yNew
                        - centreOfEarthVector3d.y, zNew
                        - centreOfEarthVector3d.z);
                viewPointRotVec3d.normalize();

                Vector3d reversedCentreVector = (Vector3d) centreVector3d
                        .clone();
                reversedCentreVector.scale(-1);

                Vector3d crossProdVec3d = new Vector3d();
                // The rotation axis is perpendicular to both that vector and the reversed centre
                // vector.
                crossProdVec3d.cross(viewPointRotVec3d, reversedCentreVector);
                crossProdVec3d.normalize();

                // Vector3d.angle gives 0..180 degrees, so both branches below yield 180 minus it.
                // For example, 150 degrees apart gives a 30-degree turn.
                double degreeRotationAngle = (180 / Math.PI)
                        * viewPointRotVec3d.angle(reversedCentreVector);

                double finalRotationDegrees = 0;
                if (degreeRotationAngle > 0) {
                    finalRotationDegrees = 180 - degreeRotationAngle;
                } else {
                    finalRotationDegrees = 180 + degreeRotationAngle;
                }

                // With 0 steps, the count is one per whole degree, at most 12: 30 degrees gives
                // 12, 7.6 gives 7, and under one degree gives 0.
                if (actualNumSteps == 0) {
                    int seconds = 12 + 1;
                    int calc = (int) Math.abs(finalRotationDegrees) / 1;
                    actualNumSteps = Math.min(calc, seconds - 1);
                }
                SlowlyRotateAroundAxis rotateForREzoom = new SlowlyRotateAroundAxis(
                        globe3DDisplay, finalRotationDegrees, actualNumSteps,
                        crossProdVec3d.x, crossProdVec3d.y, crossProdVec3d.z,
                        -centreOfEarthVector3d.x, -centreOfEarthVector3d.y,
                        -centreOfEarthVector3d.z);

                if (ptrObservers != null)
                    rotateForREzoom.addObserver((Observer) ptrObservers);
                rotateForREzoom.start();
            } else {
                double[] viewPointLonLatAlt = whatIsViewPointLonLatAlt();
                double[] newXYZ = whereIsLonLatAltPoint(new double[] { lon,
                        lat, viewPointLonLatAlt[2] });

                // The flat default is 10 steps.
                if (actualNumSteps == 0) {
                    actualNumSteps = 10;
                }
                double xTran = -newXYZ[0] - viewPoint3d.x;
                double yTran = -newXYZ[1] - viewPoint3d.y;
                double zTran = -(newXYZ[2] - viewPoint3d.z);
                try {
                    SlowlyTranslateByVector xlator = new SlowlyTranslateByVector(
                            globe3DDisplay, actualNumSteps, xTran, yTran, zTran);
                    if (ptrObservers != null)
                        xlator.addObserver((Observer) ptrObservers);
                    xlator.start();
                } catch (BriviNiaException e) {
                    System.out.println(e);
                } catch (RemoteException e) {
                    System.out.println(e);
                }
            }
            calcViewVectors();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Prints each string message it receives.
     */
    @Override
    public void update(Observable observable, Object response) {
        if (response instanceof String) {
            String respString = (String) response;
            System.out.println("\nReceived Response: " + respString);
        }
    }

    // Converts a point in view (transformed) coordinates into lon/lat/alt by
    // first undoing the current projection transform.
    public double[] whereIsTransformedXYZPoint(double[] transXYZ) {
        Transform3D inverseTransform = new Transform3D(globe3DDisplay
                .getProjectionControl().getMatrix());
        // The inverse maps view coordinates back to untransformed display coordinates.
        inverseTransform.invert();

        Point3d untransformedPoint = new Point3d(transXYZ[0], transXYZ[1],
                transXYZ[2]);
        inverseTransform.transform(untransformedPoint);

        return whereIsUntransformedXYZPoint(new double[] {
                untransformedPoint.x, untransformedPoint.y, untransformedPoint.z });
    }

    // Converts a point in untransformed display coordinates into lon/lat/alt.
    public double[] whereIsUntransformedXYZPoint(double[] modelXYZ) {
        Point3d newPoint = new Point3d(modelXYZ[0], modelXYZ[1], modelXYZ[2]);

        double[][] trans = new double[3][1];
        double[][] pixel_vals = new double[3][1];

        trans[0][0] = newPoint.x;
        trans[1][0] = newPoint.y;
        trans[2][0] = newPoint.z;
        DisplayTupleType displayTuple = argosAltMap
                .getDisplayScalar().getTuple();

        float[] valuesAltIn = new float[1];
        float[] valuesLonIn = new float[1];
        float[] valuesLatIn = new float[1];
        float[] valuesAltOut = new float[1];
        float[] valuesLonOut = new float[1];
        float[] valuesLatOut = new float[1];

        try {
            // Only a Cartesian display tuple, or one whose coordinate system refers to the
            // Cartesian tuple, can be converted. Otherwise, or after an exception, any result
            // component not yet assigned stays 0.
            if ((displayTuple != null)
                    && ((displayTuple.equals(Display.DisplaySpatialCartesianTuple)) || ((displayTuple
                            .getCoordinateSystem() != null) && (displayTuple
                            .getCoordinateSystem().getReference().equals(Display.DisplaySpatialCartesianTuple))))) {
                int i = argosLatMap.getDisplayScalar().getTupleIndex();
                int j = argosLonMap.getDisplayScalar().getTupleIndex();
                int k = argosAltMap.getDisplayScalar().getTupleIndex();
                // Non-Cartesian tuples convert from Cartesian with fromReference. Each component
                // is picked by its map's tuple index, then inverse scaling turns display values
                // into lon, lat and alt.
                double[][] v = displayTuple
                        .equals(Display.DisplaySpatialCartesianTuple) ? trans
                        : displayTuple.getCoordinateSystem().fromReference(
                                trans);
                valuesLonIn[0] = (float) v[j][0];
                valuesLatIn[0] = (float) v[i][0];
                valuesAltIn[0] = (float) v[k][0];
                valuesLatOut = argosLatMap.inverseScaleValues(valuesLatIn);
                valuesLonOut = argosLonMap.inverseScaleValues(valuesLonIn);
                valuesAltOut = argosAltMap.inverseScaleValues(valuesAltIn);
            }
        } catch (BriviNiaException ve) {
            System.out.println(ve);
        }
        return new double[] { valuesLonOut[0],
                valuesLatOut[0], valuesAltOut[0] };
    }

    public double[] whereIsLonLatAltPoint(double[] incomingLonLatAlt) {

        // Reverse of whereIsTransformedXYZPoint: scales lon, lat and alt to display values, places
        // them by tuple index, converts to Cartesian if needed, then applies the current
        // projection matrix.
        double[] arrayWithLonValue = argosLonMap.scaleValues(new double[] { incomingLonLatAlt[0] });
        double lonX = arrayWithLonValue[0];

        double[] arrayWithLatValue = argosLatMap.scaleValues(new double[] { incomingLonLatAlt[1] });
        double latY = arrayWithLatValue[0];

        double[] arrayWithAltValue = argosAltMap.scaleValues(new double[] { incomingLonLatAlt[2] });
        double altZ = arrayWithAltValue[0];

        double[][] trans = new double[3][1];

        double[][] pixel_vals = new double[3][1];

        DisplayTupleType displayTuple = argosAltMap
                .getDisplayScalar().getTuple();
        double xNew = Double.NaN;
        double yNew = Double.NaN;
        double zNew = Double.NaN;

        try {
            if ((displayTuple != null)
                    && ((displayTuple.equals(Display.DisplaySpatialCartesianTuple)) || ((displayTuple
                            .getCoordinateSystem() != null) && (displayTuple
                            .getCoordinateSystem().getReference().equals(Display.DisplaySpatialCartesianTuple))))) {
                int i = argosLatMap.getDisplayScalar().getTupleIndex();
                int j = argosLonMap.getDisplayScalar().getTupleIndex();
                int k = argosAltMap.getDisplayScalar().getTupleIndex();
                trans[j][0] = lonX;
                trans[i][0] = latY;
                trans[k][0] = altZ;
                double[][] v = displayTuple
                        .equals(Display.DisplaySpatialCartesianTuple) ? trans
                        : displayTuple.getCoordinateSystem().toReference(trans);

                // Get the current transform of the 3D display
                Transform3D oldTransform = new Transform3D(globe3DDisplay
                        .getProjectionControl().getMatrix());
                // get the new point
                Point3d newPoint = new Point3d(v[0][0], v[1][0], v[2][0]);
                // apply the transform
                oldTransform.transform(newPoint);
                xNew = newPoint.x;
                yNew = newPoint.y;
                zNew = newPoint.z;
            }
        } catch (BriviNiaException ve) {
            System.out.println(ve);
        }
        // All three values stay NaN when the display tuple cannot be converted or a BriviNiaException
        // occurs.
        return new double[] { xNew, yNew, zNew };
    }

    /*
     * returns the lon, lat and altitude of the user's view point.
     */
    public double[] whatIsViewPointLonLatAlt() {
        // Transforming the eye point (0,0,zViewOffSet) back gives the lon, lat and alt of the
        // viewer.
        return whereIsTransformedXYZPoint(new double[] { 0.0, 0.0,
                mvHelper.zViewOffSet });
    }

    public double whatIsViewBearing() {
        return angleBearing;
    }

    public double whatIsViewPitch() {
        return anglePitch;
    }

    public double whatIsViewVertExag() {
        return vertExag;
    }

    public void calcViewVectors() {

        // Recomputes the view geometry from the current projection matrix: the eye point, the
        // globe centre (the rotation origin that instance_unmake_matrix extracts), the transformed
        // axes, pitch and bearing. It then publishes lon, lat, alt, pitch, bearing and the time
        // window ends on the view references and resets the clip distances. Camera methods call it
        // before and after moving, and the projection listener calls it on each change.
        View dispView = dispRenderer.getView();

        // view of screen according to x,y and z coordinates from view point
        viewPoint3d = new Point3d(0, 0, mvHelper.zViewOffSet);
        viewPointVector3d = new Vector3d(0, 0, mvHelper.zViewOffSet);
        // Reference point at lon 1, lat 90, alt 1, mapped into view coordinates.
        polePoint3d = new Vector3d(whereIsLonLatAltPoint(new double[] { 1.0,
                90.0, 1.0 }));
        viewPointLonLatAlt = whatIsViewPointLonLatAlt();
        forwardVector3d = new Vector3d(0.0, 0.0, -mvHelper.zViewOffSet);
        forwardVector3d.normalize();

        currentMatrix = globe3DDisplay.getProjectionControl().getMatrix();
        currentForwardTransform = new Transform3D(currentMatrix);
        currentInverseTransform = new Transform3D(currentMatrix);
        currentInverseTransform.invert();

        double[] angs = null;
        double[] scale_transs = new double[3];
        double[] multipliers = new double[1];
        double[] rot_origins = new double[3];

        MouseBehavior mb = dispRenderer.getMouseBehavior();
        MamvisMouseHelper mouseHelper = (MamvisMouseHelper) mb.getMouseHelper();
        mb.instance_unmake_matrix(scale_transs, multipliers, rot_origins,
                currentMatrix);

        centreOfEarthVector3d = new Vector3d(rot_origins[0], rot_origins[1],
                rot_origins[2]);

        oldZVector = new Vector3d(0, 0, 1);
        newZVector = new Vector3d(0, 0, 0);
        oldYVector = new Vector3d(0, 1, 0);
        newYVector = new Vector3d(0, 0, 0);
        oldXVector = new Vector3d(1, 0, 0);
        newXVector = new Vector3d(0, 0, 0);

        // Transforming the unit axes gives the directions the display's x, y and z take after
        // projection; normalising removes any scale in the matrix.
        currentForwardTransform.transform(oldZVector, newZVector);
        currentForwardTransform.transform(oldYVector, newYVector);
        currentForwardTransform.transform(oldXVector, newXVector);

        newXVector.normalize();
        newYVector.normalize();
        newZVector.normalize();

        if (spherical) {
            // the vector from view to the centre of the earth
            centreVector3d = new Vector3d(-rot_origins[0], -rot_origins[1],
                    (mouseHelper.zViewOffSet - rot_origins[2]));
            distFromSurf = Math.abs(centreVector3d.length() - 0.5025);
            centreVector3d.normalize();

            // vector from the centre of the earth to the north pole
            poleAxisVector3d = new Vector3d();
            poleAxisVector3d.sub(polePoint3d, centreOfEarthVector3d);

            // the vector at the view which is looking tangent to the earth
            viewTangentVec3d = new Vector3d(0, centreVector3d.z,
                    -centreVector3d.y);
            magOfPoleVectorAlongCentreVector = poleAxisVector3d
                    .dot(centreVector3d);
        } else { // using flat projection

            // In flat mode the transformed z axis plays the role of the outward normal.
            centreVector3d = newZVector;

            // Distance is measured from the eye to the ground point below it at altitude 0.
            Vector3d groundPointVector = new Vector3d(whereIsLonLatAltPoint(new double[] {
                    viewPointLonLatAlt[0], viewPointLonLatAlt[1], 0 }));
            groundPointVector.sub(viewPointVector3d);
            distFromSurf = groundPointVector.length();
            double coslambda = forwardVector3d.dot(newZVector);
            poleAxisVector3d = (Vector3d) newYVector.clone();
            magOfPoleVectorAlongCentreVector = centreVector3d
                    .dot(poleAxisVector3d);

            // component of the forward vector perpendicular to the surface
            // normal
            Vector3d parallelVec = (Vector3d) newZVector.clone();
            parallelVec.scale(coslambda);
            Vector3d perpVector;

            // When the view looks almost along the normal (|cos| > 0.9999, within about 0.81
            // degrees), the perpendicular part is too short to use, so +y stands in.
            if (Math.abs(coslambda) > 0.9999) {
                perpVector = new Vector3d(0, 1, 0);
            } else {
                perpVector = new Vector3d();
                perpVector.sub(forwardVector3d, parallelVec);
            }

            // the vector at the view which is looking tangent to the earth
            viewTangentVec3d = (Vector3d) perpVector.clone();
            magOfPoleVectorAlongCentreVector = poleAxisVector3d
                    .dot(centreVector3d);
        }

        viewTangentVec3d.normalize();

        // get the pitch Angle -ve is looking downwards
        anglePitch = 90.0 - (180 / Math.PI)
                * centreVector3d.angle(forwardVector3d);

        Point3d xyz3dForAngle = (Point3d) viewPoint3d.clone();
        currentInverseTransform.transform(xyz3dForAngle);
        if (spherical) {
            // calculate the magnitude of the component of the poleAxisVector3d
            magOfPoleVectorAlongViewVector = poleAxisVector3d
                    .dot(viewTangentVec3d);
            Vector3d polePlaneNormalVector = (Vector3d) centreVector3d.clone();

            polePlaneNormalVector.scale(magOfPoleVectorAlongCentreVector);

            // the pole axis with its component along the centre vector removed
            Vector3d leftAxisVector3d = new Vector3d();
            // Removing the pole axis's component along the centre vector leaves its part in the
            // plane facing the viewer. The angle of that part to the view tangent is the bearing,
            // with its sign taken from polePoint3d.x.
            leftAxisVector3d.sub(poleAxisVector3d, polePlaneNormalVector);

            // angle between that and the view tangent, in degrees
            angleBearing = 180 / Math.PI
                    * leftAxisVector3d.angle(viewTangentVec3d);

            if (polePoint3d.x > 0) {
                angleBearing = -angleBearing;
            }
        } else // for flat projection
        {
            // take out the component of the forward vector along newZVector
            double coslambda = forwardVector3d.dot(newZVector);
            Vector3d parallelVec = (Vector3d) newZVector.clone();
            parallelVec.scale(coslambda);

            Vector3d perpVector;
            if (Math.abs(coslambda) > 0.9999) {
                perpVector = new Vector3d(0, 1, 0);
            } else {
                perpVector = new Vector3d();
                perpVector.sub(forwardVector3d, parallelVec);
            }
            // The sign of the horizontal direction's x component sets the sign. For example,
            // halfway between +y and +x gives +45, and halfway between +y and -x gives -45.
            double xComp2 = perpVector.dot(newXVector);

            // the angle of bearing will be 0 if looking directly north
            angleBearing = (180 / Math.PI)
                    * perpVector.angle(newYVector);

            if (xComp2 < 0) {
                angleBearing = -angleBearing;
            }
        }
        try {
            // populate some data refs
            viewLongitude.setData(new Real(viewPointLonLatAlt[0]));
            viewLatitude.setData(new Real(viewPointLonLatAlt[1]));
            viewAltitude.setData(new Real(viewPointLonLatAlt[2]));
            viewPitch.setData(new Real(anglePitch));
            viewBearing.setData(new Real(angleBearing));
            viewTopDate.setData(new DateTime(timeSelectHigh));
            viewBottomDate.setData(new DateTime(timeSelectLow));
        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }

        // Set the front and back clipping distances
        double viewDist = Math.max(Math.abs(distFromSurf), 0.0025);
        double zNear = viewDist / 10;
        double zFar = (viewDist) * 300;

        dispView.setFrontClipDistance(zNear);
        dispView.setBackClipDistance(zFar);

    }

    public void setViewBearing(double newAngle, int numSteps) {
        setViewBearing(newAngle, numSteps, false, null);
    }

    public void setViewBearing(double newAngle, int numSteps,
            Object ptrObservers) {
        setViewBearing(newAngle, numSteps, false, ptrObservers);
    }

    public void setViewBearing(double newAngle, int numSteps, boolean absolute) {
        setViewBearing(newAngle, numSteps, absolute, null);
    }

    // does working behind scene
    public void setViewBearing(double newAngle, int numSteps, boolean absolute,
            Object ptrObservers) {
        // Rotates about the centre vector through a point: the negated globe centre on the globe,
        // the negated eye point when flat. With absolute false, newAngle is a target bearing and
        // the turn is the current bearing minus it; with absolute true, newAngle is the turn
        // itself.
        calcViewVectors();
        double newDegreeRotationAngle = 0.0;
        if (!absolute) {
            newDegreeRotationAngle = (angleBearing - newAngle);
        } else {
            newDegreeRotationAngle = newAngle;
        }
        // wrap the angle between -180 and +180 degrees

        double finalRotationDegrees = ((newDegreeRotationAngle + 900.0) % 360.0) - 180;
        // Example: a turn of 200 gives (1100 % 360) - 180 = 20 - 180 = -160, the same heading
        // reached the shorter way; 10 stays 10.
        int actualNumSteps = 5;

        Vector3d viewPointVec3d = null;
        if (spherical) {
            if (magOfPoleVectorAlongCentreVector < 0) {
            }
            viewPointVec3d = (Vector3d) centreOfEarthVector3d.clone();
            viewPointVec3d.scale(-1);
        } else {
            viewPointVec3d = new Vector3d(-viewPoint3d.x, -viewPoint3d.y,
                    -viewPoint3d.z);
        }

        // Same step rule as setViewPointLonLat: when numSteps is 0, one step per whole degree,
        // capped at 12.
        if (numSteps == 0) {
            int seconds = 12 + 1;
            int calc = (int) Math.abs(finalRotationDegrees) / 1;
            actualNumSteps = Math.min(calc, seconds - 1);
        } else {
            actualNumSteps = numSteps;
        }
        try {
            final SlowlyRotateAroundAxis rotateForREzoom = new SlowlyRotateAroundAxis(
                    globe3DDisplay, finalRotationDegrees, actualNumSteps,
                    centreVector3d.x, centreVector3d.y, centreVector3d.z,
                    viewPointVec3d.x, viewPointVec3d.y, viewPointVec3d.z);
            if (ptrObservers != null)
                rotateForREzoom.addObserver((Observer) ptrObservers);

            (new Runnable() {

                @Override
                public void run() {
                    try {
                        rotateForREzoom.start();
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
            }).run();

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    // for rotating about the horizon
    public void setViewPitchAngle(double newPitchAngle, int numSteps) {
        setViewPitchAngle(newPitchAngle, numSteps, false, null);
    }

    // for rotating about the horizon
    public void setViewPitchAngle(double newPitchAngle, int numSteps,
            Object ptrObservers) {
        setViewPitchAngle(newPitchAngle, numSteps, false, ptrObservers);
    }

    // for rotating about the horizon
    public void setViewPitchAngle(double newPitchAngle, int numSteps,
            boolean absolute) {
        setViewPitchAngle(newPitchAngle, numSteps, absolute, null);
    }

    // for rotating about the horizon
    public void setViewPitchAngle(double newPitchAngle, int numSteps,
            boolean absolute, Object ptrObservers) {
        // With absolute false, newPitchAngle is a target pitch and the turn is its difference from
        // the current one; with true it is the turn itself. The turn is clamped so pitch stays
        // within -90..89.99: from -30, a target of 120 becomes a 119.99 turn and a target of -100
        // a -60 turn. The axis is (1,0,0) through the negated eye point.
        calcViewVectors();
        double newDegreeRotationAngle = 0.0;
        int actualNumSteps = 5;
        if (!absolute) {
            newDegreeRotationAngle = newPitchAngle - anglePitch;

        } else {
            newDegreeRotationAngle = newPitchAngle;
        }
        double tempAngle = anglePitch + newDegreeRotationAngle;

        if (tempAngle < -90) {
            newDegreeRotationAngle = -90 - anglePitch;
        } else if (tempAngle >= 90) {
            newDegreeRotationAngle = 89.99 - anglePitch;
        }

        Vector3d viewPointVec3d = new Vector3d(-viewPoint3d.x, -viewPoint3d.y,
                -viewPoint3d.z);

        if (numSteps == 0) {
            int seconds = 12 + 1;
            int calc = (int) Math.abs(newDegreeRotationAngle) / 1;
            actualNumSteps = Math.min(calc, seconds - 1);
        } else {
            actualNumSteps = numSteps;
        }
        try {
            SlowlyRotateAroundAxis rotateForREzoom = new SlowlyRotateAroundAxis(
                    globe3DDisplay, newDegreeRotationAngle, actualNumSteps,
                    1.0, 0.0, 0.0, viewPointVec3d.x, viewPointVec3d.y,
                    viewPointVec3d.z);
            if (ptrObservers != null)
                rotateForREzoom.addObserver((Observer) ptrObservers);

            rotateForREzoom.start();

        } catch (Exception e) {
            System.out.println(e);
        }

    }

    // ////////////////////////////////////////////////////////////
    // Switches the display between spherical and flat projection
    // ////////////////////////////////////////////////////////////
    public void swopDisplay(boolean spherical) throws BriviNiaException,
            RemoteException {

        // Switches between globe and flat projection by rebuilding every scalar map. It records
        // the camera and the state of contour, colour, select range, shape and text controls, then
        // clears maps and references and resets the projection to the new mode's default matrix.
        // Each spatial map is recreated with its counterpart display type and the saved state is
        // restored. References are re-added, the rubber band is rebuilt, and the camera returns to
        // the recorded spot. Passing the current mode does nothing.
        boolean oldDisplay = this.spherical;
        boolean isSphere = spherical;
        this.spherical = spherical;

        // Only accomplish this if we are transforming
        if (isSphere != oldDisplay) {

            double[] lastLonLatAlt = whatIsViewPointLonLatAlt();
            double lastAngleBearing = whatIsViewBearing();
            double lastAnglePitch = whatIsViewPitch();

            Vector maps = globe3DDisplay.getMapVector();
            Vector isoCntrFillVec = new Vector();
            Vector colorTableVec = new Vector();
            Enumeration enumMaps = maps.elements();
            Hashtable selectRangeSettings = new Hashtable();

            /*
             * Get the Settings we need
             */
            while (enumMaps.hasMoreElements()) {
                ScalarMap map = (ScalarMap) enumMaps.nextElement();
                DisplayRealType disRType = map.getDisplayScalar();
                ScalarType scalarType = map.getScalar();

                // Contour save strings, fill flags and colour tables are queued in map order. The
                // restore loop reads them back in the order it meets the same display types, so
                // both loops must visit the maps in the same order.
                if (disRType == Display.IsoContour) {
                    Object[] element = new Object[2];
                    try {
                        ContourControl cc = (ContourControl) map.getControl();
                        element[0] = cc.getSaveString();
                        element[1] = new Boolean(cc.contourFilled());
                        isoCntrFillVec.add(element);
                    } catch (Exception e) {
                        System.out.println("swopDisplay exceptoion:");
                        System.out.println(e);
                    }
                }
                if (disRType == Display.RGB) {
                    colorTableVec.add(((BaseColorControl) map.getControl())
                            .getTable());
                }
                if (disRType == Display.RGBA) {
                    colorTableVec.add(((BaseColorControl) map.getControl())
                            .getTable());
                }

                // Select ranges are keyed by scalar type, so their order does not matter.
                if (disRType == Display.SelectRange) {
                    selectRangeSettings.put(scalarType,
                            ((RangeControl) map.getControl()).getDoubleRange());
                }

                if (disRType == Display.Shape) {
                    oldShapeControl = (ShapeControl) map.getControl();
                    oldShapeSet = oldShapeControl.getShapeSet();
                    oldShapes = oldShapeControl.getShapes();
                    oldShapeScale = oldShapeControl.getScale();
                }

                if (disRType == Display.Text) {
                    oldTextControl = (TextControl) map.getControl();
                    oldTextSize = oldTextControl.getSize();
                    oldTextSphere = oldTextControl.getSphere();
                    oldTextCenter = oldTextControl.getCenter();
                }
            }

            // Remove all Maps
            globe3DDisplay.clearMaps();
            // Field time maps are cleared so setTimeWindowRange skips them until the restore loop
            // assigns them again.
            seaIceTimeMap = null;
            sstTimeMap = null;
            sshTimeMap = null;
            uv1TimeMap = null;
            uv2TimeMap = null;

            removeThisReference(boxRef);
            globe3DDisplay.removeAllReferences();

            globe3DDisplay.disableAction();
            ProjectionControl control = globe3DDisplay
                    .getProjectionControl();

            // The new mode starts from its default matrix, which is then saved on the control.
            control.resetProjection();

            // set the matrix for the next display
            if (this.spherical) {
                control.setMatrix(sphereDefaultViewMatrix);
            } else {
                control.setMatrix(flatDefaultViewMatrix);
            }

            control.saveProjection();

            // Now add all the Maps again
            enumMaps = maps.elements();
            Enumeration enumIsoCntrFill = isoCntrFillVec.elements();
            Enumeration enumColorTable = colorTableVec.elements();

            while (enumMaps.hasMoreElements()) {
                ScalarMap map = (ScalarMap) enumMaps.nextElement();
                try {

                    DisplayRealType disRType = map.getDisplayScalar();
                    double[] range = map.getRange();
                    ScalarMap displayMap = null;
                    ScalarType scalarType = map.getScalar();

                    // Globe to flat: Longitude becomes XAxis, Latitude YAxis and Radius ZAxis, and
                    // other maps are reused as they are. The point maps get visible axis scales in
                    // the foreground colour, and the fields for bathymetry, image and grid maps
                    // are pointed at the new maps.
                    if (oldDisplay) {
                        /*
                         * Previous display was spherical
                         */
                        if (disRType == Display.Longitude) {
                            displayMap = new ScalarMap(scalarType, Display.XAxis);
                            displayMap.getAxisScale().setVisible(
                                    false);
                            if (scalarType == mvdt.getRealType("argosLonRT")) {
                                argosLonMap = displayMap;
                                lonAxisScale1 = displayMap.getAxisScale();
                                lonAxisScale1.setForce2D(true);
                                lonAxisScale1.setSnapToBox(true);
                                lonAxisScale1.setTitle("Longitude");
                                lonAxisScale1.setColor(foregroundColor);
                                lonAxisScale1.setVisible(true);
                            }
                            if (scalarType == mvdt.getRealType("bathLonType")) {
                                bathLonMap = displayMap;
                            }
                            if (scalarType == mvdt
                                    .getRealType("imageLongitudeRT")) {
                                ImageLongitudeMap = displayMap;
                            }
                        } else if (disRType == Display.Latitude) {
                            displayMap = new ScalarMap(scalarType, Display.YAxis);
                            displayMap.getAxisScale().setVisible(
                                    false);
                            if (scalarType == mvdt.getRealType("argosLatRT")) {
                                argosLatMap = displayMap;
                                latAxisScale1 = displayMap.getAxisScale();
                                latAxisScale1.setForce2D(true);
                                latAxisScale1.setSnapToBox(true);
                                latAxisScale1.setTitle("Latitude");
                                latAxisScale1.setColor(foregroundColor);
                                latAxisScale1.setVisible(true);
                            }
                            if (scalarType == mvdt.getRealType("bathLatType")) {
                                bathLatMap = displayMap;
                            }
                            if (scalarType == mvdt
                                    .getRealType("imageLatitudeRT")) {
                                ImageLatitudeMap = displayMap;
                            }
                        } else if (disRType == Display.Radius) {
                            displayMap = new ScalarMap(scalarType, Display.ZAxis);
                            displayMap.setScalarName("Elevation (m)              ");
                            displayMap.getAxisScale().setVisible(
                                    false);
                            if (scalarType == mvdt.getRealType("argosAltRT")) {
                                argosAltMap = displayMap;
                                altAxisScale1 = displayMap.getAxisScale();
                                altAxisScale1.setSnapToBox(true);
                                altAxisScale1.setColor(foregroundColor);
                                altAxisScale1.setVisible(true);
                            }
                            if (scalarType == mvdt.getRealType("bathAltType")) {
                                bathAltMap = displayMap;
                                altAxisScale2 = null;
                            }
                            if (scalarType == mvdt
                                    .getRealType("bathIsoAltType")) {
                                bathIsoAltMap = displayMap;
                            }
                            if (scalarType == mvdt.getRealType("heightType")) {
                                gridLevelMap = displayMap;
                            }
                        } else {
                            displayMap = map;
                        }
                    } else {
                        /*
                         * Previous display was flat
                         */

                        if (disRType == Display.XAxis) {
                            displayMap = new ScalarMap(scalarType,
                                    Display.Longitude);
                            if (scalarType == mvdt.getRealType("argosLonRT")) {
                                argosLonMap = displayMap;
                                lonAxisScale1 = null;
                                lonAxisScale2 = null;
                            }
                            if (scalarType == mvdt.getRealType("bathLonType")) {
                                bathLonMap = displayMap;
                            }
                            if (scalarType == mvdt
                                    .getRealType("imageLongitudeRT")) {
                                ImageLongitudeMap = displayMap;
                            }
                        } else if (disRType == Display.YAxis) {
                            displayMap = new ScalarMap(scalarType,
                                    Display.Latitude);
                            if (scalarType == mvdt.getRealType("argosLatRT")) {
                                argosLatMap = displayMap;
                                latAxisScale1 = null;
                                latAxisScale2 = null;
                            }
                            if (scalarType == mvdt.getRealType("bathLatType")) {
                                bathLatMap = displayMap;
                            }
                            if (scalarType == mvdt
                                    .getRealType("imageLatitudeRT")) {
                                ImageLatitudeMap = displayMap;
                            }
                        } else if (disRType == Display.ZAxis) {
                            displayMap = new ScalarMap(scalarType,
                                    Display.Radius);
                            if (scalarType == mvdt.getRealType("argosAltRT")) {
                                argosAltMap = displayMap;
                                altAxisScale1 = null;
                                altAxisScale2 = null;
                            }
                            if (scalarType == mvdt.getRealType("bathAltType")) {
                                bathAltMap = displayMap;
                            }
                            if (scalarType == mvdt
                                    .getRealType("bathIsoAltType")) {
                                bathIsoAltMap = displayMap;
                            }
                            if (scalarType == mvdt.getRealType("heightType")) {
                                gridLevelMap = displayMap;
                            }
                        } else {
                            displayMap = map;
                        }

                    }

                    try {
                        // The old range is copied to the new map; a failure is printed and the map
                        // is still added.
                        displayMap.setRange(range[0], range[1]);
                    } catch (Exception e) {
                        System.out
                                .println("problem setting range for " + displayMap + " but might just be switched off");
                        System.out.println(e);
                    }

                    addMap(displayMap);

                    if (disRType == Display.SelectRange) {
                        ((RangeControl) displayMap.getControl())
                                .setRange((double[]) selectRangeSettings
                                        .get(scalarType));
                    }
                    if (disRType == Display.RGB) {
                        float[][] elementTable = (float[][]) enumColorTable
                                .nextElement();
                        ((BaseColorControl) displayMap.getControl())
                                .setTable(elementTable);
                    }
                    if (disRType == Display.RGBA) {
                        float[][] elementTable = (float[][]) enumColorTable
                                .nextElement();
                        ((BaseColorControl) displayMap.getControl())
                                .setTable(elementTable);
                    }

                    if (disRType == Display.IsoContour) {
                        try {
                            ContourControl cc = (ContourControl) displayMap
                                    .getControl();
                            Object[] element = (Object[]) enumIsoCntrFill
                                    .nextElement();
                            String ss = (String) element[0];
                            Boolean fil = (Boolean) element[1];
                            cc.setSaveString(ss);
                            cc.setContourFill(fil.booleanValue());
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }

                    // Select-range maps are reused as they are, so these fields point at the same
                    // map objects as before.
                    if ((disRType == Display.SelectRange)
                            && (scalarType == mvdt.getRealType("argosTimeRT"))) {
                        argosTimeMap = map;
                    }
                    if ((disRType == Display.SelectRange)
                            && (scalarType == mvdt.getRealType("bathLonType"))) {
                        bathSelectLonMap = map;
                    }
                    if ((disRType == Display.SelectRange)
                            && (scalarType == mvdt.getRealType("bathLatType"))) {
                        bathSelectLatMap = map;
                    }
                    if ((disRType == Display.SelectRange)
                            && (scalarType == mvdt.getRealType("bathAltType"))) {
                        bathSelectHeightMap = map;
                    }
                    if ((disRType == Display.SelectRange)
                            && (scalarType == mvdt.getRealType("seaIceTimeRT"))) {
                        seaIceTimeMap = map;
                    }
                    if ((disRType == Display.SelectRange)
                            && (scalarType == mvdt.getRealType("sstTimeRT"))) {
                        sstTimeMap = map;
                    }
                    if ((disRType == Display.SelectRange)
                            && (scalarType == mvdt.getRealType("sshTimeRT"))) {
                        sshTimeMap = map;
                    }
                    if ((disRType == Display.SelectRange)
                            && (scalarType == mvdt.getRealType("flow1TimeRT"))) {
                        uv1TimeMap = map;
                    }
                    if ((disRType == Display.SelectRange)
                            && (scalarType == mvdt.getRealType("flow2TimeRT"))) {
                        uv2TimeMap = map;
                    }
                    if (disRType == Display.Shape) {
                        ShapeControl sc = (ShapeControl) map.getControl();
                        sc.setShapeSet(oldShapeSet);
                        sc.setShapes(oldShapes);
                        sc.setScale(oldShapeScale);
                    }
                    if (disRType == Display.Text) {
                        textCntrl = (TextControl) map.getControl();
                        textCntrl.setSize(oldTextSize);
                        if (spherical) {
                            // text appears to be sitting on the sphere
                            textCntrl.setSphere(true);
                        } else
                            textCntrl.setSphere(false);
                    }

                } catch (Exception e) {
                    System.out.println("Swopping:" + e);
                    e.printStackTrace();
                }
            } // end of while

            // reapply the time select range to the display
            setTimeWindowRange(new double[] { this.timeSelectLow,
                    this.timeSelectHigh });

            // Re-adding replays displayRefOrder. boxRef was removed above and is created again by
            // setUpRubberBandSelector.
            reAddAllReferences();
            setUpRubberBandSelector(2);
            setRegionBoxColor(getForegroundColor());

            // Vectors are reset to the start values that getMamvisGlobeDisplay uses before its
            // first calcViewVectors.
            forwardVector3d = new Vector3d(0.0, 0, -1.0);
            centreVector3d = new Vector3d(0, 0, -1.0);
            centreOfEarthVector3d = new Vector3d(0, 0, -1.0);

            control.addControlListener(projListener);

            globe3DDisplay.enableAction();

            // The camera is restored only after enableAction, so the animated moves run on the new
            // projection. They run one after another, as lookAtPoint chains them.
            lookAtPoint(0, lastLonLatAlt[0], lastLonLatAlt[1], lastAnglePitch,
                    lastAngleBearing, lastLonLatAlt[2], Double.NaN);

        }

    } // end of swap display method

    public void showFilledContours(boolean filledContoursOn)
            throws BriviNiaException, RemoteException {

        // Turning on applies the stored filled-contour interval to bathIsofillContourMap, with
        // fill on and labels off, and keeps its save string. Turning off clears fill and disables
        // contours. A null control is skipped, but the state flag is still recorded.
        globe3DDisplay.disableAction();

        if (filledContoursOn) {

            ContourControl cc = (ContourControl) bathIsofillContourMap
                    .getControl();
            if (cc != null) {
                cc.enableContours(true);
                cc.setContourInterval(filledContourInterval, filledContourLow,
                        filledContourHigh, filledContourBase);
                cc.setContourFill(true);
                cc.enableLabels(false);

                contcSaveString = cc.getSaveString();
            }
        } else {
            ContourControl cc = (ContourControl) bathIsofillContourMap
                    .getControl();
            if (cc != null) {
                cc.setContourFill(false);
                cc.enableContours(false);
            }
        }
        lastFilledContourState = filledContoursOn;

        globe3DDisplay.enableAction();
    }

    public void showLineContours(boolean lineContoursOn)
            throws BriviNiaException, RemoteException {

        // Turning on applies the stored line-contour interval to bathIsolineContourMap, with fill
        // and labels off, and keeps its save string. Turning off only disables contours.
        globe3DDisplay.disableAction();
        ContourControl cc;
        if (lineContoursOn) {
            cc = (ContourControl) bathIsolineContourMap.getControl();
            if (cc != null) {
                cc.enableContours(true);
                cc.setContourInterval(lineContourInterval, lineContourLow,
                        lineContourHigh, lineContourBase);
                cc.setContourFill(false);
                cc.enableLabels(false);

                contcLineSaveString = cc.getSaveString();
            }
        } else {
            cc = (ContourControl) bathIsolineContourMap.getControl();
            if (cc != null) {
                cc.enableContours(false);
            }
        }

        lastLineContourState = lineContoursOn;

        globe3DDisplay.enableAction();
    }

    public void addMap(ScalarMap map) {

        // Adds a map unless one with the same display type and scalar is already on the display.
        // In that case the existing map stays and the argument is not added; reassigning map
        // changes only the local variable. Errors from adding are ignored.
        Enumeration enumMaps = globe3DDisplay.getMapVector().elements();
        DisplayRealType disRType = map.getDisplayScalar();
        ScalarType scalarType = map.getScalar();
        boolean doMap = true;

        while (enumMaps.hasMoreElements()) {
            ScalarMap mapEle = (ScalarMap) enumMaps.nextElement();
            DisplayRealType disRTypeEle = mapEle.getDisplayScalar();
            ScalarType scalarTypeEle = mapEle.getScalar();
            if ((disRTypeEle == disRType) && (scalarTypeEle == scalarType)) {
                doMap = false;
                map = mapEle;
            }
        }
        if (doMap) {
            try {
                globe3DDisplay.addMap(map);
            } catch (Exception e) {

            }
        }
    }

    public void removeMap(ScalarMap map) {
        try {
            globe3DDisplay.removeMap(map);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DisplayImpl getMainInputDisplay() {
        return globe3DDisplay;
    }

    public void makeMaps() throws BriviNiaException, RemoteException {

        // Creates every scalar map in a fixed order. Spatial maps use Latitude/Longitude/Radius on
        // the globe and YAxis/XAxis/ZAxis when flat. Must run after globe3DDisplay, dispRenderer
        // and mvHelper exist, because setVertExag and setTimeWindowRange reach the display and
        // calcViewVectors.
        if (spherical) {
            argosLatMap = new ScalarMap(mvdt.getRealType("argosLatRT"),
                    Display.Latitude);
            argosLonMap = new ScalarMap(mvdt.getRealType("argosLonRT"),
                    Display.Longitude);
            argosAltMap = new ScalarMap(mvdt.getRealType("argosAltRT"),
                    Display.Radius);
        } else {
            argosLatMap = new ScalarMap(mvdt.getRealType("argosLatRT"),
                    Display.YAxis);
            argosLonMap = new ScalarMap(mvdt.getRealType("argosLonRT"),
                    Display.XAxis);
            argosAltMap = new ScalarMap(mvdt.getRealType("argosAltRT"),
                    Display.ZAxis);
        }
        addMap(argosLatMap);
        addMap(argosLonMap);
        addMap(argosAltMap);
        // Point latitude spans -90..90; longitude spans the configured base to top.
        argosLatMap.setRange(-90.0, 90.0);
        argosLonMap.setRange(longitudeBase, longitudeTop);

        // bathymetry
        if (spherical) {
            bathLatMap = new ScalarMap(mvdt.getRealType("bathLatType"),
                    Display.Latitude);
        } else {
            bathLatMap = new ScalarMap(mvdt.getRealType("bathLatType"),
                    Display.YAxis);
        }
        addMap(bathLatMap);
        bathLatMap.setRange(latitudeBase, latitudeTop);

        bathSelectLatMap = new ScalarMap(mvdt.getRealType("bathLatType"),
                Display.SelectRange);
        // The latitude select range starts at the full -90..90.
        addMap(bathSelectLatMap);
        ((RangeControl) bathSelectLatMap.getControl()).initializeRange(new double[] {
                -90, 90 });

        if (spherical) {
            bathLonMap = new ScalarMap(mvdt.getRealType("bathLonType"),
                    Display.Longitude);
        } else {
            bathLonMap = new ScalarMap(mvdt.getRealType("bathLonType"),
                    Display.XAxis);
        }
        bathLonMap.setRange(longitudeBase, longitudeTop);
        addMap(bathLonMap);

        bathSelectLonMap = new ScalarMap(mvdt.getRealType("bathLonType"),
                Display.SelectRange);
        // The longitude select range starts one full turn wider on each side; for example,
        // -180..180 gives -540..540.
        addMap(bathSelectLonMap);
        ((RangeControl) bathSelectLonMap.getControl()).initializeRange(new double[] {
                longitudeBase - 360, longitudeTop + 360 });

        if (spherical) {
            bathAltMap = new ScalarMap(mvdt.getRealType("bathAltType"),
                    Display.Radius);
        } else {
            bathAltMap = new ScalarMap(mvdt.getRealType("bathAltType"),
                    Display.ZAxis);
        }
        addMap(bathAltMap);

        bathSelectHeightMap = new ScalarMap(mvdt.getRealType("bathAltType"),
                Display.SelectRange);
        addMap(bathSelectHeightMap);

        bathAltRGBMap = new ScalarMap(mvdt.getRealType("bathAltType"),
                Display.RGB);
        bathAltRGBMap.setRange(filledContourLow, filledContourHigh);
        addMap(bathAltRGBMap);

        bathIsofillContourMap = new ScalarMap(mvdt.getRealType("bathAltType"),
                Display.IsoContour);
        addMap(bathIsofillContourMap);
        // Filled contours start off, as lastFilledContourState says.
        showFilledContours(false);

        if (spherical) {
            bathIsoAltMap = new ScalarMap(mvdt.getRealType("bathIsoAltType"),
                    Display.Radius);
        } else {
            bathIsoAltMap = new ScalarMap(mvdt.getRealType("bathIsoAltType"),
                    Display.ZAxis);
        }
        addMap(bathIsoAltMap);

        bathIsolineContourMap = new ScalarMap(mvdt
                .getRealType("bathIsoAltType"), Display.IsoContour);

        bathIsolineContourMap.setRange(vertLow, vertHigh);
        addMap(bathIsolineContourMap);
        // Turning line contours on sets the interval and stores the save string; the next call
        // disables them, so they start hidden but configured.
        showLineContours(true);
        showLineContours(false);
        // map for all other references with heights
        if (spherical) {
            gridLevelMap = new ScalarMap(mvdt.getRealType("heightType"),
                    Display.Radius);
        } else {
            gridLevelMap = new ScalarMap(mvdt.getRealType("heightType"),
                    Display.ZAxis);
        }
        // setHeightRange skips this map, so it keeps -1..1.
        gridLevelMap.setRange(-1, 1);
        addMap(gridLevelMap);

        // Needs the height maps above. setHeightRange acts only if the new range differs from
        // vertLow and vertHigh, which start at 0.
        setVertExag(vertExag);

        // time maps
        argosTimeMap = new ScalarMap(mvdt.getRealType("argosTimeRT"),
                Display.SelectRange);
        argosTimeMap.setRange(timeLow, timeHigh);
        addMap(argosTimeMap);

        // This map was already added above, so addMap leaves it as it is.
        addMap(argosAltMap);
        // Day Map
        argosDaylightMapR = new ScalarMap(mvdt.getRealType("argosDaylightRT"),
                Display.Red);
        argosDaylightMapG = new ScalarMap(mvdt.getRealType("argosDaylightRT"),
                Display.Green);
        argosDaylightMapB = new ScalarMap(mvdt.getRealType("argosDaylightRT"),
                Display.Blue);

        addDayMaps();

        // doing sea ice time now
        seaIceTimeMap = new ScalarMap(mvdt.getRealType("seaIceTimeRT"),
                Display.SelectRange);
        addMap(seaIceTimeMap);
        // do sst time
        sstTimeMap = new ScalarMap(mvdt.getRealType("sstTimeRT"),
                Display.SelectRange);
        addMap(sstTimeMap);

        // do SSH time
        sshTimeMap = new ScalarMap(mvdt.getRealType("sshTimeRT"),
                Display.SelectRange);
        addMap(sshTimeMap);

        // do flow 1
        uv1TimeMap = new ScalarMap(mvdt.getRealType("flow1TimeRT"),
                Display.SelectRange);
        addMap(uv1TimeMap);
        //
        // doing flow 2
        uv2TimeMap = new ScalarMap(mvdt.getRealType("flow2TimeRT"),
                Display.SelectRange);
        addMap(uv2TimeMap);
        // setTimeRange leaves the range alone because it matches what was set above, but it clamps
        // the window and re-applies it now that the field time maps exist.
        setTimeRange(new double[] { this.timeLow, this.timeHigh });
        setTimeWindowRange(new double[] { this.timeSelectLow,
                this.timeSelectHigh });

        // here is the scalar map for displaying location quality data
        locQualRGBMap = new ScalarMap(mvdt
                .getRealType("displayLocationQualityRT"), Display.RGB);
        addMap(locQualRGBMap);
        ((ColorControl) locQualRGBMap.getControl()).setTable((float[][]) (mvdt
                .getDefaultObject("lqColorIndices")));
        // The quality colour table and range come from configured defaults and must be a float[][]
        // and a two-element float[].
        float[] lqRanges = (float[]) (mvdt.getDefaultObject("lqRange"));
        locQualRGBMap.setRange(lqRanges[0], lqRanges[1]);

        // here is the scalar map for displaying residual data
        residualRGBMap = new ScalarMap(mvdt
                .getRealType("displayResidualRT"), Display.RGB);
        addMap(residualRGBMap);
        float[] rsRanges = (float[]) (mvdt.getDefaultObject("residualRange"));
        residualRGBMap.setRange(rsRanges[0], rsRanges[1]);

        // sea ice maps
        seaIceAlphaMap = new ScalarMap(mvdt.getRealType("seaIceRT"),
                Display.RGBA);
        addMap(seaIceAlphaMap);
        // Sea ice alpha spans 0..100, and its select range is set to 5..100.
        seaIceAlphaMap.setRange(0, 100);

        seaIceMap = new ScalarMap(mvdt.getRealType("seaIceRT"),
                Display.SelectRange);
        addMap(seaIceMap);
        ((RangeControl) seaIceMap.getControl()).setRange(new double[] { 5, 100.0 });

        seaIceIsoMap = new ScalarMap(mvdt.getRealType("seaIceIsoRT"),
                Display.IsoContour);
        addMap(seaIceIsoMap);
        ContourControl seaIceIso = (ContourControl) seaIceIsoMap.getControl();
        seaIceIso.setContourFill(false);
        // Sea ice isolines every 20 from 20 to 100, base 0, unfilled.
        seaIceIso.setContourInterval((float) 20.0, (float) 20.0, (float) 100.0,
                (float) 0.0);

        // SSH maps
        sshAlphaMap = new ScalarMap(mvdt.getRealType("sshRT"), Display.RGB);
        addMap(sshAlphaMap);
        sshMap = new ScalarMap(mvdt.getRealType("sshRT"), Display.SelectRange);
        addMap(sshMap);
        RangeControl sshRangeCntrl = (RangeControl) sshMap.getControl();

        sshIsoMap = new ScalarMap(mvdt.getRealType("sshIsoRT"),
                Display.IsoContour);
        addMap(sshIsoMap);
        ContourControl sshIsoCntrl = (ContourControl) sshIsoMap.getControl();
        sshIsoCntrl.enableContours(false);
        sshIsoCntrl.setContourFill(false);
        // Sea surface height contours start disabled; when enabled, they run every 20 from -200 to
        // 200.
        sshIsoCntrl.setContourInterval((float) 20.0, (float) -200,
                (float) 200, (float) 0.0);

        // do flow 1 U
        flow1UMap = new ScalarMap(mvdt.getRealType("flow1URT"), Display.Flow1X);
        flow1VMap = new ScalarMap(mvdt.getRealType("flow1VRT"), Display.Flow1Y);

        addMap(flow1UMap);
        addMap(flow1VMap);
        flow1VMap.setRange(-1, 1);
        flow1UMap.setRange(-1, 1);

        Flow1Control flow1UCntrl = (Flow1Control) flow1UMap.getControl();
        Flow1Control flow1VCntrl = (Flow1Control) flow1VMap.getControl();

        flow1UCntrl.setFlowScale(.005f);
        flow1VCntrl.setFlowScale(.005f);

        // do flow 2 U
        flow2UMap = new ScalarMap(mvdt.getRealType("flow2URT"), Display.Flow2X);
        flow2VMap = new ScalarMap(mvdt.getRealType("flow2VRT"), Display.Flow2Y);

        addMap(flow2UMap);
        addMap(flow2VMap);

        flow2UMap.setRange(-1, 1);
        flow2VMap.setRange(-1, 1);

        Flow2Control flow2UCntrl = (Flow2Control) flow2UMap.getControl();
        Flow2Control flow2VCntrl = (Flow2Control) flow2VMap.getControl();

        flow2UCntrl.setFlowScale(.005f);
        flow2VCntrl.setFlowScale(.005f);

        // Temperature
        temperatureRGBMap = new ScalarMap(mvdt.getRealType("temperatureRT"),
                Display.RGB);
        addMap(temperatureRGBMap);

        temperatureIsoMap = new ScalarMap(mvdt.getRealType("temperatureIsoRT"),
                Display.IsoContour);
        addMap(temperatureIsoMap);
        ContourControl tempIsoCntrl = (ContourControl) temperatureIsoMap.getControl();
        tempIsoCntrl.setContourFill(false);
        // Temperature isolines every 1 from -5 to 35.
        tempIsoCntrl.setContourInterval((float) 1, (float) -5, (float) 35,
                (float) 0);

        // Salinity
        salinityRGBMap = new ScalarMap(mvdt.getRealType("argosSalinityRT"),
                Display.RGB);
        addMap(salinityRGBMap);
        salinityRGBMap.setRange(32, 35);

        salinityIsoMap = new ScalarMap(mvdt.getRealType("salinityIsoRT"),
                Display.IsoContour);
        addMap(salinityIsoMap);
        ContourControl salinityIsoCntrl = (ContourControl) salinityIsoMap.getControl();
        salinityIsoCntrl.setContourFill(false);
        // Salinity isolines every 1 from 25 to 40.
        salinityIsoCntrl.setContourInterval((float) 1, (float) 25, (float) 40,
                (float) 0);

        // Conductivity
        conductivityRGBMap = new ScalarMap(mvdt
                .getRealType("argosConductivityRT"), Display.RGB);
        addMap(conductivityRGBMap);
        conductivityRGBMap.setRange(20, 40);

        conductivityIsoMap = new ScalarMap(mvdt
                .getRealType("conductivityIsoRT"), Display.IsoContour);
        addMap(conductivityIsoMap);
        ContourControl conductivityIsoCntrl = (ContourControl) conductivityIsoMap.getControl();
        conductivityIsoCntrl.setContourFill(false);
        // Conductivity isolines every 1 from 15 to 40.
        conductivityIsoCntrl.setContourInterval((float) 1, (float) 15,
                (float) 40, (float) 0);

        // Chlorophyll
        chlorophyllRGBMap = new ScalarMap(mvdt
                .getRealType("argosChlorophyllRT"), Display.RGB);
        addMap(chlorophyllRGBMap);
        chlorophyllRGBMap.setRange(0.000000, 4.0000000);

        chlorophyllIsoMap = new ScalarMap(mvdt
                .getRealType("chlorophyllIsoRT"), Display.IsoContour);
        addMap(chlorophyllIsoMap);
        ContourControl chlorophyllIsoCntrl = (ContourControl) chlorophyllIsoMap.getControl();
        chlorophyllIsoCntrl.setContourFill(false);
        // Chlorophyll isolines every 0.2 from 0 to 2.
        chlorophyllIsoCntrl.setContourInterval((float) 0.2, (float) 0,
                (float) 2, (float) 0);

        // image data
        ImageGreyMap = new ScalarMap(mvdt.getRealType("imageIntensityRT"),
                Display.RGB);
        addMap(ImageGreyMap);
        ImageGreyMap.setRange(0, 255);
        ImageRedMap = new ScalarMap(mvdt.getRealType("imageRedIntensityRT"),
                Display.Red);
        addMap(ImageRedMap);
        ImageRedMap.setRange(0, 255);
        ImageGreenMap = new ScalarMap(mvdt.getRealType("imageGreenIntensityRT"),
                Display.Green);
        addMap(ImageGreenMap);
        ImageGreenMap.setRange(0, 255);
        ImageBlueMap = new ScalarMap(mvdt.getRealType("imageBlueIntensityRT"),
                Display.Blue);
        addMap(ImageBlueMap);
        ImageBlueMap.setRange(0, 255);
        ImageAlphaMap = new ScalarMap(mvdt.getRealType("imageAlphaRT"),
                Display.Alpha);
        addMap(ImageAlphaMap);
        ImageAlphaMap.setRange(-1, 0);

        // labels
        LabelTextMap = new ScalarMap(TextType.getTextType("argosTextRT"),
                Display.Text);

        addMap(LabelTextMap);
        // textCntrl is the control that swopDisplay replaces and setLabelTextSize uses.
        textCntrl = (TextControl) LabelTextMap.getControl();
        if (spherical) {
            textCntrl.setSphere(true);
        } else
            textCntrl.setSphere(false);
        setLabelTextSize(labelTextSize);

        MarkerShapeMap = new ScalarMap(mvdt.getRealType("positionMarkerRT"),
                Display.Shape);
        addMap(MarkerShapeMap);

        MarkerSizeMap = new ScalarMap(mvdt.getRealType("markerSizeRT"),
                Display.ShapeScale);
        addMap(MarkerSizeMap);
        setMarkerSize(markerSize);

        // background image related
        if (spherical) {
            // The image maps start on the configured lon and lat extent; the nudge offsets are
            // applied only by the nudge methods.
            ImageLongitudeMap = new ScalarMap(
                    RealType.getRealType("imageLongitudeRT"), Display.Longitude);
            ImageLatitudeMap = new ScalarMap(RealType
                    .getRealType("imageLatitudeRT"), Display.Latitude);
        } else {
            ImageLongitudeMap = new ScalarMap(
                    RealType.getRealType("imageLongitudeRT"), Display.XAxis);
            ImageLatitudeMap = new ScalarMap(RealType
                    .getRealType("imageLatitudeRT"), Display.YAxis);
        }

        ImageLongitudeMap.setRange(longitudeBase, longitudeTop);
        addMap(ImageLongitudeMap);
        ImageLatitudeMap.setRange(latitudeBase, latitudeTop);
        addMap(ImageLatitudeMap);
    }

    // adds the daylight colour maps
    public void addDayMaps() {
        try {
            addMap(argosDaylightMapR);
            addMap(argosDaylightMapG);
            addMap(argosDaylightMapB);
            argosDaylightMapR.setRange(-1, 1);
            argosDaylightMapG.setRange(-1, 1);
            argosDaylightMapB.setRange(1, 1);

        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void removeDayMaps() {
        removeMap(argosDaylightMapR);
        removeMap(argosDaylightMapG);
        removeMap(argosDaylightMapB);
    }

    /**
     * Steps -3..3 set two grey levels that brighten as the step rises; any other value uses the
     * step 0 levels. The first colour goes to lights 1 and 2, the second to lights 3 to 6.
     * dispRenderer must be a DefaultDisplayRendererJ3D.
     */
    public void adjustLightIntensity(int stepNumber) {
        Color3f lightColour1 = null;
        Color3f lightColour2 = null;
        switch (stepNumber) {
        case -3:
            lightColour1 = new Color3f(.15f, .15f, .15f);
            lightColour2 = new Color3f(.05f, .05f, .05f);
            break;
        case -2:
            lightColour1 = new Color3f(.5f, .5f, .5f);
            lightColour2 = new Color3f(.1f, .1f, .1f);
            break;
        case -1:
            lightColour1 = new Color3f(.7f, .7f, .7f);
            lightColour2 = new Color3f(.2f, .2f, .2f);
            break;
        case 0:
            lightColour1 = new Color3f(.8f, .8f, .8f);
            lightColour2 = new Color3f(.3f, .3f, .3f);
            break;
        case 1:
            lightColour1 = new Color3f(.9f, .9f, .9f);
            lightColour2 = new Color3f(.4f, .4f, .4f);
            break;
        case 2:
            lightColour1 = new Color3f(1f, 1f, 1f);
            lightColour2 = new Color3f(.5f, .5f, .5f);
            break;
        case 3:
            lightColour1 = new Color3f(1f, 1f, 1f);
            lightColour2 = new Color3f(.6f, .6f, .6f);
            break;
        default:
            lightColour1 = new Color3f(.8f, .8f, .8f);
            lightColour2 = new Color3f(.3f, .3f, .3f);
            break;
        }

        ((DefaultDisplayRendererJ3D) dispRenderer).light1
                .setColor(lightColour1);
        ((DefaultDisplayRendererJ3D) dispRenderer).light2
                .setColor(lightColour1);
        ((DefaultDisplayRendererJ3D) dispRenderer).light3
                .setColor(lightColour2);
        ((DefaultDisplayRendererJ3D) dispRenderer).light4
                .setColor(lightColour2);
        ((DefaultDisplayRendererJ3D) dispRenderer).light5
                .setColor(lightColour2);
        ((DefaultDisplayRendererJ3D) dispRenderer).light6
                .setColor(lightColour2);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // builds the 3D MamBriviNia display
    //
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public DisplayImplJ3D getMamvisGlobeDisplay() throws BriviNiaException,
            RemoteException {

        // Builds the display and must follow the constructor, which creates mvls, showRegionRef
        // and the view references used here. The steps run in this order: renderer and display,
        // graphics and clip settings, maps, rubber band, keyboard, default projection matrices,
        // projection listener, first view computation, region listeners and the toggler.
        mvdt = MamvisDataTypes.getInstance();

        // set rendering to allow it to be revolved in the particular way we
        // want to
        dispRenderer = new DefaultDisplayRendererJ3D(
                MamvisGlobeMouseBehaviorJ3D.class);

        name = "MamBriviNia 3D";
        globe3DDisplay = new DisplayImplJ3D(name, dispRenderer);
        // store brivinia display name
        setBriviniaDisplayName(name);

        // makeMaps reaches calcViewVectors through setVertExag, and calcViewVectors reads
        // mvHelper, so mvHelper is set first.
        mvHelper = (MamvisMouseHelper) dispRenderer.getMouseBehavior()
                .getMouseHelper();

        // mouse function map: { function, mouse/key combination } pairs
        mvHelper.setFunctionMap(new int[][][] {
                { { 1, 8 }, { 9, 2 } },
                { { 6, -1 }, { -1, -1 } },
                { { 6, 6 }, { 6, 6 } } });

        // Graphics
        GraphicsModeControl graphics = globe3DDisplay
                .getGraphicsModeControl();
        graphics.setScaleEnable(false);

        graphics.setLineWidth(2.0f);

        graphics.setTextureEnable(false);

        graphics.setCurvedSize(10);
        graphics.setPolygonOffset(100);

        // 3D box, otherwise know as the border
        dispRenderer.setBoxOn(false);

        // view attributes, as seen by the user
        thisView = dispRenderer.getView();

        // clip distances relative to the virtual eye
        thisView.setFrontClipPolicy(View.VIRTUAL_EYE);
        thisView.setBackClipPolicy(View.VIRTUAL_EYE);
        // Starting clip distances; calcViewVectors replaces them based on the distance to the
        // surface.
        thisView.setFrontClipDistance(.1);
        thisView.setBackClipDistance(30);

        thisView.setSceneAntialiasingEnable(false);

        makeMaps();

        // for rubber banding
        // ////////////////////////////////////////////////////////////////////////////////
        setUpRubberBandSelector(2);

        setRegionBoxColor(getForegroundColor());

        // keyboard behaviour for 3D MamBriviNia display
        dispRenderer.addKeyboardBehavior(new GlobeKeyboardBehaviorJ3D(
                dispRenderer));

        ProjectionControlJ3D control = ((ProjectionControlJ3D) globe3DDisplay
                .getProjectionControl());

        // The flat default is the matrix the display starts with. The globe default multiplies it
        // by two matrices from make_matrix, in the order shown.
        flatDefaultViewMatrix = control.getMatrix();

        double[] rotationMatrix = globe3DDisplay.make_matrix(90, 0, 0, 1, 0, 0,
                0);
        double[] rotationMatrix2 = globe3DDisplay.make_matrix(0, -90, 0, 1, 0,
                0, 0);
        sphereDefaultViewMatrix = globe3DDisplay.multiply_matrix(
                flatDefaultViewMatrix, rotationMatrix2);
        sphereDefaultViewMatrix = globe3DDisplay.multiply_matrix(
                sphereDefaultViewMatrix, rotationMatrix);
        // Only globe mode needs a new matrix; the flat one is already in place.
        if (spherical) {
            control.setMatrix(sphereDefaultViewMatrix);
        }
        control.saveProjection();

        // Add a listener to the control so that we can derive the angles
        projListener = new MamvisGlobeDisplayProjectionControlListener();
        control.addControlListener(projListener);

        // /////////////////////////////////////////////////
        //
        forwardVector3d = new Vector3d(0.0, 0, -1.0);
        centreVector3d = new Vector3d(0, 0, -1.0);
        centreOfEarthVector3d = new Vector3d(0, 0, -1.0);
        // Runs once now so the view references hold values before any camera move.
        calcViewVectors();

        // enable lon lat selection
        setSelectedRegionRefToListenTo(mvls.selectedLonLatRegionRef);

        // show user selection lon lat box
        addThisReference(showRegionRef, null, null);

        // The toggler is created but not linked; refTog.link() makes it hide scenery while the
        // display is busy.
        refTog = new RefToggler();

        return globe3DDisplay;
    }

    /**
     * Constructor
     */
    public MamvisGlobeDisplay() throws BriviNiaException, RemoteException {

        // Reads configured defaults and creates the data references that getMamvisGlobeDisplay and
        // the camera methods use. It builds no display, so getMamvisGlobeDisplay must be called
        // before any display method.
        mvdt = MamvisDataTypes.getInstance();
        mvls = MamvisLinkingAndSelection.getInstance();
        spinner = new SpinToSpot();
        displayRefs = new Hashtable();
        displayRefOrder = new LinkedList();

        // The default objects read here must be a Double, a String and Real values; any other type
        // throws ClassCastException from the constructor.
        initialVertExag = ((Double) mvdt
                .getDefaultObject("initialVertExag")).doubleValue();
        vertExag = initialVertExag;
        initialView = ((String) mvdt.getDefaultObject("initialView"));
        String initialSphericalView = "Spherical";

        filledContourInterval = 250;
        filledContourLow = -10000;
        filledContourHigh = 10000;
        filledContourBase = 0;
        lineContourInterval = 250;
        lineContourLow = -10000;
        lineContourHigh = 10000;
        lineContourBase = 0;

        // initialize some data refs for live entry of view data
        viewLongitude = new DataReferenceImpl("Longitude");
        // Start values: lon 0, lat 0, pitch -90, bearing 0. Altitude and the dates stay empty
        // until calcViewVectors fills them.
        viewLongitude.setData(new Real(0.0));
        viewLatitude = new DataReferenceImpl("Latitude");
        viewLatitude.setData(new Real(0.0));
        viewAltitude = new DataReferenceImpl("Altitude");
        viewPitch = new DataReferenceImpl("Pitch");
        viewPitch.setData(new Real(-90.0));
        viewBearing = new DataReferenceImpl("Bearing");
        viewBearing.setData(new Real(0.0));
        viewTopDate = new DataReferenceImpl("TopDate");
        viewBottomDate = new DataReferenceImpl("BottomDate");

        // application start position values
        this.longitudeBase = (float) ((Real) (mvdt
                .getDefaultObject("initialLonLow"))).getValue();
        this.longitudeTop = (float) ((Real) (mvdt
                .getDefaultObject("initialLonHigh"))).getValue();
        this.lonSelectLow = (float) ((Real) (mvdt
                .getDefaultObject("initialSelectLonLow"))).getValue();
        this.lonSelectHigh = (float) ((Real) (mvdt
                .getDefaultObject("initialSelectLonHigh"))).getValue();
        this.latitudeBase = (float) ((Real) (mvdt
                .getDefaultObject("initialLatLow"))).getValue();
        this.latitudeTop = (float) ((Real) (mvdt
                .getDefaultObject("initialLatHigh"))).getValue();
        markerSize = ((Double) mvdt.getDefaultObject("defaultMarkerSize"))
                .doubleValue();

        viewVertExagRef = new DataReferenceImpl("Vertical_Exageration");

        timeWindowRef = new DataReferenceImpl("MamvisGlobe_TimeWindow");

        // flip the latitude flag off
        shouldLatitudesAscend = false;

        // Any case of "Spherical" selects the globe; any other value, including null, gives flat.
        if (initialSphericalView.equalsIgnoreCase(initialView)) {
            // Sphere mode
            spherical = true;
        } else {
            // Flat mode
            spherical = false;
        }

        try {
            // The time range runs from 0 to the current time, and the window starts the same.
            timeHigh = (new DateTime()).getValue();
            timeSelectHigh = timeHigh;

            // The dragged region starts as the configured lon/lat extent.
            chosenByDraggingLonLatRegion = new Gridded2DSet(mvdt
                    .getRealTupleType("argosLonLatRTT"), new float[][] {
                    { longitudeBase, longitudeTop },
                    { latitudeBase, latitudeTop } }, 2);

            chosenByDraggingRegionRef = new DataReferenceImpl(
                    "chosenByDraggingRegionRef");
            chosenByDraggingRegionRef.setData(chosenByDraggingLonLatRegion);

            // lon lat selection box for value coordinates
            showRegionRef = new DataReferenceImpl("showRegionRef");
            // Stays empty until changeSelectedRegionDisplayed draws a box.
            showRegionRef.setData(null);

        } catch (BriviNiaException e) {
            System.out.println(e);
        } catch (RemoteException e) {
            System.out.println(e);
        }
    }

}
