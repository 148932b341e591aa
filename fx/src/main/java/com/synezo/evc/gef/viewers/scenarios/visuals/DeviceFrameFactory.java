/*
 * Builds the JavaFX nodes drawn with a scenario's main content area for one device kind, sized
 * from that area's size. createDeviceNodes picks a builder by device. The watch builder draws a
 * rounded outline whose corners follow the watch's own dimensions and radius, scaled to the area.
 * The web builder draws a fixed icon path plus a horizontal bar across the area's width. The
 * factory keeps no state, so each call builds fresh nodes.
 */
package com.synezo.evc.gef.viewers.scenarios.visuals;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.scenarios.ScenarioDevice;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.StrokeType;

/**
 * Factory to create device frames based on a device info object.
 *
 */
public class DeviceFrameFactory {

    /**
     * Creates a list of nodes representing a device frame, configured to fit in the given size.
     *
     * @param device The device info object describing a fixed type of device (WEB, MOBILE, TABLET or WATCH)
     * @param size The size of the main content area
     * @return A list of nodes representing a device frame
     */
    public List<Node> createDeviceNodes(ScenarioDevice.DEVICE_INFO device, Size size) {
        // Only WEB and WATCH produce nodes; every other device value falls to the default and gets
        // an immutable empty list, so callers can add the result without a null check but must not
        // modify it.
        switch (device) {
            case WEB:
                return createWebIcon(size);
            case WATCH:
                return createWatchFrame(size);
            default:
                return Collections.emptyList();
        }
    }

    private List<Node> createWatchFrame(Size size) {
        ScenarioDevice.DEVICE_INFO watch = ScenarioDevice.DEVICE_INFO.WATCH;
        // The first inset pair gives the left (width) and top (height) offsets and the second
        // gives the right and bottom ones; the summed totals are subtracted from the area, so the
        // outline sits inside all four insets.
        double insetLeft = watch.getInsets().first.width;
        double insetTop = watch.getInsets().first.height;
        double insetWidth = insetLeft + watch.getInsets().second.width;
        double insetHeight = insetTop + watch.getInsets().second.height;
        double xScale = size.width / watch.getWidth();
        double yScale = size.height / watch.getHeight();
        // Corners scale with the larger axis factor. For a watch of 100 by 120 drawn into 200 by
        // 180, xScale is 2 and yScale is 1.5, so the radius is (watch radius - 0.5) × 2; the arcs
        // below take twice that because JavaFX arc sizes are diameters.
        double radius = (watch.getRadius() - 0.5) * Math.max(xScale, yScale);
        Rectangle r = new Rectangle(size.width - insetWidth, size.height - insetHeight);
        r.setX(insetLeft);
        r.setY(insetTop);
        r.setArcWidth(radius * 2);
        r.setArcHeight(radius * 2);
        r.setFill(Color.TRANSPARENT);
        // INSIDE keeps the one-pixel stroke within the rectangle's bounds instead of letting half
        // of it fall outside.
        r.setStrokeType(StrokeType.INSIDE);
        r.setStrokeWidth(1d);
        r.setStroke(Color.BLACK);

        return Arrays.asList(r);
    }

    private List<Node> createWebIcon(Size size) {
        Group icons = new Group();
        SVGPath svgPath = new SVGPath();
        svgPath.setContent("M12.083378,4.59067902 C11.2332804,4.59067902 10.5338175,5.29243073 10.5377075,6.14329132 C10.5339396,6.99122223 11.2285196,7.69208893 12.07642,7.69588837 C12.0787394,7.69588837 12.0810587,7.69588837 12.083378,7.69588837 C12.9333536,7.69588837 13.6328165,6.99413666 13.6290477,6.14329132 C13.6328165,5.29536042 12.9382364,4.59449372 12.090336,4.59067902 C12.0880167,4.59067902 12.0856974,4.59067902 12.083378,4.59067902 Z M18.2659952,4.59067902 C17.4160196,4.59067902 16.7165567,5.29243073 16.7203255,6.14329132 C16.7165567,6.99122223 17.4112589,7.69208893 18.2591593,7.69588837 C18.2614786,7.69588837 18.263798,7.69588837 18.2661173,7.69588837 C19.1160929,7.69588837 19.8155558,6.99413666 19.811787,6.14329132 C19.8155558,5.29536042 19.1209757,4.59449372 18.2729532,4.59067902 C18.2706339,4.59067902 18.2683146,4.59067902 18.2659952,4.59067902 Z M5.90063877,4.59067902 C5.05066319,4.59067902 4.3512003,5.29243073 4.35496909,6.14329132 C4.3512003,6.99122223 5.04578038,7.69208893 5.89368077,7.69588837 C5.8960001,7.69588837 5.89831944,7.69588837 5.90063877,7.69588837 C6.75073643,7.69588837 7.45019932,6.99413666 7.44630935,6.14329132 C7.45007725,5.29536042 6.75549717,4.59449372 5.90759678,4.59067902 C5.90527745,4.59067902 5.90295811,4.59067902 5.90063877,4.59067902 Z");
        svgPath.setFill(Color.BLACK);
        svgPath.setStroke(Color.TRANSPARENT);
        // The bar uses Line's default black stroke and runs at y 11, one unit in from each side of
        // the content width.
        Line bar = new Line(1d, 11d, size.width - 1, 11d);
        icons.getChildren().addAll(svgPath, bar);

        // The icon path and the bar are wrapped in one Group, so the caller receives a single
        // node.
        return Arrays.asList(icons);
    }

}
