/*
 * Models a scenario item that frames a canvas as a web, mobile, tablet or watch device, the kind
 * being picked from the canvas's device category. Every geometry method goes through
 * getDeviceInfo, which maps the canvas to a DEVICE_INFO preset; a null canvas always yields the
 * web preset. The preset's normative size, corner radius and insets drive the rounded outline from
 * getPathElements, the fitted size from getDeviceSize and the values returned by the getApi
 * methods. getApiSVGDecorations reuses that outline and adds kind-specific marks before exporting
 * SVG. Incoming and outgoing connection lists are kept for the ConnectionOwner contract.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.EllipseModel;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.svg.SvgExporter;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.prototyper.api.scenario.IScenarioDevice;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.util.Pair;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScenarioDevice extends AbstractItem implements ConnectionOwner, IScenarioDevice {

    public static final double DEFAULT_SCALE = 1d;
    public static final String CANVAS_DEVICE_MODIFIED = "canas_device_modified";
    /**
     * May be null, in which case the device acts as a web device and getApiScreenId returns an
     * empty string.
     */
    private AbstractCanvas canvas;
    /**
     * Returned as is by getOutgoingConnections, so callers change this list directly.
     */
    private List<Connection> connectionsOut = new ArrayList<>();
    /**
     * Returned as is by getIncomingConnections, so callers change this list directly.
     */
    private List<Connection> connections = new ArrayList<>();
    public static final String CANVAS_MODEL_MODIFIED = "canvas_model_modified";

    public ScenarioDevice(ComponentContainer parent, AbstractCanvas canvas) {
        super(parent);
        this.canvas = canvas;
        setCanSnap(true);
        initLookNFeel();

    }

    @Override
    public List<JPPathElement> getPathElements(Size size) {
        if (size == null) {
            size = getSize();
        }
        // Scale factors from the preset to the requested size; for MOBILE (72 by 156) drawn at 144
        // by 312, sx and sy are both 2.
        double sx = size.width / getDeviceWidth(), sy = size.height / getDeviceHeight();
        // mobile is drawn same as browser, and then rescale to an appropriate size
        /* size matching is done with generic shape, without reference to the specific one */
        List<JPPathElement> els = new ArrayList<>();
        MovePathElement el1 = new MovePathElement(new Point(0, 0));
        LinePathElement el2 = new LinePathElement(new Point(getDeviceWidth() * sx, 0));
        LinePathElement el3 = new LinePathElement(new Point(getDeviceWidth() * sx, getDeviceHeight() * sy));
        LinePathElement el4 = new LinePathElement(new Point(0, getDeviceHeight() * sy));
        // The corners are added going down the left side first: (0,0), (0,h), (w,h), (w,0), then a
        // close element.
        els.addAll(Arrays.asList(el1, el4, el3, el2, new ClosePathElement()));

        // Web devices keep their preset corner radius whatever the drawn size, so the scale is
        // reset before the radius is applied.
        if (getDeviceInfo() == DEVICE_INFO.WEB) {
            sx = 1;
            sy = 1;
        }

        double radius = getDeviceRadius();
        for (JPPathElement jpe : els) {
            // Every element, the close element included, carries the scaled corner radius, e.g. 9
            // × 2 = 18 for the mobile example above.
            jpe.setLength(radius * Math.max(sx, sy));
        }

        List<JPPathElement> renderable = new ArrayList<>();
        // Each element of the list, the close element included, gets its own roundCorner pass, and
        // the results are joined in order.
        for (int i = 0; i < els.size(); i++) {
            List<JPPathElement> corner = PathUtils.roundCorner(els, i);
            renderable.addAll(corner);
        }
        renderable.add(new ClosePathElement());
        return PathUtils.expandArcs(renderable);
    }

    /**
     * Fits the canvas aspect ratio to the preset and adds the inset padding. For WEB with a 1280
     * by 800 canvas the ratio is 0.625, giving 154 by 96.25, and the padding (2, 12) makes 156 by
     * 108.25. A square canvas takes the width branch.
     */
    public Size getDeviceSize() {
        if (canvas == null) {
            // Without a canvas the bare preset size is returned, with no padding added.
            return new Size(getDeviceWidth(), getDeviceHeight());
        }
        final Pair<Size, Size> insets2 = getInsets2(null);
        Size padding = new Size(
                insets2.first.width + insets2.second.width,
                insets2.first.height + insets2.second.height
        );
        Size s = new Size(canvas.getCanvasSize());
        if (s.width >= s.height) {
            double ratio = s.height / s.width;
            s.width = getDeviceWidth();
            s.height = ratio * s.width;
        } else {
            double ratio = s.width / s.height;
            s.height = getDeviceHeight();
            s.width = ratio * s.height;
        }
        s.add(padding);
        return s;
    }

    public void setCanvas(AbstractCanvas canvas) {
        this.canvas = canvas;
    }

    public AbstractCanvas getCanvas() {
        return canvas;
    }

    @Override
    public List<Connection> getIncomingConnections() {
        return connections;
    }

    @Override
    public List<Connection> getOutgoingConnections() {
        return connectionsOut;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.SCENARIO_DEVICE;
    }

    /**
     * Returns the preset insets each grown by 1 on both axes, e.g. WEB gives (1, 11) leading and
     * (1, 1) trailing. The argument is not read.
     */
    public Pair<Size, Size> getInsets2(Size s) {
        final Pair<Size, Size> insets = getDeviceInfo().getInsets();
        return new Pair<>(
                new Size(1 + insets.first.width, 1 + insets.first.height),
                new Size(1 + insets.second.width, 1 + insets.second.height)
        );
    }

    /**
     * 
     * returns the total size of the insets
     * 
     */
    public Size getInnerSize() {
        // Subtracts the 2 that getInsets2 added across both sides, so WEB gives (0, 10), the raw
        // preset totals.
        final Pair<Size, Size> insets = getInsets2(null);
        return new Size(
                insets.first.width + insets.second.width - 2d,
                insets.first.height + insets.second.height - 2d
        );
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer parent) {
        // The clone points to the same canvas object as this device.
        ScenarioDevice saved = new ScenarioDevice(parent, getCanvas());
        copyPropertiesTo(saved);
        return saved;
    }

    /**
     * Per-kind presets: normative width and height, corner radius, and leading/trailing insets.
     * WEB and TABLET share dimensions but differ in radius and insets; the WEB top inset of 10
     * leaves room for the header line drawn in getApiSVGDecorations.
     */
    public enum DEVICE_INFO {

        WEB(154d, 118d, 4, new Pair<>(new Size(0, 10), new Size(0, 0))),
        MOBILE(72d, 156d, 9, new Pair<>(new Size(0, 0), new Size(0, 0))),
        TABLET(154d, 118d, 6.5, new Pair<>(new Size(0, 0), new Size(0, 0))),
        WATCH(72d, 83d, 12, new Pair<>(new Size(8.5 , 8.5), new Size(8.5, 8.5)));

        private double width;
        private double height;
        private double radius;
        private Pair<Size, Size> insets;

        DEVICE_INFO(double width, double height, double radius, Pair<Size, Size> insets) {
            this.width = width;
            this.height = height;
            this.radius = radius;
            this.insets = insets;
        }

        /**
         * returns the device's normative width
         * 
         */
        public double getWidth() {
            return width;
        }

        /**
         * returns the device's normative height
         * 
         */
        public double getHeight() {
            return height;
        }

        /**
         * gets the radius of the device's rounded corner
         * 
         */
        public double getRadius() {
            return radius;
        }

        /**
         * returns copies of the device's leading and trailing insets
         * 
         */
        public Pair<Size, Size> getInsets() {
            // getApiPadding adds to the returned sizes in place, so handing out the stored sizes
            // directly would let it change the preset.
            return new Pair<>(insets.first.copy(), insets.second.copy());
        }
    }

    public double getDeviceWidth() {
        return getDeviceInfo().getWidth();
    }

    public double getDeviceHeight() {
        return getDeviceInfo().getHeight();
    }

    public double getDeviceRadius() {
        return getDeviceInfo().getRadius();
    }

    public DEVICE_INFO getDeviceInfo() {
        return deviceInfoOf(canvas);
    }

    /**
     * OTHER maps to WATCH only for the one watch device constant and to TABLET otherwise; unlisted
     * categories and a null canvas fall back to WEB.
     */
    public DEVICE_INFO deviceInfoOf(AbstractCanvas canvas) {
        if (canvas == null) {
            return DEVICE_INFO.WEB;
        }
        switch (canvas.getDevice().getCategory()) {
            case WEB:
                return DEVICE_INFO.WEB;
            case MOBILE:
                return DEVICE_INFO.MOBILE;
            case TABLET:
                return DEVICE_INFO.TABLET;
            case OTHER:
                if (canvas.getDevice().equals(Device.APPLE_WATCH_45mm)) {
                    return DEVICE_INFO.WATCH;
                }
                return DEVICE_INFO.TABLET;
            default:
                return DEVICE_INFO.WEB;
        }
    }

    public String getApiScreenId() {
        if (canvas == null) {
            return "";
        }
        return canvas.getUuid();
    }

    @Override
    public String getDefaultName() {
        return "Device";
    }

    /**
     * Gives the same values as getInsets2 but as nested pairs of doubles, e.g. WATCH yields (9.5,
     * 9.5) and (9.5, 9.5).
     */
    public Pair<Pair<Double, Double>, Pair<Double, Double>> getApiPadding() {
        final Pair<Size, Size> insets = getDeviceInfo().getInsets();
        insets.first.add(new Size(1, 1));
        insets.second.add(new Size(1, 1));
        return new Pair<>(
                new Pair<>(insets.first.width, insets.first.height),
                new Pair<>(insets.second.width, insets.second.height)
        );
    }

    /**
     * Builds the device frame plus kind-specific marks, exports them as one SVG string and
     * rewrites its viewBox to the item size with a 1-unit margin.
     */
    public String getApiSVGDecorations() {
        Size parentSize = getSize();
        List<ActionComponent> decorations = new ArrayList<>();
        List<JPPathElement> path = getPathElements(getSize());
        PathModel frame = new PathModel();
        frame.setName(frame.getUuid());
        frame.setSize(parentSize);
        // The frame's style bounds start at (-1, -1), matching the -1 origin written into the
        // viewBox at the end.
        frame.setStyle(new Bounds(new Point(-1, -1), parentSize));
        decorations.add(frame);
        Subpath sp = new Subpath();
        sp.setElements(path);
        frame.setSubPaths(Arrays.asList(sp));

        // web devices get a header line and three circles
        if (this.getDeviceInfo().equals(DEVICE_INFO.WEB)) {
            PathModel line = new PathModel();
            line.setName(line.getUuid());
            List<JPPathElement> lpath = new ArrayList<>();
            // The header line's ends are taken from the outline points nearest to y = 11 at each
            // side, so the line meets the rounded frame; 11 is the web top inset of 10 plus the 1
            // from getInsets2.
            Point firstp = PathBuilder.findNearestPointOnPath(path, new Point(1, 11)).first;
            Point lastp = PathBuilder.findNearestPointOnPath(path, new Point(parentSize.width - 1, 11)).first;
            lpath.add(new MovePathElement(new Point(firstp.x, 11)));
            lpath.add(new LinePathElement(new Point(lastp.x, 11)));
            Subpath plsp = new Subpath();
            plsp.setElements(lpath);
            line.setSubPaths(Arrays.asList(plsp));
            decorations.add(line);
            double virtualRadius = 5;
            // Three black, borderless dots 3.11 across at x = 5, 11.18 and 17.36, y = 4.5, inside
            // the header band.
            for (int i = 0; i < 3; i++) {
                EllipseModel head = new EllipseModel();
                head.setName(head.getUuid());
                head.setSize(3.11, 3.11);
                head.setLocation(virtualRadius + i * 6.18, 4.5);
                head.getStyle().getBorder().setHidden(true);
                head.getStyle().getFill().setColor(new EVCColor(0, 0, 0));
                head.getStyle().getFill().setTransparent(false);
                decorations.add(head);
            }
        } else if (this.getDeviceInfo().equals(DEVICE_INFO.WATCH)) {
            DEVICE_INFO d = DEVICE_INFO.WATCH;
            // With the watch insets of 8.5 on every side, left and up margins are 8.5, while right
            // and down are the sums 17.
            double leftMargin = d.getInsets().first.width, upMargin = d.getInsets().first.height;
            double rightMargin = leftMargin + d.getInsets().second.width, downMargin = upMargin + d.getInsets().second.height;

            double sx = parentSize.width / d.getWidth(), sy = parentSize.height / d.getHeight();

            // At the preset size of 72 by 83 the scale is 1, so the inner radius is 11.5 and the
            // rectangle sits at (8.5, 8.5) with size 72 − 17 − 1 = 54 by 83 − 17 − 1 = 65.
            double radius = (d.getRadius() - 0.5) * Math.max(sx, sy);
            RectangleModel shape = new RectangleModel();
            shape.setName(shape.getUuid());
            shape.setLocation(leftMargin, upMargin);
            shape.setSize(parentSize.width - rightMargin - 1, parentSize.height - downMargin - 1);
            shape.getStyle().getBorder().setTopLeftRadius(radius);
            shape.getStyle().getBorder().setTopRightRadius(radius);
            shape.getStyle().getBorder().setBottomLeftRadius(radius);
            shape.getStyle().getBorder().setBottomRightRadius(radius);
            shape.getStyle().getBorder().setEnabled(true);
            shape.getStyle().getFill().setTransparent(true);
            shape.getStyle().getBorder().setColor(new EVCColor(0, 0, 0));
            shape.getStyle().getBorder().setHidden(false);
            shape.getStyle().getBorder().setWidth(Double.valueOf(1.0));
            decorations.add(shape);
        }

        // The SVG writers read an element's id from its label: the decorations named by their uuid carry it there.
        decorations.forEach((pr) -> ((CanvasComponentModel) pr).setLabel(pr.getUuid()));
        String contents = "";
        // Mobile and tablet devices have only the frame, which is exported alone; web and watch
        // devices are wrapped in a parentless group first. An empty list would leave the result
        // empty, though the frame is always added.
        if (decorations.size() == 1) {
            contents = SvgExporter.toSvg((NamedComponent) decorations.get(0));
        } else {
            if(decorations.size() > 1) {
                final GroupContainer cont = new GroupContainer(null);
                cont.setName(cont.getUuid());
                decorations.stream().forEach((pr) -> {
                    cont.addChild(pr);
                });
                contents = SvgExporter.toSvg(cont);
            }
        }

        // Any four-number viewBox is replaced; e.g. a 154 by 118 device gets one starting at -1 -1
        // spanning 156 by 120. Numbers in exponent form do not match the pattern and are left as
        // exported.
        contents = contents.replaceAll("viewBox=\"-*[0-9\\.]+ -*[0-9\\.]+ -*[0-9\\.]+ -*[0-9\\.]+\"",
                "viewBox=\"-1 -1 " + (parentSize.width + 2) + " " + (parentSize.height + 2) + "\"");
        return contents;
    }

    /**
     * Matches the corner radius used by getPathElements: fixed for WEB, scaled by the larger axis
     * factor otherwise, e.g. 18 for a mobile device drawn at 144 by 312.
     */
    public double getApiDeviceBorderRadius() {
        Size parentSize = getSize();
        if (getDeviceInfo() == DEVICE_INFO.WEB) {
            return getDeviceRadius();
        } else {
            double sx = parentSize.width / getDeviceWidth(), sy = parentSize.height / getDeviceHeight();
            return getDeviceRadius() * Math.max(sx, sy);

        }
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.SCENARIOSCREEN;
    }

	@Override
	public ActionComponent copy(ComponentContainer parent) {
		// Copying shares the cloneForParent path, so both give the same result.
		return cloneForParent(parent);
	}

    /** Whether the device snaps to the scenario's guides when moved (devices do). */
    private boolean canSnap;

    public void setCanSnap(boolean canSnap) {
        this.canSnap = canSnap;
    }
}
