/*
 * Turns an ArrowLine into SVG. buildLines sets the line element's endpoints from the pinned
 * position, anchor size and border sizes, picks a dash pattern from the top border style, and
 * applies stroke and blend mode through SvgExporter. addMarkers, buildMarker, markerSize and
 * buildMarkerShape build a defs element with one marker per arrow head. The line links to these
 * markers through marker-start and marker-end URLs built from the display name. When the line has
 * effects, the defs and the line are wrapped in one group so the effects cover both.
 */
package com.synezo.evc.model.actions.svg;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Builds SVG elements (simple and complex arrows)
 */
public class LineSvgWriter {
    /**
     * Builds the Element representing the specified line
     *
     * @param line line that will be converted to SVG
     * @return the marker definitions and the line, or a single group holding them when effects apply
     */
    public static List<Element> buildLines(ArrowLine line, SvgExporter.SvgContext s, Namespace ns, Element parent) {
        // The defs element, when there is one, is added before the line, so the markers come ahead
        // of the line that refers to them.
        List<Element> lines = new ArrayList<>();
        Element result = new Element(SvgNames.lineElement);
        result.setNamespace(ns);

        String id = SvgExporter.buildId(line);
        result.setAttribute(SvgNames.ID, id);
        Point pinnedPosition = line.getPinnedPosition();
        Size size = line.getAnchor();
        Size borderOffset = borderOffset(line);
        Size bs = line.getBorderSize();

        // The start is moved in by half the border offset and the end pulled back by half the
        // border size; for example pinned (10, 20), anchor (100, 50) and border size (2, 2) give
        // x2 = 10 + 100 - 1 = 109 and y2 = 20 + 50 - 1 = 69.
        double x1 = pinnedPosition.x + ((borderOffset.width) / 2);
        double y1 = pinnedPosition.y + ((borderOffset.height) / 2);
        double x2 = pinnedPosition.x + size.width - (bs.width / 2);
        double y2 = pinnedPosition.y + size.height - (bs.height / 2);



        result.setAttribute("x1", String.valueOf(x1));
        result.setAttribute("y1", String.valueOf(y1));
        result.setAttribute("x2", String.valueOf(x2));
        result.setAttribute("y2", String.valueOf(y2));


        // Line styles other than dotted and dashed add no dash array, so the stroke stays solid.
        switch (line.getStyle().getBorderStyle().getTopStyle()) {
            case "dotted":
                result.setAttribute("stroke-dasharray", "5,5");
                break;
            case "dashed":
                result.setAttribute("stroke-dasharray", "15,5");
                break;
        }

        SvgExporter.applyStroke(result, line);

        // Besides returning the defs, addMarkers writes marker-start and marker-end onto result
        // itself.
        Element marker = addMarkers(result, line);
        SvgExporter.applyBlendMode(result, line);
        if (marker != null) {
            lines.add(marker);
        }
        lines.add(result);
        // With effects and a defs element, both go into one group that takes the effects and
        // replaces the list contents; with only the line, the effects go on the line element
        // directly.
        if (!line.getStyle().getEffectStyle().getEffects().isEmpty()) {
            if (lines.size() > 1) {
                Element withEffects = new Element(SvgNames.groupElement);
                withEffects.setNamespace(ns);
                withEffects.addContent(lines);
                SvgExporter.applyEffects(withEffects, line, parent, s, ns);
                lines.clear();
                lines.add(withEffects);
            } else if (lines.size() == 1) {
                SvgExporter.applyEffects(lines.get(0), line, parent, s, ns);
            }

        }
        return lines;
    }

    /**
     * Offset of the line start caused by the border width
     */
    private static Size borderOffset(ArrowLine arrowLine) {
        // Only the height grows, by the border width when the border is enabled; a missing style
        // or border style gives a zero Size.
        Size result = new Size();
        if (arrowLine.getStyle() != null && arrowLine.getStyle().getBorderStyle() != null) {
            BorderStyle style = arrowLine.getStyle().getBorderStyle();
                result.height += style.isEnabled() ? style.getBorderWidth() : 0 ;
        }
        return result;
    }

