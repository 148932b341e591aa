/*
 * Writes a fill value (a flat EVCColor, a linear gradient or a radial gradient) as a "color"
 * element and reads it back. The type attribute selects the form. "color" keeps the RGBA string in
 * a value attribute, while the two gradient types nest a child element that holds "stop" elements
 * plus their geometry as attributes. The private stop helpers give writing and reading the same
 * stop layout. Reading expects the parent of the "color" element, not the element that toElement
 * returns.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient.ColorStop;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradient;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ColorTranslator implements ComponentRefTranslator<StyleValue> {

    protected static ColorTranslator instance;

    static {
        instance = null;
    }

    public static ColorTranslator getInstance() {
        if (instance == null) {
            instance = new ColorTranslator();
        }
        return instance;
    }

    /**
     * A value that is none of the three handled types, including null, yields a "color" element
     * with no type and no content.
     */
    @Override
    public Element toElement(StyleValue style, List<Exception> errors, ProjectState state) throws SiteXmlSchemaException {
        Element colorElem = new Element("color");

        try {
            if (style instanceof EVCColor) {
                colorElem.setAttribute("type", "color");
                colorElem.setAttribute("value", style.toString());

            } else if (style instanceof LinearGradient) {
                colorElem.setAttribute("type", "linear-gradient");

                Element lgElem = new Element("linear-gradient");
                LinearGradient lg = (LinearGradient) style;

                writeGradientStops(lg, lgElem);

                // Coordinates use Java's default double text: a start at (0, 0.5) becomes
                // startX="0.0" startY="0.5", which Double.parseDouble reads back exactly.
                lgElem.setAttribute("startX", "" + lg.getStart().x);
                lgElem.setAttribute("startY", "" + lg.getStart().y);
                lgElem.setAttribute("endX", "" + lg.getEnd().x);
                lgElem.setAttribute("endY", "" + lg.getEnd().y);

                colorElem.addContent(lgElem);

            } else if (style instanceof RadialGradient) {
                colorElem.setAttribute("type", "radial-gradient");

                Element rgElem = new Element("radial-gradient");
                RadialGradient rg = (RadialGradient) style;

                writeGradientStops(rg, rgElem);

                rgElem.setAttribute("x", "" + rg.getCenter().x);
                rgElem.setAttribute("y", "" + rg.getCenter().y);
                rgElem.setAttribute("radius", "" + rg.getRadius());

                colorElem.addContent(rgElem);
            }
        } catch (Exception e) {
            errors.add(e);
            colorElem.removeContent();
            colorElem.setAttribute("type", "color");
            colorElem.setAttribute("value", new EVCColor().toString());
        }
        return colorElem;
    }

    /**
     * Adds one "stop" element per color stop, in list order, each with the color's string form and
     * its position; both gradient kinds use this helper.
     */
    private void writeGradientStops(Gradient g, Element lgElem) {
        List<Element> stopsElems = new ArrayList<Element>();
        for (ColorStop cs : g.getStops()) {
            Element stopElem = new Element("stop");
            stopElem.setAttribute("color", cs.getColor().toString());
            stopElem.setAttribute("position", "" + cs.getPosition());
            stopsElems.add(stopElem);
        }
        lgElem.addContent(stopsElems);
    }

    @Override
    public StyleValue fromElement(Element documentNode, Object helper, ProjectState content)
            throws SiteXmlSchemaException {
        StyleValue val = null;
        // The color element is looked up as a child of the given node, so passing the "color"
        // element itself finds nothing.
        Element colorElem = documentNode.getChild("color");

        String type = colorElem.getAttributeValue("type");
        // Any type other than the three written ones leaves val null, and null is returned.
        if (type.equals("color")) {
            val = EVCColor.fromRgbaString(colorElem.getAttributeValue("value"));
        } else if (type.equals("linear-gradient")) {
            Element lgElem = colorElem.getChild("linear-gradient");

            val = new LinearGradient();
            ((LinearGradient) val).setStops(readGradientStops(lgElem));

            // Stops are set before the geometry. Each coordinate must be a parseable double,
            // otherwise a NumberFormatException leaves this method, which has no catch.
            double startX = Double.parseDouble(lgElem.getAttributeValue("startX"));
            double startY = Double.parseDouble(lgElem.getAttributeValue("startY"));
            double endX = Double.parseDouble(lgElem.getAttributeValue("endX"));
            double endY = Double.parseDouble(lgElem.getAttributeValue("endY"));

            ((LinearGradient) val).setStart(new Point(startX, startY));
            ((LinearGradient) val).setEnd(new Point(endX, endY));

        } else if (type.equals("radial-gradient")) {
            Element rgElem = colorElem.getChild("radial-gradient");

            val = new RadialGradient();
            double x = Double.parseDouble(rgElem.getAttributeValue("x"));
            double y = Double.parseDouble(rgElem.getAttributeValue("y"));
            ((RadialGradient) val).setStops(readGradientStops(rgElem));

            ((RadialGradient) val).setRadius(Double.parseDouble(rgElem.getAttributeValue("radius")));
            ((RadialGradient) val).setCenter(new Point(x, y));
        }

        return val;
    }

    /**
     * Children with any other name are skipped, so only "stop" entries become ColorStops, kept in
     * document order.
     */
    private List<ColorStop> readGradientStops(Element lgElem) {
        List<ColorStop> stops = new ArrayList<ColorStop>();
        for (Element stopChild : lgElem.getChildren()) {
            if (stopChild.getName().equals("stop")) {
                stops.add(new ColorStop(
                        EVCColor.fromRgbaString(stopChild.getAttributeValue("color")),
                        Double.parseDouble(stopChild.getAttributeValue("position"))));
            }
        }
        return stops;
    }

    @Override
    public List<StyleValue> fromElementList(Element documentNode, Object helper,
            ProjectState content) throws SiteXmlSchemaException {
        return null;
    }

}
