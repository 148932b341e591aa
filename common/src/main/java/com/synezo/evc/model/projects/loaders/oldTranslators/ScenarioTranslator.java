/*
 * Rebuilds a Scenario from an older XML layout read through JDOM. parseScenarioItems turns each
 * ScenarioItem element into a canvas node, positions and styles it, adds it to the scenario, and
 * queues its outgoing transitions. Once every node exists, the queued transitions whose ends
 * resolve by uuid to connection owners become Connection objects, each with an optional text
 * label. The anchor helpers replace the stored relative anchors with points where the straight
 * line between the two anchor points leaves each node's rectangle. Each label is placed relative
 * to the bounding box of its connection's endpoints and bend points.
 */
package com.synezo.evc.model.projects.loaders.oldTranslators;

import com.synezo.evc.model.actions.interfaces.IModelElement;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.AbstractStyleValue;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.scenario.TextScenario;
import com.synezo.evc.model.lookAndFeel.scenario.DeviceScenario;
import com.synezo.evc.model.lookAndFeel.scenario.BorderedScenario;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.ConnectionTextLabel;
import com.synezo.evc.model.scenarios.ScenarioShape;
import com.synezo.evc.model.scenarios.ScenarioDecisionNode;
import com.synezo.evc.model.scenarios.ScenarioActionNode;
import com.synezo.evc.model.scenarios.TransitionData;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.site.translator.EvcImageTranslator2;
import com.synezo.evc.model.site.translator.LookAndFeelStyleTranslator;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Has no fields; every method is static and works only on its arguments and the objects they
 * reach.
 */