    /**
     * Adds necessary arrow markers to paint arrow heads in the SVG
     *
     * @return the definitions element holding the markers, or null when the line has none
     */
    public static Element addMarkers(Element svgElement, ArrowLine arrowLine) {
        // The defs element is always created but returned only when at least one head was added;
        // with both markers set to NONE the caller gets null and no marker attributes are written.
        Element markerDef = new Element(SvgNames.defsElement);

        if (!arrowLine.getStartMarker().equals(LineMarkerType.NONE)) {
            markerDef.addContent(buildMarker(arrowLine, true));
            // The URL target has to match the id buildMarker gives, which is the display name plus
            // -startmarker or -endmarker.
            svgElement.setAttribute("marker-start", "url(#" + arrowLine.getDisplayName() + "-startmarker)");
        }
        if (!arrowLine.getEndMarker().equals(LineMarkerType.NONE)) {
            markerDef.addContent(buildMarker(arrowLine, false));
            svgElement.setAttribute("marker-end", "url(#" + arrowLine.getDisplayName() + "-endmarker)");
        }
        if (!markerDef.getChildren().isEmpty()) {
            return markerDef;
        }

        return null;
    }

    private static Element buildMarker(ArrowLine arrowLine, boolean startMarker) {
        Element marker = new Element(SvgNames.markerElement);
        String id = arrowLine.getDisplayName() + (startMarker ? "-startmarker" : "-endmarker");
        marker.setAttribute("id", id);
        double markerSize = markerSize(arrowLine, startMarker ? arrowLine.getStartMarker() : arrowLine.getEndMarker());
        marker.setAttribute("markerWidth", markerSize + "px");
        marker.setAttribute("markerHeight", markerSize + "px");
        // refX sets the reference point one border width back from the far edge, scaled into the 0
        // to 100 range the shape points use: with border width 2 a non-open marker is 6 px, so
        // refX = 100 * (6 - 2) / 6 ≈ 66.67, and refY 50 centres it.
        marker.setAttribute("refX", String.valueOf(100. * (markerSize - arrowLine.getStyle().getBorderStyle().getBorderWidth()) / markerSize));
        marker.setAttribute("refY", "50");
        marker.setAttribute("orient", "auto");

        Element shape = buildMarkerShape(arrowLine, startMarker);
        marker.addContent(shape);
        return marker;
    }

    private static double markerSize(ArrowLine arrowLine, LineMarkerType markerType) {
        // Open heads are sized from 30 degree arrow geometry: border width 2 gives 2 * 3.8 *
        // tan(30°) * 2 ≈ 8.78 plus 2 * (1 - sin 60°) + 3 ≈ 3.27, about 12.04 px; every other type
        // is three border widths.
        if (markerType.equals(LineMarkerType.OPEN)) {
            double borderSize = arrowLine.getStyle().getBorderStyle().getBorderWidth();
            double angle = Math.PI / 6;
            double openArrowWidth = borderSize * 3.8 * Math.tan(angle) * 2;
            double translation = 2 * ((borderSize / 2) - ((borderSize / 2)) * Math.sin(Math.PI / 3)) + 3;

            return openArrowWidth + translation;
        } else {
            return arrowLine.getStyle().getBorderStyle().getBorderWidth() * 3;
        }
    }


    private static Element buildMarkerShape(ArrowLine arrowLine, boolean startMarker) {
        Element shape = new Element(SvgNames.polygonElement);
        LineMarkerType markerType = startMarker ? arrowLine.getStartMarker() : arrowLine.getEndMarker();

        // CLASSIC and BLOCK are polygons inside a 0 to 100 box with their tip at x = 100; OPEN
        // renames the element to path and uses a fixed outline, and a type with no case leaves the
        // shape without geometry.
        switch (markerType) {
            case CLASSIC:
                shape.setAttribute("points", "100,50 0,0 31,50 0,100");
                break;
            case BLOCK:
                shape.setAttribute("points", "0,0 100,50 0,100");
                break;
            case OPEN:
                shape.setName("path");
                shape.setAttribute("d", "M 39.688716 40.466926 39.818418 60.051881 7.9118028 79.24773 C -6.6058565 88.636494 5.3977603 106.07944 19.844358 97.146562 L 99.610893 50.324254 21.53048 3.7613489 C 4.631474 -8.1505951 -6.7257532 14.353316 7.6523994 20.881971 Z");
        }

        // The style must be a FullLookAndFeel here, or the cast throws a ClassCastException.
        String color = ((FullLookAndFeel) arrowLine.getStyle()).getBorderStyle().getColor().getValue().toRgbHexString();
        shape.setAttribute(SvgNames.fillAttr, color);
        return shape;
    }

}
