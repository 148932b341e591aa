package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.svg.PathSvgWriter;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.lookAndFeel.BorderLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.scenario.IScenarioTransition;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The model implementaion for the links between the screens in the
 * Scenario.
 *
 */
public class Connection extends CanvasComponentModel implements IScenarioTransition {

    public static final double LABEL_OFFSET = 16;

    public static final double HIT_TOLERANCE = 36;

    /** The property fired when this Connection is created on the scenario */
    public static final String PROPERTY_CREATE_TRANSITION = "_property_create_transition";

    /** The property fired when this Connection is removed from the scenario */
    public static final String PROPERTY_REMOVE_TRANSITION = "_property_remove_transition";

    /**
     * The property fired when changes are applied in the Path type or bend
     * points
     */
    public static final String PROPERTY_UPDATE_BENDPOINTS = "_property_update_bendpoints";

    /**
     * The property fired when changes are applied in the source and target
     * anchor points
     */
    public static final String PROPERTY_UPDATE_ANCHORS = "_property_update_anchors";

    /** The property fired when the connection is updated on the scenario */
    public static final String UPDATE_CONNECTION = "_update_connection";

    /**
     * The property fired to refresh the connection handlers
     */
    public static final String PROPERTY_REFRESH_HANDLERS = "_property_refresh_handlers";

    public static final Point CURVE_HANDLE_FIRST = new Point(0.3, 1);
    public static final Point CURVE_HANDLE_SECOND = new Point(0, 0.7);

    /** Defines the lines available */
    public enum PATH_TYPE {
        FREE, FIXED_STRAIGHT, SELF, FREE_STRAIGHT, CURVED
    }

    // source and target anchors
    private double sourceAnchorX = 0;
    private double sourceAnchorY = 0;
    private double targetAnchorX = 0;
    private double targetAnchorY = 0;

    // source and target handlers
    private Point sourceHandle = new Point();
    private Point targetHandle = new Point();

    private ConnectionRegistry canvas;

    /**
     * The bend points of the path.
     */
    private List<Point> bendPoints;

    // source component
    private CanvasComponentModel source;

    // target component
    private CanvasComponentModel target;

    /**
     * Result of the last computeLinked call, as returned by isLinked.
     */
    private boolean linked = false;
    private PATH_TYPE pathType;

    public static final int MARKER_SIZE = 5;

    /**
     * 
     * @param source
     *            A component from where the link starts
     * @param target
     *            A component where the link ends
     */
    public Connection(CanvasComponentModel source, CanvasComponentModel target) {

        this.source = source;
        this.target = target;

        // Every new Connection, including those made by copy, gets a fresh uuid.
        this.uuid = generateUuid();

        this.bendPoints = new ArrayList<>();
        this.pathType = PATH_TYPE.FREE;

        initLookNFeel();
    }

    /**
     * @return The path's bend points
     */
    public List<Point> getBendPoints() {
        // Returns the live list, so changes made through it alter this connection's path.
        return bendPoints;
    }

    /**
     * Sets the list of bendPoints
     *
     * @param bendPoints
     *            The new list of bendPoints to set
     */
    public void setBendPoints(List<Point> bendPoints) {
        // Stores the given list itself, not a copy.
        this.bendPoints = bendPoints;
    }

    /**
     * @return Returns a copy of the point defining the anchor where the
     *         conections's starts
     */
    public Point getSourceAnchor() {
        return new Point(sourceAnchorX, sourceAnchorY);
    }

    /**
     * @return Returns the x value of the source's anchor point
     */
    public double getSourceAnchorX() {
        return sourceAnchorX;
    }

    /**
     * @return Returns the y value of the source's anchor point
     */
    public double getSourceAnchorY() {
        return sourceAnchorY;
    }

    /**
     * @return Returns a copy of the point defining the anchor where the
     *         conections's ends
     */
    public Point getTargetAnchor() {
        return new Point(targetAnchorX, targetAnchorY);
    }

    /**
     * @return Returns the x value of the target's anchor point
     */
    public double getTargetAnchorX() {
        return targetAnchorX;
    }

    /**
     * @return Returns the y value of the target's anchor point
     */
    public double getTargetAnchorY() {
        return targetAnchorY;
    }

    /**
     * @param sourceAnchorX
     *            the new x value for the anchor point
     * @param sourceAnchorY
     *            the new y value for the anchor point
     */
    public void setSourceAnchor(double sourceAnchorX, double sourceAnchorY) {
        this.sourceAnchorX = sourceAnchorX;
        this.sourceAnchorY = sourceAnchorY;
    }