public class ScenarioTranslator {
    // Reads the ScenarioItem children into the scenario and returns the labels created for the transitions
    public static List<IScenarioComponent> parseScenarioItems(Element child, Scenario s, ProjectState siteModel) throws JDOMException, IOException {
        // Only connection labels go into this list; nodes are added straight to the scenario and
        // are not returned.
        List<IScenarioComponent> components = new ArrayList<>();
        // Transitions are held here rather than connected at once, because a transition's target
        // may be a ScenarioItem that appears later in the document.
        List<TransitionData> connections = new ArrayList<>();
        for (Element element : child.getChildren()) {
            if (element.getName().equals("ScenarioItem")) {
                String type = element.getAttributeValue("type");
                String uuid = element.getAttributeValue("id");
                CanvasComponentModel scenarioComponent = null;
                // The type attribute picks the node class, matched case-sensitively; Action and a
                // Page without a matching screen both produce a ScenarioActionNode.
                if (type.equals("Action")) {
                    scenarioComponent = new ScenarioActionNode(s.getDelegate());
                } else if (type.equals("Decision")) {
                    scenarioComponent = new ScenarioDecisionNode(s.getDelegate());
                } else if (type.equals("Note")) {
                    scenarioComponent = new ScenarioNote(s.getDelegate());
                    String text = element.getChildText("noteText");
                    // A missing or empty noteText keeps the note's default text.
                    if (text != null && !text.isEmpty()) {
                        ((ScenarioNote) scenarioComponent).setText(text);
                    }
                } else if (type.equals("Page")) {
                    String ref = element.getChildText("screen");
                    ScreenAction screen = null;
                    if (ref != null && !ref.isEmpty()) {
                        // The screen child is a reference looked up in the project model; a found
                        // screen gives a device node.
                        screen = siteModel.getModel().findScreen(ref);
                    }
                    // Without a matching screen, the page falls back to a plain action node
                    // showing the element's text child.
                    if (screen == null) {
                        scenarioComponent = new ScenarioActionNode(s.getDelegate());
                        ((ScenarioActionNode) scenarioComponent).setText(element.getChildText("text"));
                        ((ScenarioActionNode) scenarioComponent).resetRanges();
                    } else {
                        scenarioComponent = new ScenarioDevice(s.getDelegate(), screen);
                        // A device node takes its device's size rather than any size from the XML.
                        scenarioComponent.setSize(((ScenarioDevice) scenarioComponent).getDeviceSize());
                    }
                } else if (type.equals("Image")) {
                    scenarioComponent = new ScenarioImageNode(s.getDelegate());
                    Element imageElement = element.getChild("image-name");
                    if (imageElement != null) {
                        // The image file is built from the image-name element by the shared image
                        // translator; without that element the node gets no image file.
                        ImageFile image = EvcImageTranslator2.getInstance().fromElement(imageElement, null, siteModel);
                        ((ScenarioImageNode) scenarioComponent).setImageFile(image);
                    }
                }

                Element position = element.getChild("nodePosition");
                // The nodePosition child and both its x and y attributes are required here; if one
                // is missing, the parse throws.
                scenarioComponent.setPositionValues(Double.parseDouble(position.getAttributeValue("x")), Double.parseDouble(position.getAttributeValue("y")));

                // Each transition child of outgoingTransitions becomes one TransitionData; the
                // outgoingTransitions child itself must be present.
                for (Object o : element.getChild("outgoingTransitions").getChildren("transition")) {
                    Element outgoingTransition = (Element) o;
                    TransitionData connection = new TransitionData();
                    List<Point> points = new ArrayList<>();
                    // TransitionData fields are reused under other names: text holds the target
                    // uuid, name the source uuid, the four padding fields the source and target
                    // anchors, fontName the label text, borderStyle the label style and fillStyle
                    // the connection style.
                    connection.text = outgoingTransition.getAttributeValue("target");
                    connection.name = outgoingTransition.getAttributeValue("source");
                    connection.paddingLeft = Float.parseFloat(outgoingTransition.getAttributeValue("sourceAnchorX"));
                    connection.paddingTop = Float.parseFloat(outgoingTransition.getAttributeValue("sourceAnchorY"));
                    connection.paddingRight = Float.parseFloat(outgoingTransition.getAttributeValue("targetAnchorX"));
                    connection.paddingBottom = Float.parseFloat(outgoingTransition.getAttributeValue("targetAnchorY"));
                    // bendPoints is a flat comma list read as x,y pairs, so "10,20,30,40" gives
                    // (10,20) and (30,40). An empty attribute splits to one empty string, and the
                    // length check then adds no points.
                    String[] parts = outgoingTransition.getAttributeValue("bendPoints").split(",");
                    if (parts != null && parts.length >= 2) {
                        for (int i = 0; i < parts.length; i += 2) {
                            points.add(new Point(Integer.parseInt(parts[i]), Integer.parseInt(parts[i + 1])));
                        }
                    }
                    connection.points = points;
                    // The text child is required: its text attribute is the label text, its style
                    // child the label style, and offsetX and offsetY the label offset.
                    Element textElement = outgoingTransition.getChild("text");
                    connection.fontName = textElement.getAttributeValue("text");
                    connection.borderStyle = LookAndFeelStyleTranslator.getInstance().fromElement(textElement.getChild("style"), s, siteModel);
                    connection.fillStyle = LookAndFeelStyleTranslator.getInstance().fromElement(outgoingTransition.getChild("style"), s, siteModel);
                    double offsetX = Double.parseDouble(textElement.getAttributeValue("offsetX"));
                    double offsetY = Double.parseDouble(textElement.getAttributeValue("offsetY"));
                    connection.offset = new Point(offsetX, offsetY);
                    // The label's x and y are optional; a missing one keeps the value that new
                    // Point() starts with.
                    Point pos = new Point();
                    if (textElement.getAttribute("x") != null) {
                        pos.x = Integer.valueOf(textElement.getAttributeValue("x"));
                    }
                    if (textElement.getAttribute("y") != null) {
                        pos.y = Integer.valueOf(textElement.getAttributeValue("y"));
                    }
                    // The label's x and y are stored as left and top in the positioning style of
                    // the parsed label style.
                    connection.borderStyle.getPositioningStyle().setLeft(pos.x);
                    connection.borderStyle.getPositioningStyle().setTop(pos.y);
                    connections.add(connection);
                }

                // The item's own style is parsed once. Only its font and text styles are copied
                // onto shapes and notes, while the device branch ignores it and resets its
                // bordered style defaults instead.
                ElementLookAndFeel style = LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), s, siteModel);
                if (scenarioComponent instanceof ScenarioShape) {
                    ((ScenarioShape) scenarioComponent).resetRanges();
                    // Ranges are reset before the parsed font and text styles are applied on top.
                    scenarioComponent.getStyle().updateStyle(style.getFontStyle(), null);
                    scenarioComponent.getStyle().updateStyle(style.getTextStyle(), null);
                    ((DeviceScenario) scenarioComponent.getStyle()).resetFlags();
                } else if (scenarioComponent instanceof ScenarioDevice) {
                    ((BorderedScenario) scenarioComponent.getStyle()).resetDefaults();
                } else if (scenarioComponent instanceof ScenarioNote) {
                    ((ScenarioNote) scenarioComponent).resetRanges();
                    scenarioComponent.getStyle().updateStyle(style.getFontStyle(), null);
                    scenarioComponent.getStyle().updateStyle(style.getTextStyle(), null);
                }
                // The id attribute becomes the node's uuid, which the second pass matches against
                // transition source and target values.
                scenarioComponent.setUuid(uuid);
                s.addComponent((IModelElement) scenarioComponent);
            }
        }
        // This second pass runs after all items are in the scenario, so any uuid a transition
        // names can be looked up. A transition whose source or target is missing or is not a
        // ConnectionOwner is dropped together with its label.
        for (TransitionData connection : connections) {
            IModelElement source = s.findComponentByUuid(connection.name);
            IModelElement target = s.findComponentByUuid(connection.text);
            if (source instanceof ConnectionOwner && target instanceof ConnectionOwner) {
                Connection realConnection = new Connection((CanvasComponentModel) source, (CanvasComponentModel) target);
                realConnection.setCanvas(s);
                // The stored anchors must be set first, since computeAnchorPoints reads them
                // through computeEndpoints and then replaces them with edge-based anchors.
                realConnection.setSourceAnchor(connection.paddingLeft, connection.paddingTop);
                realConnection.setTargetAnchor(connection.paddingRight, connection.paddingBottom);
                Pair<Point, Point> anchors = computeAnchorPoints(realConnection);
                realConnection.setSourceAnchor(anchors.first.x, anchors.first.y);
                realConnection.setTargetAnchor(anchors.second.x, anchors.second.y);
                // Bend points are added before computeLabelPosition runs, because they widen the
                // bounding box that places the label.
                realConnection.getBendPoints().addAll(connection.points);
                realConnection.setStyle(connection.fillStyle);
                // A border color equal to EVCColor(33, 192, 192) is replaced with black on the
                // connection's border look and feel; any other color is kept.
                if (connection.fillStyle.getBorderStyle().getColor().getValue().isSameValueAs((AbstractStyleValue) new EVCColor(33, 192, 192))) {
                    realConnection.getBorderLookAndFeel().getBorderStyle().setColor(new EVCColor(0, 0, 0));
                }
                // A label is created only for non-empty text other than "..."; its style is reset
                // to defaults and then takes the font and text styles parsed from the transition's
                // text element.
                if (connection.fontName != null && !connection.fontName.isEmpty() && !connection.fontName.equals("...")) {
                    ConnectionTextLabel note = new ConnectionTextLabel(realConnection, connection.fontName);
                    note.setText(connection.fontName);
                    note.resetRanges();
                    ((TextScenario) note.getStyle()).resetDefaults();
                    note.getStyle().updateStyle(connection.borderStyle.getFontStyle(), null);
                    note.getStyle().updateStyle(connection.borderStyle.getTextStyle(), null);
                    note.getStyle().getDimensionStyle().setEnabled(true);
                    Point labelPosition = computeLabelPosition(connection.offset, realConnection);
                    note.setPosition(labelPosition);
                    // Each label is both added to the scenario and returned to the caller.
                    components.add(note);
                    s.addComponent((IModelElement) note);
                }
                s.addConnection(realConnection);
                realConnection.getBorderLookAndFeel().enforceMinimumBorder();
            }
        }
        return components;
    }

    /**
     * Finds where the line from p0 toward p1 crosses rect's border. It tests the left, right, top
     * and bottom sides in that order and takes the first side that faces p1 and contains the
     * crossing; if none does, it returns rect's top-left point. Example: rect (0,0,100,50), p0
     * (50,25) and p1 (60,-75) give slope -10 and b 525. Both the left and right tests fail because
     * p1.x is 60, and the line meets the top side at x = 52.5, returning (52.5, 0).
     */
    public static Point computeEdgePoint(Point p0, Point p1, Bounds rect) {
        Point edgePoint;
        // A vertical line has no slope, so it keeps p0's x and takes the bottom side when p1.y is
        // at least p0.y, otherwise the top side.
        if (p1.x - p0.x == 0) {
            if (p0.y <= p1.y) {
                edgePoint = new Point(p0.x, rect.y + rect.height);
            } else {
                edgePoint = new Point(p0.x, rect.y);
            }
        } else {
            // compute slope and b parameter for y = sx + b, where s = slope, b the given parameter
            double slope = (p1.y - p0.y) / (p1.x - p0.x);
            // b is derived from p1, which lies on the line.
            double b = p1.y - slope * p1.x;
            // the other point lies to the left: try the intersection with the left side
            double leftX = rect.x;
            double leftY = slope * leftX + b;
            // The left side counts only when p1 lies at or left of it and the crossing's y is
            // between rect.y and the y of the bottom-left corner.
            if (p1.x <= leftX && leftY >= rect.y && leftY <= rect.getBottomLeft().y) {
                edgePoint = new Point(leftX, leftY);
            } else {
                // the other point lies to the right: try the intersection with the right side
                double rightX = rect.x + rect.width;
                double rightY = slope * rightX + b;
                if (p1.x >= rightX && rightY >= rect.y && rightY <= rect.getBottomLeft().y) {
                    edgePoint = new Point(rightX, rightY);
                } else {
                    // the other point lies above: try the intersection with the top side
                    double topY = rect.y;
                    double topX = (topY - b) / slope;
                    if (p1.y <= topY && topX >= rect.x && topX <= rect.x + rect.width) {
                        edgePoint = new Point(topX, topY);
                    } else {
                        // the other point lies below: try the intersection with the bottom side
                        double bottomY = rect.y + rect.height;
                        double bottomX = (bottomY - b) / slope;
                        // Unlike the other sides, this test is strict, so a p1 lying exactly on
                        // the bottom line does not pass it.
                        if (p1.y > bottomY && bottomX >= rect.x && bottomX <= rect.x + rect.width) {
                            edgePoint = new Point(bottomX, bottomY);
                        } else {
                            // If no side passes, the top-left corner is used.
                            edgePoint = rect.getTopLeft();
                        }
                    }
                }
            }
        }
        return edgePoint;
    }

    /**
     * Turns the connection's current relative anchors into anchors on the border of each end's
     * rectangle. Both absolute anchor points come from computeEndpoints, and each rectangle is
     * built from the node's position and getAnchor() size. Each point is moved to its rectangle's
     * edge facing the other point, then divided back into fractions of width and height. Example:
     * edge point (52.5, 0) in a rect at (0,0) of 100 by 50 becomes anchor (0.525, 0).
     */
    private static Pair<Point, Point> computeAnchorPoints(Connection connection) {
        Pair<Point, Point> endpointsAnchorPoints = computeEndpoints(connection);
        Point srcRegCentre = endpointsAnchorPoints.first;
        Point dstRegCentre = endpointsAnchorPoints.second;
        Point srcAbsolutePos = connection.getSource().getPosition();
        Size srcSize = connection.getSource().getAnchor();
        Point dstAbsolutePos = connection.getTarget().getPosition();
        Size dstSize = connection.getTarget().getAnchor();
        Bounds srcRect = new Bounds(srcAbsolutePos.x, srcAbsolutePos.y, srcSize.width, srcSize.height);
        Bounds dstRect = new Bounds(dstAbsolutePos.x, dstAbsolutePos.y, dstSize.width, dstSize.height);
        Point newSrc = computeEdgePoint(srcRegCentre, dstRegCentre, srcRect);
        // The arguments are swapped so that the target's edge point faces the source.
        Point newDst = computeEdgePoint(dstRegCentre, srcRegCentre, dstRect);
        Point srcAnchor = new Point((newSrc.x - srcRect.x) / srcRect.width, (newSrc.y - srcRect.y) / srcRect.height);
        Point dstAnchor = new Point((newDst.x - dstRect.x) / dstRect.width, (newDst.y - dstRect.y) / dstRect.height);
        return new Pair<>(srcAnchor, dstAnchor);
    }

    /**
     * Absolute anchor = position + anchor fraction × size, for source and target alike; e.g.
     * position (10,20), size 100 by 50 and anchor (0.5,0.5) give (60,45).
     */
    private static Pair<Point, Point> computeEndpoints(Connection connection) {
        Point src = connection.getSource().getPosition();
        Size srcSize = connection.getSource().getAnchor();
        Point dst = connection.getTarget().getPosition();
        Size dstSize = connection.getTarget().getAnchor();
        Point srcRegCentre = src.copy().translate(new Point(connection.getSourceAnchorX() * srcSize.width, connection.getSourceAnchorY() * srcSize.height));
        Point dstRegCentre = dst.copy().translate(new Point(connection.getTargetAnchorX() * dstSize.width, connection.getTargetAnchorY() * dstSize.height));
        return new Pair<>(srcRegCentre, dstRegCentre);
    }

    /**
     * Places the label at the centre of the bounding box of both endpoints and all bend points,
     * shifted by offset. Example: endpoints (60,45) and (200,45) with one bend at (130,100) give
     * box (60,45)–(200,100) and centre (130,72.5); offset (5,-10) then yields (135,62.5).
     */
    private static Point computeLabelPosition(Point offset, Connection connection) {
        Pair<Point, Point> endpointsAnchorPoints = computeEndpoints(connection);
        Point srcRegCentre = endpointsAnchorPoints.first;
        Point dstRegCentre = endpointsAnchorPoints.second;
        Point min = new Point(Math.min(srcRegCentre.x, dstRegCentre.x), Math.min(srcRegCentre.y, dstRegCentre.y));
        Point max = new Point(Math.max(srcRegCentre.x, dstRegCentre.x), Math.max(srcRegCentre.y, dstRegCentre.y));
        List<Point> pointsList = connection.getBendPoints();

        for (Point point : pointsList) {
            min = new Point(Math.min(point.x, min.x), Math.min(point.y, min.y));
            max = new Point(Math.max(point.x, max.x), Math.max(point.y, max.y));
        }

        return new Point(offset.x + (min.x + max.x) / 2, offset.y + (min.y + max.y) / 2);
    }
}
