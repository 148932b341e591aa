/*
 * Builds the two state images of a check box from JavaFX shapes drawn in a 16-unit reference
 * square and scaled to the requested size. createNormalNodes returns one outlined rounded square.
 * createFallbackNodes returns a filled black rounded square followed by a white vector path in the
 * same coordinate space. Both methods override StatefulImageVisual hooks.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.model.Size;

import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.StrokeType;
import javafx.scene.transform.Scale;

public class CheckBoxVisual extends StatefulImageVisual {
    @Override
    protected List<Node> createNormalNodes(Size size) {
        // Shapes are drawn at 16x16 and scaled by size/16 on each axis; for example, a 24x32 size
        // gives a scale of 1.5 by 2. The corner arcs of 8 units are scaled along with the shape.
        final double REFERENCE_SIZE = 16;
        Rectangle r = new Rectangle(REFERENCE_SIZE, REFERENCE_SIZE);

        r.setFill(null);
        r.setStroke(Color.BLACK);
        r.setStrokeWidth(1.0);
        r.setArcWidth(.5 * REFERENCE_SIZE);
        r.setArcHeight(.5 * REFERENCE_SIZE);
        // An inside stroke keeps the 1-unit outline within the 16-unit square, so the outline does
        // not extend past the reference bounds before scaling.
        r.setStrokeType(StrokeType.INSIDE);
        r.getTransforms().add(new Scale(size.width / REFERENCE_SIZE, size.height / REFERENCE_SIZE));

        return Arrays.asList(r);
    }

    @Override
    protected List<Node> createFallbackNodes(Size size) {
        final double REFERENCE_SIZE = 16;
        Rectangle r = new Rectangle(REFERENCE_SIZE, REFERENCE_SIZE);

        // The filled variant has no stroke set and a stroke width of 0, so only the fill is drawn.
        r.setFill(Color.BLACK);
        r.setStrokeWidth(0);
        r.setArcWidth(.5 * REFERENCE_SIZE);
        r.setArcHeight(.5 * REFERENCE_SIZE);
        r.getTransforms().add(new Scale(size.width / REFERENCE_SIZE, size.height / REFERENCE_SIZE));

        // @formatter:off
        SVGPath p = new SVGPath();
        p.setFill(Color.WHITE);
        p.setStrokeWidth(0);
        // The path coordinates use the same 16-unit space as the rectangle, so the identical Scale
        // below keeps the path aligned with the square.
        p.setContent(
                "M13.935260352920121 4.0157807832946615 " +
                "L7.06454852604768 13.4626594601622 " +
                "C6.680329794851261 13.832268681176032 6.104001344435336 13.832268681176032 5.719781905996326 13.4626594601622 " +
                "L2.064739116648214 9.556835874430803 " +
                "C1.6805203854517945 9.187225946174383 1.6805203854517945 8.632810700168456 2.064739116648214 8.263200771912036 " +
                "C2.4489582014659295 7.893590843655617 3.025286651881853 7.893590843655617 3.4095057366995682 8.263200771912036 " +
                "L6.488220075631755 11.429805208373189 " +
                "L12.590493732868767 2.5373410702689823 " +
                "C12.974713171307776 2.1677311420125625 13.551042328966293 2.1677311420125625 13.935260352920121 2.5373410702689823 " +
                "C14.319479791359132 2.906950998525402 14.319479791359132 3.6461708550382417 13.935260352920121 4.0157807832946615 " +
                "Z");
        // @formatter:on
        p.getTransforms().add(new Scale(size.width / REFERENCE_SIZE, size.height / REFERENCE_SIZE));

        // The rectangle comes before the path in the returned list.
        return Arrays.asList(r, p);
    }
}