    /**
     * @param targetAnchorX
     *            the new x value for the anchor point
     * @param targetAnchorY
     *            the new y value for the anchor point
     */
    public void setTargetAnchor(double targetAnchorX, double targetAnchorY) {
        this.targetAnchorX = targetAnchorX;
        this.targetAnchorY = targetAnchorY;
    }

    /**
     * @return The component that the connection starts on
     */
    public CanvasComponentModel getSource() {
        return source;
    }

    /**
     * Sets the source
     *
     * @param source
     *            The new source
     */
    public void setSource(CanvasComponentModel source) {
        this.source = source;
    }

    /**
     * @return The component that the connection ends on
     */
    public CanvasComponentModel getTarget() {
        return target;
    }

    /**
     * Sets the target
     *
     * @param target
     *            The new target
     */
    public void setTarget(CanvasComponentModel target) {
        this.target = target;
    }

    /** @return Returns the pathType. */
    public PATH_TYPE getPathType() {
        return this.pathType;
    }

    /** @param pathType The pathType to set. */
    public void setPathType(PATH_TYPE pathType) {
        this.pathType = pathType;
    }

    /**
     * Returns a copy of the points defining the bendpoints of the connector
     *
     * @return value
     */
    public List<Point> copyBendPoints() {
        // Each point is copied, so editing the result leaves this connection's bend points
        // unchanged.
        final List<Point> v = new ArrayList<>();
        for (int i = 0; i < this.bendPoints.size(); i++) {
            v.add(this.bendPoints.get(i).copy());
        }
        return v;
    }

    /**
     * @return Returns the style.
     */
    public BorderLookAndFeel getBorderLookAndFeel() {
        return (BorderLookAndFeel) super.getStyle();
    }

    public ICanvasComponent getApiSource() {
        return getSource();
    }

    public ICanvasComponent getApiTarget() {
        return getTarget();
    }

    /**
     * Flattens the points into x,y pairs: [(10,20),(30,40)] gives [10,20,30,40].
     */
    public List<Double> getApiBendPoints() {
        List<Double> relativeBendPoints = new ArrayList<>();
        for (int i = 0; i < bendPoints.size(); i++) {
            Point bp = bendPoints.get(i);
            relativeBendPoints.add(bp.x);
            relativeBendPoints.add(bp.y);
        }
        return relativeBendPoints;
    }

    public int getApiMarkerSize() {
        return MARKER_SIZE;
    }

