/*
 * Translates line elements. Writing emits the style and the start and end markers of an ArrowLine.
 * Reading builds an ArrowLine, turns a line marked as not horizontal into a line rotated by 90
 * degrees, then chooses what to return. A line with no markers becomes a PathModel when its
 * dimension style does not auto-adjust, and a RectangleModel when it does. Any other line stays an
 * ArrowLine. Whichever object is returned is registered in the project state under the element's
 * id.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.StrokeStyle;
import com.synezo.evc.model.oldTranslators.ActionRegistry;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class LineTranslator implements ComponentRefTranslator<CanvasComponentModel> {

    protected static LineTranslator instance = null;

    /**
     * Returns the singleton instance of <code>LineTranslator</code> if it
     * exists, and instantiates it before returning it if it doesn't.
     *
     * @return the instance of <code>LineTranslator</code>
     * @see <code>#instance</code>
     */
    public static LineTranslator getInstance() {
        if (instance == null) {
            instance = new LineTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(final CanvasComponentModel object,
            List<Exception> errorList, final ProjectState pState) throws SiteXmlSchemaException {
        Element result = new Element("line");

        // The object passed in must be an ArrowLine, because both marker suppliers below cast it.
        DocumentWriter.writeId(object,
                result,
                errorList,
                pState);

        // @ -> style
        Element style = LookAndFeelStyleTranslator.getInstance()
                .toElement(object.getStyle(),
                        errorList,
                        pState);
        result.addContent(style);

        // Marker names are written with toString, and LineMarkerType.NONE's name is passed as the
        // default. fromElement reads them back with LineMarkerType.valueOf.
        DocumentWriter.setAttribute("start-marker",
                result,
                () -> ((ArrowLine) object).getStartMarker().toString(),
                LineMarkerType.NONE.name(),
                errorList);

        DocumentWriter.setAttribute("end-marker",
                result,
                () -> ((ArrowLine) object).getEndMarker().toString(),
                LineMarkerType.NONE.name(),
                errorList);
        return result;
    }

    @Override
    public CanvasComponentModel fromElement(org.jdom2.Element element,
            Object parentObject, ProjectState pState) throws SiteXmlSchemaException {
        ArrowLine line = new ArrowLine((ComponentContainer) parentObject);

        line.setParent((ComponentContainer) parentObject);
        // The line is created with the parent and also given it explicitly before its style is
        // read, so the style translator sees a fully parented line.
        line.setUuid(element.getAttributeValue("id"));

        // @ -> style
        line.setStyle(LookAndFeelStyleTranslator.getInstance()
                .fromElement(element.getChild("style"),
                        line,
                        pState));

        String inner = element.getAttributeValue("horizontal");
        // Lines that are not horizontal are rotated by 90 degrees
        if (inner != null && !Boolean.parseBoolean(inner)) {
            // The dimensions are swapped for the rotated form: the width takes the old height, and
            // the height takes the border width. The position is then moved by half the difference
            // so the line turns about its center. For example, with old height 100 and border
            // width 4, x moves by (4 - 100) / 2 = -48 and y by +48.
            line.getStyle().getDimensionStyle().setWidth(line.getStyle()
                    .getDimensionStyle().getHeight());
            line.getStyle().getDimensionStyle().setHeight(line.getStyle()
                    .getBorderStyle().getWidth());
            line.getStyle().getBorderStyle().setStartSize(line.getStyle().
                    getBorderStyle().getStartSize());
            line.getStyle().getBorderStyle().setEndSize(line.getStyle().
                    getBorderStyle().getEndSize());
            line.getStyle().getBorderStyle().setStrokeSize(line.getStyle().
                    getBorderStyle().getWidth());
            line.getStyle().getRotationStyle().setAngle(90);
            line.getStyle().getPositioningStyle().setX(line.getStyle().
                    getPositioningStyle().getX() +
                    (line.getStyle().getDimensionStyle().getHeight() - line
                    .getStyle().getDimensionStyle().getWidth()) / 2);
            line.getStyle().getPositioningStyle().setY(line.getStyle().
                    getPositioningStyle().getY() -
                    (line.getStyle().getDimensionStyle().getHeight() - line
                    .getStyle().getDimensionStyle().getWidth()) / 2);
        }

        line.getStyle().getBorderStyle().setTopDisabled(false);
        line.getStyle().getBorderStyle().setBottomDisabled(false);
        line.getStyle().getBorderStyle().setLeftDisabled(false);

        line.setPosition(line.getPosition().x, line.getPosition().y);

        inner = element.getAttributeValue("start-marker");
        if (null != inner) {
            // Any marker name that is not a LineMarkerType constant makes valueOf throw
            // IllegalArgumentException. A missing attribute means NONE.
            line.setStartMarker(LineMarkerType.valueOf(inner));
        } else {
            line.setStartMarker(LineMarkerType.NONE);
        }

        inner = element.getAttributeValue("end-marker");
        if (null != inner) {
            line.setEndMarker(LineMarkerType.valueOf(inner));
        } else {
            line.setEndMarker(LineMarkerType.NONE);
        }

        // Auto-adjust on the dimension style picks the rectangle form over the path form for a
        // line without markers.
        boolean keepArrow = line.getStyle().getDimensionStyle().isAutoAdjust();
        boolean isArrow = false;

        //No markers --> StandardConnector
        if (line.getStartMarker().equals(LineMarkerType.NONE)
                && line.getEndMarker().equals(LineMarkerType.NONE)) {
            isArrow = true;
        }

        if (isArrow && !keepArrow) {
            PathModel path = new PathModel((ComponentContainer) parentObject);
            path.setUuid(element.getAttributeValue("id"));
            path.getStyle().getStrokeStyle().setCapProperty(StrokeStyle.CAP_PROPERTIES.BUTT);
            double strokeWidth = line.getStyle().getBorderStyle().getWidth();
            // The length is the anchor width minus the margin width. The start point lies at the
            // left and top margins, shifted down by half the stroke so the path runs along the
            // stroke's middle.
            double originalLength = line.getAnchor().width - line.getMarginSize().width;
            Point bottomLeft = line.getPosition().copy();
            Point origin = new Point(bottomLeft.x + line.getStyle().getMarginStyle().getLeft(),
                    bottomLeft.y + strokeWidth / 2 + line.getStyle().getMarginStyle().getTop());
            Point center = new Point(origin.x + originalLength / 2,
                    origin.y);
            // Apply the line's rotation to the start point
            origin = origin.rotate(line.getRotation() * Math.PI / 180, center);

            Subpath subpath = new Subpath();
            Point vector = new Point(1, 0);
            vector = vector.rotate(line.getRotation() * Math.PI / 180, new Point(0, 0));
            // The end point is the start plus the length along the rotated unit vector. At
            // rotation 0, a start of (10, 20) and a length of 100 give an end of (110, 20).
            Point helpPoint = new Point(origin.x + originalLength * vector.x,
                    origin.y + originalLength * vector.y);
            subpath.addElement(new MovePathElement(origin));
            subpath.addElement(new LinePathElement(helpPoint));
            List<Subpath> subPaths = new ArrayList<>();
            subPaths.add(subpath);
            path.setSubPaths(subPaths, true);
            Bounds b = PathUtils.getSubpathBounds(path.getSubPaths());
            path.setOffset(b.x, b.y);
            // The bounds of a straight path can be zero in one direction, so each size is at least
            // 1. A horizontal path with zero-height bounds becomes 1 high.
            path.setSize(Math.max(1, b.width), Math.max(1, b.height));
            //Link lock type between borderStyle and pathStyle
            path.getStyle().getBorderStyle().setLockType(line.getStyle().
                    getBorderStyle().getLockType());

            //Link border style between borderStyle and pathStyle
            path.getStyle().getBorderStyle().setWidth(line.getStyle().
                    getBorderStyle().getWidth());
            path.getStyle().getBorderStyle().setStrokeDash(line.getStyle().
                    getBorderStyle().getDashPattern());

            //Same opacity
            path.getStyle().getTransparencyStyle().setTransparency(line.getStyle().
                    getTransparencyStyle().getTransparency());

            // Copy the pin layout
            path.getStyle().getPositioningStyle().setPins(line.getStyle().
                    getPinLayout().copy());
            // Add to state now that it has been modified
            pState.putElement(element.getAttributeValue("id"),
                    path);
            ActionRegistry.addPath(path);
            return path;
        }

        if (isArrow && keepArrow) {
            RectangleModel rect = new RectangleModel((ComponentContainer) parentObject);
            rect.setUuid(element.getAttributeValue("id"));
            rect.getStyle().getBorderStyle().setEnabled(true);

            rect.getStyle().setDimensionStyle(line.getStyle().getDimensionStyle().copy());
            // The rectangle keeps the line's dimensions but takes the border width as its height,
            // with background type 1 locked like the line's border.
            rect.getStyle().getDimensionStyle().setHeight(line.getStyle().getBorderStyle().getWidth());

            rect.getStyle().setRotationStyle(line.getStyle().getRotationStyle().copy());
            rect.getStyle().setPositioningStyle(line.getStyle().getPositioningStyle().copy());

            rect.getStyle().getBackgroundStyle().setLockType(line.getStyle().getBorderStyle().getLockType());
            rect.getStyle().getBackgroundStyle().setBackgroundType(1);

            rect.resetRanges();
            pState.putElement(element.getAttributeValue("id"), rect);
            ActionRegistry.addAction(rect);
            return rect;
        }

        // Only a line that kept its markers is registered and returned as an ArrowLine.
        pState.putElement(element.getAttributeValue("id"), line);
        return line;
    }

    @Override
    public List<CanvasComponentModel> fromElementList(org.jdom2.Element element,
            Object parentObject, ProjectState pState) {
        return null;
    }
}