    public String getApiUuid() {
        return uuid;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void updateLayout() {
    }

    /**
     * Falls back from source to target to the active project, so a connection with neither end set
     * still resolves a project.
     */
    @Override
    public EVCProjectModel getProject() {

        if (source != null) {
            return source.getProject();
        }

        if (target != null) {
            return target.getProject();
        }

        return EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
    }

    /**
     * Coordinates are narrowed from double to float.
     */
    public float[] getApiSourceAnchor() {
        return new float[] { (float) sourceAnchorX, (float) sourceAnchorY };
    }

    public float[] getApiTargetAnchor() {
        return new float[] { (float) targetAnchorX, (float) targetAnchorY };
    }

    @Override
    public String getMessageKey() {
        return null;
    }

    /** @param canvas The canvas to set. */
    public void setCanvas(ConnectionRegistry canvas) {
        this.canvas = canvas;
    }

    /** @return the canvas  */
    public ConnectionRegistry getConnectionRegistry() {
        return canvas;
    }

    @Override
    public ComponentContainer getActionType() {
        // Needs setCanvas to have been called first; with no registry set, this call fails.
        return getCanvas().getRootContainer();
    }

    @Override
    public AbstractCanvas getCanvas() {
        // The registry must also be an AbstractCanvas, or the cast throws.
        return (AbstractCanvas) canvas;
    }

    /** @return a copy of this connection*/
    public Connection copy() {
        // The copy shares the same source and target components but gets a new uuid, its own style
        // copy and its own bend point copies. Handles, canvas and the linked flag are not carried
        // over.
        Connection conn = new Connection(source, target);
        conn.setStyle(this.getBorderLookAndFeel().copy());
        conn.setPathType(getPathType());
        conn.setBendPoints(copyBendPoints());
        conn.setSourceAnchor(sourceAnchorX, sourceAnchorY);
        conn.setTargetAnchor(targetAnchorX, targetAnchorY);

        return conn;
    }

    @Override
    public String getDefaultName() {
        return "Connection";
    }

    /** @return <code>true</code> if this transition is linked */
    public boolean computeLinked() {

        // True only when both ends are ScenarioDevices showing ScreenActions, and some
        // LinkNavigation of the target screen has an event whose container belongs to a canvas
        // with the source screen's uuid. The result is also stored in linked.
        CanvasComponentModel sourceComp = getSource();
        CanvasComponentModel targetComp = getTarget();

        if (sourceComp instanceof ScenarioDevice && (((ScenarioDevice) sourceComp).getCanvas() != null)
                && targetComp instanceof ScenarioDevice) {
            AbstractCanvas sourceAction = ((ScenarioDevice) sourceComp).getCanvas();
            AbstractCanvas targetAction = ((ScenarioDevice) targetComp).getCanvas();

            if (sourceAction instanceof ScreenAction && targetAction instanceof ScreenAction) {
                ScreenAction a = (ScreenAction) sourceAction;

                for (LinkNavigation l : ((ScreenAction) targetAction).getActions()) {
                    if (l != null && l.getEventTypeCases() != null) {
                        EventContainer c = l.getEventTypeCases().getOwner();
                        if (c != null && c.getSiteModel() != null && c.getSiteModel().getActionType() != null) {
                            AbstractCanvas c2 = c.getSiteModel().getActionType().getCanvas();
                            if (c2.getUuid().equals(a.getUuid())) {
                                linked = true;
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // Every other case, including a null end, resets the stored flag.
        linked = false;
        return false;
    }

    /**
     * @return <code>true</code> if the last call to {@link #computeLinked()}
     *         found this Connection linked
     */
    public boolean isLinked() {
        return linked;
    }

    /**
     * Builds the SVG path from the source handle, the bend points and the target handle. It works
     * on copies, so stored points do not move. Every point is shifted by (z_width,
     * sourceArrowWidth).
     */
    public Pair<String, Pair<Double, Double>> getApiPath(double z_width, double sourceArrowWidth) {

        // update the path
        List<Point> bendPoints = new ArrayList<>();
        bendPoints.add(this.getSourceHandle().copy());

        this.getBendPoints().forEach((p) -> {
            bendPoints.add(p.copy());
        });

        bendPoints.add(this.getTargetHandle().copy());

        double xMax = Double.MAX_VALUE;
        double yMax = Double.MAX_VALUE;
        double xMin = -Double.MAX_VALUE;
        double yMin = -Double.MAX_VALUE;

        for (Point bendPoint : bendPoints) {

            bendPoint.x += z_width;
            bendPoint.y += sourceArrowWidth;

            xMax = (bendPoint.x < xMax) ? bendPoint.x : xMax;
            yMax = (bendPoint.y < yMax) ? bendPoint.y : yMax;

            xMin = (bendPoint.x > xMin) ? bendPoint.x : xMin;
            yMin = (bendPoint.y > yMin) ? bendPoint.y : yMin;
        }

        // compute the real arrowhead position
        if (bendPoints.size() >= 2) {
            // c_scale grows by 0.2 per stroke unit above 1: width 1 gives 1.0, width 6 gives 2.0.
            double c_strokeSize = getBorderLookAndFeel().getBorderStyle().getWidth();
            final double c_scale = 1 + (c_strokeSize - 1) * 0.2;

            Point endTarget = bendPoints.get(bendPoints.size() - 1);
            Point beforeEndTarget = bendPoints.get(bendPoints.size() - 2);
            Point dif = new Point(endTarget.x - beforeEndTarget.x, endTarget.y - beforeEndTarget.y);

            dif.normalize();

            double xCurveOffset = 0;
            double yCurveOffset = 0;

            if (pathType == PATH_TYPE.CURVED) {
                xCurveOffset = dif.x * 4 * 1.66;
                yCurveOffset = dif.y * 4 * 1.66;
            }

            // Pulls the last point back along the final segment by 6.64 * c_scale, so the line
            // ends under the arrowhead. For CURVED the 6.64 offset is added back, leaving a pull
            // of 6.64 * (c_scale - 1): none at width 1, and 6.64 at width 6.
            endTarget.x -= dif.x * (4 * c_scale * 1.66) - xCurveOffset;
            endTarget.y -= dif.y * (4 * c_scale * 1.66) - yCurveOffset;

        }

        double svgX = xMin;
        double svgY = yMin;

        // Calling computeLinked here also refreshes the stored linked flag.
        List path = PathBuilder.buildPath(bendPoints, this.getPathType(), computeLinked());

        // When a curved path ends in a straight line element, that element's end is moved a
        // further 7.9 back along its own direction.
        if (path.size() >= 2 && this.pathType == Connection.PATH_TYPE.CURVED
                && path.get(path.size() - 1) instanceof LinePathElement) {

            final Point endTarget =
                    ((JPPathElement) path.get(path.size() - 1)).getPoint();

            final Point beforeEndTarget =
                    ((JPPathElement) path.get(path.size() - 2)).getPoint();

            Point dif = new Point(endTarget.x - beforeEndTarget.x, endTarget.y - beforeEndTarget.y);
            dif.normalize();

            final double headSize = 7.9;
            final double xt = endTarget.x - dif.x * headSize;
            final double yt = endTarget.y - dif.y * headSize;
            ((LinePathElement) path.get(path.size() - 1)).setPoint(new Point(xt, yt));
        }

        // Returns the path string paired with the svgX, svgY offsets.
        String s = PathSvgWriter.pathToString(path);
        return new Pair<>(s, new Pair<>(svgX, svgY));
    }

    /**
     * @param point
     *            The new source handle.
     */
    public void setSourceHandle(Point point) {

        // Stored by reference; getApiPath and getApiArrowTransform copy it before shifting.
        sourceHandle = point;
    }

    public Point getSourceHandle() {
        return sourceHandle;
    }

    /**
     * @param point
     *            The new target handle.
     */
    public void setTargetHandle(Point point) {
        targetHandle = point;
    }

    public Point getTargetHandle() {
        return targetHandle;
    }

    /**
     * Recomputes on every call, which also updates the stored linked flag.
     */
    public boolean getApiLinked() {
        return computeLinked();
    }

    public Pair<Double, Double> getApiLinkIconPosition() {
        List<Point> bendPoints = new ArrayList<>();
        bendPoints.add(this.getSourceHandle().copy());

        this.getBendPoints().forEach((p) -> {
            bendPoints.add(p.copy());
        });

        bendPoints.add(this.getTargetHandle().copy());
        // Callers get null, not a pair, when no anchor point is found on the path.
        Point rp = PathBuilder.findAnchorPoint(bendPoints, null, this.getPathType());
        if (rp == null) {
            return null;
        }
        return new Pair<>(rp.x, rp.y);
    }

    public String getApiArrowTransform(double z_width, double sourceArrowWidth) {

        // update the path
        double c_strokeSize = getBorderLookAndFeel().getBorderStyle().getWidth();
        final double c_scale = 1 + (c_strokeSize - 1) * 0.2;

        List<Point> bendPoints = new ArrayList<>();
        bendPoints.add(this.getSourceHandle().copy());

        this.getBendPoints().forEach((p) -> {
            bendPoints.add(p.copy());
        });

        bendPoints.add(this.getTargetHandle().copy());

        // The list always holds both handles, so size() - 2 is valid even with no bend points.
        Point endTarget1 = bendPoints.get(bendPoints.size() - 2).copy();
        Point endTarget2 = bendPoints.get(bendPoints.size() - 1).copy();

        // The last segment is shifted by (-z_width, -sourceArrowWidth). This leaves the angle
        // unchanged but sets the translate() position.
        final Point translation = new Point(-z_width, -sourceArrowWidth);
        endTarget1 = endTarget1.translate(translation);
        endTarget2 = endTarget2.translate(translation);

        Point referencePoint = new Point(endTarget2.x - endTarget1.x, endTarget2.y - endTarget1.y);
        // Angle of the last segment measured against (0, -1), converted to degrees for SVG rotate.
        double angle = referencePoint.angleTo(new Point(0, -1));
        angle = Math.toDegrees(angle);

        // The marker is placed at the path end, offset left by 4 * c_scale, rotated around (4 *
        // c_scale, 0) and scaled by c_scale. At stroke width 1 that is an offset of 4 and a scale
        // of 1.0.
        String transforms = "translate(" + (endTarget2.x - 4 * c_scale) + " " + (endTarget2.y) + ") ";
        transforms = transforms + "rotate(" + angle + " " + (4 * c_scale) + " " + 0 + ") ";
        transforms = transforms + "scale(" + c_scale + " " + c_scale + ")";

        return transforms;
    }

    @Override
    public IStyle getApiStyle() {
        return refreshStyleProperties();
    }

    @Override
    public ElementLookAndFeel getStyle() {
        return this.getBorderLookAndFeel();
    }

    @Override
    public Object getReferenced() {
        // Each call builds a new copy with a new uuid.
        return copy();
    }

    /**
     * Takes this connection off its two ends (the source's outgoing and the target's incoming
     * connections). Source and target stay set, so the connection can be added back.
     */
    public void disconnect() {
        ((ConnectionOwner) source).removeOutgoingConnection(this);
        ((ConnectionOwner) target).removeIncomingConnection(this);
    }

}
