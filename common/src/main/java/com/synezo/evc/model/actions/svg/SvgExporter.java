/*
 * Builds SVG markup from design components. toSvg gives each styled component its own group
 * through shapeToElement, which unwraps group containers and hands each item to convertItems.
 * convertItems dispatches by component type to the path, line, element, action-icon and rich-text
 * writers, and recurses into nested groups and clipping masks. All of these writers share one defs
 * element per top-level group, where gradients, patterns, clip paths and filters are collected
 * under ids built by buildId plus a suffix, so that fill, clip-path and filter references resolve.
 * The static apply helpers and createShapeGroup turn a component's style into SVG attributes, and
 * toRoundedRectPath with getPathData produces a rectangle outline. One SvgContext is carried
 * through a whole toSvg call, and its bounds, if set, size the document.
 */
package com.synezo.evc.model.actions.svg;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.interfaces.ViewBackedComponent;
import com.synezo.evc.model.actions.path.ArcPathElement;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.QuadCurvePathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StrokeStyle;
import com.synezo.evc.model.lookAndFeel.effects.EffectsExporter;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradient;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.file.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Exports components to SVG source.
 */
public class SvgExporter {

    /**
     * Converts the provided components to valid SVG source.
     *
     * @param components Components to transform.
     * @return The generated SVG source.
     */
    public static String toSvg(NamedComponent... components) {
        // Delegates with an empty map, so no component gets SVG source substituted for its image.
        return toSvg(new HashMap<>(), components);
    }

    /**
     * Converts the provided components to valid SVG source.
     *
     * @param svgImages      Images to put as svg. The map's key is the image's corresponding component and the value
     *                       is the svg source content.
     * @param componentArray Components to transform.
     * @return The generated SVG source.
     */
    public static String toSvg(Map<ICanvasComponent, String> svgImages, NamedComponent... componentArray) {
        // The root element goes into the SVG namespace, and every element created below copies a
        // namespace taken from it or from defs so that the whole tree stays in that namespace.
        Element ret = new Element(SvgNames.svgElement);
        ret.setNamespace(Namespace.getNamespace(SvgNames.svgNamespaceUri));

        // A single context is shared by every component of the call, and its bounds are read after
        // the loop to size the document; writers that receive it can record into it.
        SvgContext svgContext = new SvgContext();

        for (NamedComponent component : componentArray) {
            Element shapeElement = null;

            // Components that are not AbstractStyledComponent produce nothing. shapeToElement
            // never returns null, so each styled component adds exactly one group to the root.
            if (component instanceof AbstractStyledComponent) {
                shapeElement = shapeToElement((AbstractStyledComponent)component, svgContext, svgImages);
            }

            if (shapeElement != null) {
                ret.addContent(shapeElement);
            }
        }

        // When no writer stored bounds in the context, a default Bounds is used, so width, height
        // and viewBox still get written.
        Bounds bounds = svgContext.bounds == null ? new Bounds() : svgContext.bounds;
        ret.setAttribute(SvgNames.widthAttr, String.valueOf(bounds.width));
        ret.setAttribute(SvgNames.heightAttr, String.valueOf(bounds.height));
        // The viewBox lists x, y, width and height in that order, separated by single spaces,
        // which is the order SVG expects.
        ret.setAttribute(SvgNames.viewBoxAttr,
                String.valueOf(bounds.x) + " " + String.valueOf(bounds.y) + " " + String.valueOf(bounds.width) + " " +
                        String.valueOf(bounds.height));

        // With "none", a viewer that resizes the SVG stretches the content to the new width and
        // height instead of keeping its aspect ratio.
        ret.setAttribute(SvgNames.preserveAspectRatioAttr, "none");

        // The result is an empty string only when no component passed the styled check above,
        // because each styled component adds a group even when that group is empty.
        if (!ret.getChildren().isEmpty()) {
            Document doc = new Document();
            doc.setRootElement(ret);

            XMLOutputter xmlOutput = new XMLOutputter();
            // Pretty printing indents the output, and expanding empty elements writes them as an
            // open and close tag pair instead of a self-closing tag.
            xmlOutput.setFormat(Format.getPrettyFormat().setExpandEmptyElements(true));

            return xmlOutput.outputString(doc);
        } else {
            return "";
        }
    }

    /**
     * Wraps one top-level component in a group, with a private defs element filled while its items
     * are converted. The svgElement parameter carries the shared SvgContext.
     */
    private static Element shapeToElement(AbstractStyledComponent component, SvgContext svgElement,
                                          Map<ICanvasComponent, String> svgImages) {
        Element ret = new Element(SvgNames.groupElement);
        ret.setNamespace(Namespace.getNamespace(SvgNames.svgNamespaceUri));
        Element defs = new Element(SvgNames.defsElement);
        defs.setNamespace(ret.getNamespace());

        List<ActionComponent> components = new ArrayList<>();

        // A plain group container is unwrapped to its direct children so that they sit straight
        // under the new group. A clipping mask is kept whole, because convertItems has to see the
        // mask itself to build the clip path. A styled component that is neither kind gives an
        // empty list and so an empty group.
        if (component instanceof GroupContainer && !(component instanceof ClippingMask)) {
            components.addAll(((GroupContainer)component).getChildren2());
        } else if (component instanceof ActionComponent) {
            components.add((ActionComponent)component);
        }

        // The writers add definitions to defs while they convert, so defs can only be tested after
        // this call.
        List<Element> children = convertItems(components, defs, ret.getNamespace(), svgElement, svgImages);

        // An empty defs element is left out, and when it is present it comes before the shapes
        // that reference it.
        if (!defs.getChildren().isEmpty()) {
            ret.addContent(defs);
        }
        ret.addContent(children);

        return ret;
    }

    /**
     * Converts components in order into sibling SVG elements, recursing for groups and clipping
     * masks. Every call shares one defs element, so definitions from any depth land in the
     * top-level group. The ClippingMask test comes before the GroupContainer test because a mask
     * is also handled as a group container elsewhere; swapping them would render a mask as a plain
     * group. Components matching no branch are dropped.
     */
    private static List<Element> convertItems(List<ActionComponent> components, Element defs, Namespace svgNamespace,
                                              SvgContext svgElement, Map<ICanvasComponent, String> svgImages) {
        List<Element> ret = new ArrayList<>();
        for (ActionComponent comp : components) {
            // A mask is exported as a clipPath built from its end point and stored in defs, with
            // the start point's content drawn clipped by it.
            if (comp instanceof ClippingMask) { //create clipping mask
                Element clip = new Element(SvgNames.clipPathElement);
                clip.setNamespace(svgNamespace);

                ViewBackedComponent endPoint = ((ClippingMask)comp).getEndPoint();

                // The end point must be a PathModel, otherwise this cast throws a
                // ClassCastException.
                Element path = PathSvgWriter.buildShapePath((PathModel)endPoint, svgElement, svgNamespace);
                //remove wrong id
                path.removeAttribute(SvgNames.ID);
                // The id is the end point's buildId plus "_clipping", and the clip-path attribute
                // set below builds the same string, so the two must change together.
                clip.setAttribute(SvgNames.ID, buildId(endPoint.getSiteComponent()) + "_clipping");

                clip.addContent(path);

                defs.addContent(clip);


                //get the start point of the clipping
                ClippableComponent startPoint = ((ClippingMask)comp).getStartPoint();
                // The clipped content is converted with a fresh SvgContext, so nothing its writers
                // record reaches the shared context that sizes the document.
                List<Element> startShape = convertItems(Arrays.asList(startPoint.getComponent()), defs, svgNamespace,
                        new SvgContext(), svgImages);

                // Only the first converted element is clipped. It is first wrapped in its own
                // group, so the clip-path attribute sits on that wrapper rather than on the shape
                // element.
                Element firstSvg = startShape.isEmpty() ? null : startShape.get(0);
                if (firstSvg != null) { // wrap the first element in a group
                    Element group = new Element(SvgNames.groupElement);
                    group.setNamespace(svgNamespace);
                    group.addContent(firstSvg);
                    startShape.remove(0);
                    startShape.add(0, group);
                    firstSvg = group;
                }

                if (firstSvg != null) { // if there is a shape in clipping add the clip-path attribute to its element
                    firstSvg.setAttribute(SvgNames.clipPathAttr,
                            "url(#" + buildId(endPoint.getSiteComponent()) + "_clipping)");
                    ret.add(firstSvg);
                    // The clipped group is removed from the list so that the loop below does not
                    // add it a second time.
                    startShape.remove(firstSvg);
                }

                // Any further elements from the start point follow the clipped one unclipped,
                // keeping their order.
                for (Element startPath : startShape) { //add all elements within a clip group after the shape
                    ret.add(startPath);
                }

                // The mask's own border is drawn as a separate overlay. Only the top width is
                // tested, so a border whose top width is 0 gets no overlay even when its other
                // sides have width.
                BorderStyle borderStyle1 = endPoint.getSiteComponent().getStyle().getBorderStyle();
                if (borderStyle1 != null && !borderStyle1.isOutlineInherited() && borderStyle1.getTopWidth() != 0) {
                    // The end point is converted again, this time with the shared context. The
                    // conversion must give at least one element, or get(0) throws.
                    Element border =
                            convertItems(Arrays.asList(endPoint.getComponent()), defs, svgNamespace, svgElement,
                                    svgImages).get(0);
                    // The fill is cleared on the element and on each direct child so that the
                    // overlay shows only the stroke and does not cover the clipped content.
                    border.setAttribute(SvgNames.fillAttr, "none");
                    for (Element borderPart : border.getChildren()) {
                        borderPart.setAttribute(SvgNames.fillAttr, "none");
                    }
                    // The overlay's id attribute is removed, as was done for the path inside the
                    // clipPath.
                    border.removeAttribute(SvgNames.ID);
                    ret.add(border);
                }
            } else if (comp instanceof GroupContainer) { //create the group
                // A nested group keeps an id from buildId and holds its recursively converted
                // children.
                Element group = new Element(SvgNames.groupElement);
                group.setAttribute(SvgNames.ID, buildId((GroupContainer)comp));
                group.setNamespace(svgNamespace);
                group.addContent(convertItems(((GroupContainer)comp).getChildren2(), defs, svgNamespace, svgElement,
                        svgImages));
                ret.add(group);
            } else if (comp instanceof PathModel) { //create path
                ret.add(PathSvgWriter.buildPath((PathModel)comp, svgElement, defs, svgNamespace));
            } else if (comp instanceof ArrowLine) {
                List<Element> lineElements =
                        LineSvgWriter.buildLines((ArrowLine)comp, svgElement, svgNamespace, defs);
                ret.addAll(lineElements);
            } else if (comp instanceof ImageComponent) { //create element (the image the element exporter writes, as SvgActionIcons hands it one)
                // The map of SVG image sources is passed down only on this branch.
                ret.addAll(SvgElementExporter
                        .toSvgElements((CanvasComponentModel)comp, svgElement, svgNamespace, defs, svgImages));
            } else if (comp instanceof AbstractInput) {
                ret.addAll(SvgActionIcons.buildActionElements((AbstractInput)comp, svgElement, svgNamespace, defs));
            } else if (comp instanceof RichTextModel) {
                ret.addAll(SvgComponentWriter.buildComponentElements((RichTextModel)comp, svgElement, svgNamespace,
                        defs));
            }
        }
        return ret;
    }

    /**
     * Sets stroke attributes from the border style, and only when a border exists, its outline is
     * not inherited and it is enabled. The stroke width comes from getBorderWidth, but the dash
     * lengths use the top width.
     */
    static void applyStroke(Element pathElement, CanvasComponentModel component) {
        if (component.getStyle().getBorderStyle() != null) {
            BorderStyle borderStyle = component.getStyle().getBorderStyle();
            boolean isOutlineInherited = borderStyle.isOutlineInherited();
            if (!isOutlineInherited && borderStyle.isEnabled()) {
                pathElement.setAttribute(SvgNames.strokeWidthAttr, String.valueOf(borderStyle.getBorderWidth()));
                pathElement.setAttribute(SvgNames.strokeAttr, borderStyle.getColor().getValue().toRgbHexString());
                double strokeSize = borderStyle.getTopWidth();
                if (component.getStyle().getStrokeStyle() != null) {
                    StrokeStyle strokeStyle = component.getStyle().getStrokeStyle();
                    // Cap mapping: BUTT gives a square cap for border type 2 and a butt cap
                    // otherwise, ROUND gives round, and any other cap value gives square. The cap
                    // and join properties must be non-null, since equals is called on them.
                    if (strokeStyle.getCapProperty().equals(StrokeStyle.CAP_PROPERTIES.BUTT)) {
                        if (borderStyle.getBorderType() == 2) {
                            pathElement.setAttribute(SvgNames.strokeLinecapAttr, SvgNames.squareCap);
                        } else {
                            pathElement.setAttribute(SvgNames.strokeLinecapAttr, SvgNames.buttCap);
                        }
                    } else if (strokeStyle.getCapProperty().equals(StrokeStyle.CAP_PROPERTIES.ROUND)) {
                        pathElement.setAttribute(SvgNames.strokeLinecapAttr, SvgNames.roundValue);
                    } else {
                        pathElement.setAttribute(SvgNames.strokeLinecapAttr, SvgNames.squareCap);
                    }

                    // Only BEVEL and ROUND set a join attribute; any other join leaves the SVG
                    // default in place.
                    if (strokeStyle.getJoinProperty().equals(StrokeStyle.JOIN_PROPERTIES.BEVEL)) {
                        pathElement.setAttribute(SvgNames.strokeLinejoinAttr, SvgNames.bevelJoin);
                    } else if (strokeStyle.getJoinProperty().equals(StrokeStyle.JOIN_PROPERTIES.ROUND)) {
                        pathElement.setAttribute(SvgNames.strokeLinejoinAttr, SvgNames.roundValue);
                    }

                } else if (borderStyle.getBorderType() == 2) {
                    // Without a stroke style, border type 2 still gets a round cap, and other
                    // types get no cap attribute.
                    pathElement.setAttribute(SvgNames.strokeLinecapAttr, SvgNames.roundValue);
                }

                // The dash pattern is derived from the top width. For example, a top width of 2
                // gives "4.0 2.8" for type 3, and "0.1 4.0" for type 2, which is very short dashes
                // spaced twice the width apart. Other types get no dash array.
                if (borderStyle.getBorderType() == 3) {
                    pathElement.setAttribute(SvgNames.strokeDasharrayAttr,
                            strokeSize * 2 + " " + strokeSize * 1.4);
                } else if (borderStyle.getBorderType() == 2) {
                    pathElement.setAttribute(SvgNames.strokeDasharrayAttr, "0.1 " + strokeSize * 2);
                }
            }
        }
    }

    /**
     * Builds a PathModel holding one closed subpath that traces the component's rectangle
     * clockwise from the top edge. Corner arcs are added only when the border is rounded. The
     * border style must be non-null, because it is read without a check.
     */
    public static ActionComponent toRoundedRectPath(CanvasComponentModel component) {
        PathModel ret = new PathModel();
        BorderStyle borderStyle = component.getStyle().getBorderStyle();

        // An inherited outline counts as zero border width on every side, while the corner radii
        // are read either way.
        double borderTop = borderStyle.isOutlineInherited() ? 0 : borderStyle.getTopWidth();
        double borderBottom = borderStyle.isOutlineInherited() ? 0 : borderStyle.getBottomWidth();
        double borderLeft = borderStyle.isOutlineInherited() ? 0 : borderStyle.getLeftWidth();
        double borderRight = borderStyle.isOutlineInherited() ? 0 : borderStyle.getRightWidth();

        double r1 = borderStyle.getTopLeftRadius();
        double r2 = borderStyle.getTopRightRadius();
        double r3 = borderStyle.getBottomLeftRadius();
        double r4 = borderStyle.getBottomRightRadius();

        // The start corner comes from getPosition().x and getPosition().y, not from the pinned position.
        double startX = component.getPosition().x;
        double startY = component.getPosition().y;
        // Half of each side's border is removed, along with the margin. For example, an anchor of
        // 100 by 60 with 2 on every side and no margin gives a width of 98 and a height of 58.
        double width = component.getAnchor().width - borderLeft / 2 - borderRight / 2 -
                component.getMarginSize().width;
        double height = component.getAnchor().height - borderTop / 2 - borderBottom / 2 -
                component.getMarginSize().height;

        Subpath con = new Subpath();
        if (borderStyle.isRounded()) {
            // The top radii are capped at half the width and the bottom radii at half the height.
            // With a width of 98 and a top-left radius of 80, tlv becomes 49.
            double tlv = Math.min(width / 2, r1);
            double trv = Math.min(width / 2, r2);
            double blv = Math.min(height / 2, r3);
            double brv = Math.min(height / 2, r4);
            // The path starts after the top-left corner's curve, and the last arc returns to this
            // same point before the path is closed.
            con.addElement(new MovePathElement(new Point(startX + tlv, startY)));
            con.addElement(new LinePathElement(new Point(startX + width - trv, startY)));
            // A corner whose capped radius is 0 gets no arc, so the two straight lines meet at a
            // sharp corner there.
            if (trv > 0) {
                con.addElement(
                        new ArcPathElement(new Point(startX + width, startY + trv), new Size(trv, trv), 0, true,
                                false));
            }
            con.addElement(new LinePathElement(new Point(startX + width, startY + height - brv)));
            if (brv > 0) {
                con.addElement(
                        new ArcPathElement(new Point(startX + width - brv, startY + height), new Size(brv, brv), 0,
                                true, false));
            }
            con.addElement(new LinePathElement(new Point(startX + blv, startY + height)));
            if (blv > 0) {
                con.addElement(
                        new ArcPathElement(new Point(startX, startY + height - blv), new Size(blv, blv), 0, true,
                                false));
            }
            con.addElement(new LinePathElement(new Point(startX, startY + tlv)));
            if (tlv > 0) {
                con.addElement(
                        new ArcPathElement(new Point(startX + tlv, startY), new Size(tlv, tlv), 0, true, false));
            }
            con.addElement(new ClosePathElement());
        } else {
            // Without rounding the radii are ignored and four straight edges are drawn.
            con.addElement(new MovePathElement(new Point(startX, startY)));
            con.addElement(new LinePathElement(new Point(startX + width, startY)));
            con.addElement(new LinePathElement(new Point(startX + width, startY + height)));
            con.addElement(new LinePathElement(new Point(startX, startY + height)));
            con.addElement(new ClosePathElement());
        }

        List<Subpath> subpaths = new ArrayList<>();
        subpaths.add(con);
        ret.setSubPaths(subpaths, true);
        return ret;
    }

    /**
     * Converts a path element for a path, into the 'data' attribute of a path as the actual SVG source.
     *
     * @param pathElement Path element to convert.
     * @return The suitable part of the 'd' (data) attribute of a path, as SVG.
     */
    public static String pathElementToData(JPPathElement pathElement) {
        // Returns a single SVG path command: the command letter followed directly by its numbers,
        // with values separated by single spaces. For example, a move gives "M" then x, a space
        // and y. An arc writes both radii and the angle, then its two boolean flags as 1 or 0,
        // then the end point. A path type not listed in the switch returns an empty string.
        String cs = "";

        switch (pathElement.getPathType()) {
            case ARC:
                ArcPathElement ae = (ArcPathElement)pathElement;
                cs = cs.concat("A" + ae.getRadii().width + " " + ae.getRadii().height + " " +
                        ae.getAngle() + " " + (ae.isClockwise() ? "1" : "0") + " " +
                        (ae.isLargeArc() ? "1" : "0") + " " + pointToString(ae.getPoint()));
                break;
            case CLOSE:
                cs = cs.concat("Z");
                break;
            case CUBICCURVE:
                CubicCurvePathElement ce = (CubicCurvePathElement)pathElement;
                cs = cs.concat("C" + pointToString(ce.getControl1()) + " " +
                        pointToString(ce.getControl2()) + " " + pointToString(ce.getPoint()));
                break;
            case LINE:
                LinePathElement le = (LinePathElement)pathElement;
                cs = cs.concat("L" + pointToString(le.getPoint()));
                break;
            case MOVE:
                MovePathElement me = (MovePathElement)pathElement;
                cs = cs.concat("M" + pointToString(me.getPoint()));
                break;
            case QUADCURVE:
                QuadCurvePathElement qe = (QuadCurvePathElement)pathElement;
                cs = cs.concat("Q" + pointToString(qe.getControl()) + " " +
                        pointToString(qe.getPoint()));
                break;
        }
        return cs;
    }

    /**
     * Formats a point as x and y with one space between them, which is how SVG path data separates
     * coordinates.
     */
    private static String pointToString(Point point) {
        return point.x + " " + point.y;
    }

    /**
     * Builds the id that anchors every derived id (gradient, pattern, clipping, effects), so the
     * same component always yields the same id. The canvas uuid must have at least 5 characters,
     * and a master instance's uuid at least 8, or substring throws. For example, label Box on a
     * ScreenAction whose uuid begins abcde gives s-Box-abcde.
     */
    public static String buildId(CanvasComponentModel component) {
        // append part of the canvas uuid and prefix the id with the kind of canvas
        String id = component.getLabel();
        AbstractCanvas canvas = component.getCanvas();
        if (canvas != null) {
            id += "-" + canvas.getUuid().substring(0, 5);
            // A master-instance ancestor takes precedence over the canvas type. Its prefix is
            // "mi-" plus the first 8 characters of its uuid, and then the s-, m- and t- prefixes
            // do not apply.
            IMasterInstance masterInstance = ComponentTreeUtils.findAncestor(component, IMasterInstance.class);
            if (masterInstance != null) {
                id = "mi-" + ((ModelElement)masterInstance).getUuid().substring(0, 8) +
                        "-" + id;
            } else if (canvas instanceof ScreenAction) {
                id = "s-" + id;
            } else if (canvas instanceof CustomComponent) {
                id = "m-" + id;
            } else if (canvas instanceof TemplateAction) {
                id = "t-" + id;
            }
        }

        // Without a canvas the id is the label alone.
        return id;
    }

    /**
     * Sets fill attributes from the background style. "none" turns fill off, a gradient is
     * appended to defs and referenced by id, and a plain fill is written as a hex colour.
     */
    static void applyFill(Element pathElement, CanvasComponentModel component, Element defs) {
        if (component.getStyle().getBackgroundStyle() != null) {
            BackgroundStyle bcs = component.getStyle().getBackgroundStyle();
            if (bcs.isNone()) {
                pathElement.setAttribute(SvgNames.fillAttr, "none");
            } else {
                boolean isGradient = bcs.isGradient();
                // The gradient is placed using the size with border and the pinned position,
                // because appendGradient writes absolute user-space coordinates.
                if (isGradient) {
                    appendGradient(buildId(component), bcs, defs, component.getSizeWithBorder(),
                            component.getPinnedPosition());
                    pathElement.setAttribute(SvgNames.fillAttr, "url(#" + buildId(component) + "-gradient)");
                    // The fill value counts transparency in percent, so a value of 25 gives a
                    // fill-opacity of 0.75.
                    pathElement.setAttribute(SvgNames.fillOpacityAttr,
                            String.valueOf(((double)100 - bcs.getFill().getValue()) / 100));
                } else {
                    if (bcs.getFill() != null) {
                        pathElement.setAttribute(SvgNames.fillAttr, ((EVCColor)bcs.getFill()).toRgbHexString());
                        pathElement.setAttribute(SvgNames.fillOpacityAttr,
                                String.valueOf(((double)100 - bcs.getFill().getValue()) / 100));
                    }
                }

                // The even-odd rule is written only when selected, since nonzero is already SVG's
                // default fill rule.
                if (bcs.getFillRule().equals(BackgroundStyle.FillRule.EVEN_ODD)) {
                    pathElement.setAttribute(SvgNames.fillRuleAttr, SvgNames.evenoddValue);
                }
            }

        }
    }

    /**
     * Adds an image pattern fill only when a background image exists and is not disabled. Its
     * opacity comes from the image's own value, with 30 giving 0.7.
     */
    static void applyPatternFill(Element pathElement, CanvasComponentModel component, Element defs) {
        if (component.getStyle().getBackgroundStyle() != null) {
            BackgroundStyle bcs = component.getStyle().getBackgroundStyle();
            if (!bcs.isImageDisabled() && bcs.getBackgroundImage() != null) {
                appendPattern(component, bcs, defs);
                pathElement.setAttribute(SvgNames.fillAttr, "url(#" + buildId(component) + "-pattern)");
                pathElement.setAttribute(SvgNames.fillOpacityAttr,
                        String.valueOf(((double)100 - bcs.getBackgroundImage().getValue()) / 100));
            }
        }
    }

    /**
     * Rotates about the component's centre, which is the pinned position plus half of
     * getSize()'s width and height. Example: pinned (10, 20) with 100 by 50 gives "rotate(r
     * 60.0 45.0)". The angle is tested on the transform, but the value written comes from
     * getRotation().
     */
    static void applyRotation(Element pathElement, CanvasComponentModel component) {
        if (component.getStyle().getTransform() != null && component.getStyle().getTransform().getAngle() != 0) {
            Point position = component.getPinnedPosition();
            String transform =
                    "rotate(" + component.getRotation() + " " + (position.x + component.getSize().width /
                            2.0) + " " + (position.y + component.getSize().height / 2.0) + ")";
            pathElement.setAttribute(SvgNames.transformAttr, transform);
        }
    }

    /**
     * Walks the tree breadth-first. Only PathModel leaves add to the union, and a clipping mask
     * contributes only its end point, the mask shape. Each path's bounds are placed at getPosition().x
     * and getPosition().y. With no paths the result is an empty Size.
     */
    public static Size getBounds(NamedComponent component) {
        Bounds ret = null;
        LinkedList<ActionComponent> componentsToProcess = new LinkedList<>();
        // The argument must be an ActionComponent, or this cast throws.
        componentsToProcess.add((ActionComponent)component);

        while (!componentsToProcess.isEmpty()) {
            ActionComponent comp = componentsToProcess.pop();
            if (comp instanceof PathModel) {
                PathModel path = (PathModel)comp;
                if (ret == null) {
                    // Only a path's size is taken from getStyle3, and its position is overwritten
                    // with getPosition, on a copy.
                    ret = path.getStyle3().copy();
                    ret.x = path.getPosition().x;
                    ret.y = path.getPosition().y;
                } else {
                    Bounds compBounds = path.getStyle3().copy();
                    compBounds.x = path.getPosition().x;
                    compBounds.y = path.getPosition().y;
                    ret = ret.union(compBounds);
                }
            } else if (comp instanceof ClippingMask) {
                // Only the mask shape is queued, so the clipped content never widens the result.
                componentsToProcess.add(((ClippingMask)comp).getEndPoint().getComponent());
            } else if (comp instanceof GroupContainer) {
                componentsToProcess.addAll(((GroupContainer)comp).getChildren2());
            }
        }
        // Only the size of the union is returned, and its x and y are dropped.
        return ret == null ? new Size() : ret.getSize();
    }

    /**
     * Appends a linear or radial gradient to defs with id componentId plus "-gradient", which is
     * the id applyFill references. For any other fill, or a "none" background, nothing is added.
     */
    public static void appendGradient(String componentId, BackgroundStyle bused,
                                      Element defs, Size size, Point position) {
        if (!bused.isNone() && bused.getFill() instanceof LinearGradient &&
                bused.getFill() != null) {
            LinearGradient gradient = (LinearGradient)bused.getFill();
            Element linearGradient = new Element(SvgNames.linearGradientElement);
            linearGradient.setNamespace(defs.getNamespace());
            String id = componentId + "-gradient";
            linearGradient.setAttribute(SvgNames.ID, id);

            for (Gradient.ColorStop mCollorStop : gradient.getStops()) {
                Element stopElement = new Element(SvgNames.stopElement);
                stopElement.setNamespace(defs.getNamespace());
                stopElement.setAttribute(SvgNames.stopColorAttr, mCollorStop.getColor().toRgbHexString());
                // Stop positions are fractions, so 0.5 becomes "50.0%". A colour value of 20 gives
                // a stop-opacity of 0.8.
                stopElement.setAttribute(SvgNames.offsetAttr, (mCollorStop.getPosition() * 100.0) + "%");
                stopElement.setAttribute(SvgNames.stopOpacityAttr,
                        "" + (1 - (double)mCollorStop.getColor().getValue() / 100));
                linearGradient.addContent(stopElement);
            }

            Point p1 = gradient.getStart().copy();
            Point p2 = gradient.getEnd().copy();

            // Start and end points are fractions of the box mapped into user space. With position
            // (10, 20), size 100 by 50 and a start of (0, 0.5), x1 is 10.0 and y1 is 45.0.
            linearGradient.setAttribute(SvgNames.x1Attr, "" + (position.x + p1.x * size.width));
            linearGradient.setAttribute(SvgNames.y1Attr, "" + (position.y + p1.y * size.height));
            linearGradient.setAttribute(SvgNames.x2Attr, "" + (position.x + p2.x * size.width));
            linearGradient.setAttribute(SvgNames.y2Attr, "" + (position.y + p2.y * size.height));
            // userSpaceOnUse makes these coordinates absolute document coordinates rather than
            // fractions of the shape's bounding box.
            linearGradient.setAttribute(SvgNames.gradientUnitsAttr, SvgNames.userSpaceOnUseValue);

            defs.addContent(linearGradient);

        } else if (!bused.isNone() && bused.getFill() instanceof RadialGradient &&
                bused.getFill() != null) {
            RadialGradient gradient = (RadialGradient)bused.getFill();
            Element radialGradient = new Element(SvgNames.radialGradientElement);
            radialGradient.setNamespace(defs.getNamespace());
            String id = componentId + "-gradient";
            radialGradient.setAttribute(SvgNames.ID, id);

            for (Gradient.ColorStop mCollorStop : gradient.getStops()) {
                Element stopElement = new Element(SvgNames.stopElement);
                stopElement.setNamespace(defs.getNamespace());
                stopElement.setAttribute(SvgNames.stopColorAttr, mCollorStop.getColor().toRgbHexString());
                stopElement.setAttribute(SvgNames.offsetAttr, (mCollorStop.getPosition() * 100.0) + "%");
                stopElement.setAttribute(SvgNames.stopOpacityAttr,
                        "" + (1 - (double)mCollorStop.getColor().getValue() / 100));
                radialGradient.addContent(stopElement);
            }
            radialGradient.setAttribute(SvgNames.cxAttr, "" + (position.x + gradient.getCenter().x * size.width));
            radialGradient.setAttribute(SvgNames.cyAttr, "" + (position.y + gradient.getCenter().y * size.height));
            // The radius fraction scales the shorter side, so 0.5 on a 100 by 50 box gives r =
            // 25.0.
            radialGradient
                    .setAttribute(SvgNames.rAttr, "" + (gradient.getRadius() * Math.min(size.width, size.height)));
            radialGradient.setAttribute(SvgNames.gradientUnitsAttr, SvgNames.userSpaceOnUseValue);
            defs.addContent(radialGradient);
        } else {
            return;
        }
    }

    /**
     * Writes a mix-blend-mode CSS style only for a mode other than null or "normal". setAttribute
     * replaces any earlier style attribute on the element.
     */
    static void applyBlendMode(Element element, CanvasComponentModel component) {
        BlendingStyle blendingStyle = component.getStyle().getBlendingStyle();
        if (element != null && blendingStyle != null && blendingStyle.getMode() != null &&
                !blendingStyle.getMode().equals("normal")) {
            element.setAttribute(SvgNames.styleAttr,
                    "mix-blend-mode:" + ComponentUtils.formatBlendingMode(blendingStyle.getMode()));
        }

    }

    /**
     * Adds two definitions to defs: an image holding the file as a base64 data URI, and a pattern
     * that draws it through a use reference. The pattern id is buildId plus "-pattern", which
     * applyPatternFill references. An IOException is printed and nothing reaches defs, because
     * both additions come after the read.
     */
    public static void appendPattern(CanvasComponentModel component, BackgroundStyle style,
                                     Element defs) {
        try {
            BackgroundImage backgroundImage = style.getBackgroundImage();
            Element pattern = new Element(SvgNames.patternElement);
            pattern.setNamespace(defs.getNamespace());
            String patternId = buildId(component) + "-pattern";
            pattern.setAttribute(SvgNames.ID, patternId);

            ImageFile image = style.getBackgroundImage().getImage();

            int imageWidth = image.imageWidth();
            int imageHeight = image.imageHeight();
            double patternWidth, patternHeight;

            double componentWidth = component.getApiWidth();
            double componentHeight = component.getApiHeight();
            patternWidth = patternHeight = 1;

            // objectBoundingBox units make the pattern's size and x and y fractions of the filled
            // shape's box, so a width of 1 means one tile spanning the whole shape.
            String patternUnits = "objectBoundingBox";
            boolean repeatX = false, repeatY = false;

            // compute the pattern tile size
            switch (backgroundImage.getType2()) {
                // Tile size per repeat type. NO_REPEAT, and any type not listed here such as
                // STRETCH or CONTAIN, keeps one tile of 1 by 1.
                case NO_REPEAT:
                    patternWidth = 1;
                    patternHeight = 1;
                    break;
                // A repeating axis uses the image's share of the component. A 50 pixel wide image
                // in a 200 wide component gives a tile width of 0.25, so the image repeats four
                // times.
                case REPEAT:
                    patternWidth = imageWidth / componentWidth;
                    patternHeight = imageHeight / componentHeight;
                    repeatX = repeatY = true;
                    break;
                case REPEAT_X:
                    patternWidth = imageWidth / componentWidth;
                    patternHeight = 1;
                    repeatX = true;
                    break;
                case REPEAT_Y:
                    patternWidth = 1;
                    patternHeight = imageHeight / componentHeight;
                    repeatY = true;
                    break;
            }

            pattern.setAttribute(SvgNames.patternUnitsAttr, patternUnits);
            pattern.setAttribute(SvgNames.heightAttr, String.valueOf(patternHeight));
            pattern.setAttribute(SvgNames.widthAttr, String.valueOf(patternWidth));

            // create the image element
            Element imageElement = new Element(SvgNames.imageElement);
            String imageElementId = buildId(component) + "-pattern-image";
            imageElement.setAttribute(SvgNames.ID, imageElementId);
            imageElement.setNamespace(defs.getNamespace());
            imageElement.setAttribute(SvgNames.xAttr, String.valueOf(0));
            imageElement.setAttribute(SvgNames.yAttr, String.valueOf(0));

            // These start at the image's natural size and change only in the stretch and contain
            // branches.
            double actualWidth = imageWidth, actualHeight = imageHeight;

            double rx = componentWidth / imageWidth;
            double ry = componentHeight / imageHeight;

            // size and position the image
            switch (backgroundImage.getType2()) {
                case NO_REPEAT:
                    imageElement.setAttribute(SvgNames.widthAttr, imageWidth + "px");
                    imageElement.setAttribute(SvgNames.heightAttr, imageHeight + "px");
                    setImageOffset(imageElement, backgroundImage, new Size(imageWidth, imageHeight),
                            new Size(componentWidth, componentHeight));
                    break;

                // Stretch scales by the larger of the two ratios, so the image covers the whole
                // component. An image of 50 by 50 in a component of 200 by 100 gives a ratio of 4,
                // and so a 200 by 200 image aligned by setImageOffset.
                case STRETCH:
                    double ratio = Math.max(0, Math.max(rx, ry));
                    actualWidth = Math.max(0, ratio * imageWidth);
                    actualHeight = Math.max(0, ratio * imageHeight);
                    imageElement.setAttribute(SvgNames.widthAttr, actualWidth + "px");
                    imageElement.setAttribute(SvgNames.heightAttr, actualHeight + "px");
                    setImageOffset(imageElement, backgroundImage,
                            new Size(actualWidth, actualHeight),
                            new Size(componentWidth, componentHeight));
                    break;

                // Contain scales by the smaller ratio, so the image fits inside. The same 50 by 50
                // image in 200 by 100 gives a ratio of 2, and so 100 by 100.
                case CONTAIN:
                    ratio = Math.max(0, Math.min(rx, ry));
                    actualWidth = Math.max(0, ratio * imageWidth);
                    actualHeight = Math.max(0, ratio * imageHeight);
                    imageElement.setAttribute(SvgNames.widthAttr, actualWidth + "px");
                    imageElement.setAttribute(SvgNames.heightAttr, actualHeight + "px");
                    setImageOffset(imageElement, backgroundImage,
                            new Size(actualWidth, actualHeight),
                            new Size(componentWidth, componentHeight));
                    break;

                // Repeat types and other unlisted types land here. The image keeps its natural
                // size, and alignment is done by shifting the pattern origin, written as a
                // fraction of the component's size.
                default:
                    imageElement.setAttribute(SvgNames.widthAttr, imageWidth + "px");
                    imageElement.setAttribute(SvgNames.heightAttr, imageHeight + "px");
                    actualWidth = componentWidth;
                    actualHeight = componentHeight;

                    // extra x on the first pattern tile due to alignment
                    double extraLength = 0;

                    // extraLength is the offset that aligns the end. With repetition, a 200 wide
                    // component and a 60 wide image need ceil(3.33) = 4 tiles, so the extra length
                    // is 200 - 240 = -40. Without repetition it is 200 - 60 = 140.
                    if (repeatX) {
                        double repeatCountX = Math.ceil(componentWidth / imageWidth);
                        extraLength = componentWidth - (repeatCountX * imageWidth);
                    } else {
                        extraLength = componentWidth - imageWidth;
                    }

                    // Centring without repetition shifts by half the extra length, so 140 / 2 /
                    // 200 gives 0.35.
                    if (backgroundImage.getHorizontalAlignment().equals(BackgroundImage.BackgroundImageAlignment.CENTER)) {
                        if (!repeatX) {
                            pattern.setAttribute(SvgNames.xAttr, String.valueOf((extraLength / 2.0) /
                                    actualWidth));
                        } else {
                            // With repetition, a tile has to start at the centred position
                            // localStartX. The origin is moved back by whole tiles to the left of
                            // 0, so that tiles still cover the left edge.
                            double localStartX = componentWidth / 2 - imageWidth / 2;
                            if (localStartX < 0) {
                                pattern.setAttribute(SvgNames.xAttr, String.valueOf(localStartX /
                                        actualWidth));
                            } else {
                                // For example, localStartX = 100 - 30 = 70 and ceil(70 / 60) = 2
                                // give 70 - 120 = -50. Tiles then start at -50, 10 and 70, and x
                                // is written as -0.25.
                                double repeatCountX = Math.ceil(localStartX / imageWidth);
                                localStartX -= (repeatCountX * imageWidth);
                                pattern.setAttribute(SvgNames.xAttr, String.valueOf(localStartX /
                                        actualWidth));
                            }
                        }
                    } else if (backgroundImage.getHorizontalAlignment()
                            .equals(BackgroundImage.BackgroundImageAlignment.END)) {
                        // END alignment moves the origin by the whole extra length, for example
                        // -40 / 200 = -0.2 when repeating.
                        pattern.setAttribute(SvgNames.xAttr, String.valueOf(extraLength / actualWidth));
                    }

                    // The vertical pass mirrors the horizontal one, using heights and the vertical
                    // alignment.
                    if (repeatY) {
                        double repeatCountY = Math.ceil(componentHeight / imageHeight);
                        extraLength = componentHeight - (repeatCountY * imageHeight);
                    } else {
                        extraLength = componentHeight - imageHeight;
                    }

                    if (backgroundImage.getVerticalAlignment().equals(BackgroundImage.BackgroundImageAlignment.CENTER)) {
                        if (!repeatY) {
                            pattern.setAttribute(SvgNames.yAttr,
                                    String.valueOf((extraLength / 2) / actualHeight));
                        } else {
                            double localStartY = componentHeight / 2 - imageHeight / 2;
                            if (localStartY < 0) {
                                pattern.setAttribute(SvgNames.yAttr, String.valueOf(localStartY /
                                        actualHeight));
                            } else {
                                double repeatCountY = Math.ceil((localStartY / imageHeight));
                                localStartY = localStartY - (repeatCountY * imageHeight);
                                pattern.setAttribute(SvgNames.yAttr, String.valueOf(localStartY /
                                        actualHeight));
                            }
                        }
                    } else if (backgroundImage.getVerticalAlignment().equals(BackgroundImage.BackgroundImageAlignment.END)) {
                        pattern.setAttribute(SvgNames.yAttr, String.valueOf(extraLength / actualHeight));
                    }
                    break;
            }


            // The media subtype is the text after the file path's last dot, so photo.png gives
            // "data:image/png;base64,".
            String imageType =
                    "data:image/" + image.getFilePath().substring(image.getFilePath().lastIndexOf(".") + 1) +
                            ";base64,";


            // The whole image file is read and embedded, so the size of the output grows with the
            // size of the image.
            String imageEncoded =
                    Base64.getEncoder().encodeToString(FileUtils
                            .readFileBytes(image.getFilePath()));
            imageElement.setAttribute(SvgNames.hrefAttr, imageType + imageEncoded,
                    Namespace.getNamespace(SvgNames.xlinkPrefix, SvgNames.xlinkNamespaceUri));

            // The pattern draws the image through a use element that points at the image element's
            // id, so the image must stay in defs under that id.
            Element use = new Element(SvgNames.useElement);
            use.setNamespace(defs.getNamespace());
            use.setAttribute(SvgNames.hrefAttr, "#" + imageElementId,
                    Namespace.getNamespace(SvgNames.xlinkPrefix, SvgNames.xlinkNamespaceUri));

            pattern.addContent(use);
            // The image element is added to defs ahead of the pattern that refers to it.
            defs.addContent(imageElement);
            defs.addContent(pattern);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Computes the image's pixel offset inside the container from its alignment. With a container
     * 200 wide and an image 50 wide, BEGINNING gives 0, CENTER gives 75 and END gives 150. An
     * alignment not listed leaves 0.
     */
    public static void setImageOffset(Element imageElement, BackgroundImage bgImage,
                                      Size bgImageSize, Size containerSize) {
        double startX = 0, startY = 0;
        switch (bgImage.getHorizontalAlignment()) {
            case BEGINNING:
                startX = 0;
                break;
            case CENTER:
                startX = (containerSize.width / 2) - (bgImageSize.width / 2);
                break;
            case END:
                startX = containerSize.width - bgImageSize.width;
                break;
        }

        switch (bgImage.getVerticalAlignment()) {
            case BEGINNING:
                startY = 0;
                break;
            case CENTER:
                startY = (containerSize.height / 2) - (bgImageSize.height / 2);
                break;
            case END:
                startY = containerSize.height - bgImageSize.height;
                break;
        }

        // These overwrite the x and y of 0 that appendPattern set earlier.
        imageElement.setAttribute(SvgNames.xAttr, startX + "px");
        imageElement.setAttribute(SvgNames.yAttr, startY + "px");
    }

    /**
     * Whether a rect with one rx/ry draws the border's corners: all four radii are equal.
     * Otherwise the border is drawn as the rounded-rectangle path of getPathData.
     */
    static boolean hasEqualRadii(BorderStyle border) {
        double r = border.getTopLeftRadius();
        return r == border.getTopRightRadius() && r == border.getBottomRightRadius()
                && r == border.getBottomLeftRadius();
    }

    /**
     * Builds the path data for the component's rounded-rectangle outline from the first subpath of
     * toRoundedRectPath. Each command is followed by a space, so the result ends with a trailing
     * space.
     */
    public static String getPathData(CanvasComponentModel component) {
        PathModel path = (PathModel)toRoundedRectPath(component);

        String data = "";
        for (JPPathElement mJpPathElement : path.getSubPaths().get(0).getElements()) {
            data = data.concat(SvgExporter.pathElementToData(mJpPathElement)) + " ";
        }

        return data;
    }

    /**
     * Draws a shape by referencing the element whose id is pathId with use elements, and returns
     * their group, or null when pathElement is null. The first use carries the colour or gradient
     * fill. A second use with the pattern fill follows when a background image is active.
     */
    public static Element createShapeGroup(Element pathElement,
                                           Element path,
                                           CanvasComponentModel component,
                                           String pathId,
                                           Element defs,
                                           Namespace ns, SvgContext context) {

        if (pathElement != null) {
            boolean isPatternFill =
                    component.getStyle().getBackgroundStyle() != null &&
                            component.getStyle().getBackgroundStyle().hasBackgroundImage() &&
                            !component.getStyle().getBackgroundStyle().isImageDisabled();
            boolean isFill = component.getStyle().getBackgroundStyle() != null &&
                    !component.getStyle().getBackgroundStyle().isNone();
            List<Element> elements = new ArrayList<>();
            // The xlink href must point at an element carrying pathId, which the caller has to
            // provide in the document.
            Element child = new Element(SvgNames.useElement);
            child.setNamespace(ns);
            child.setAttribute(SvgNames.hrefAttr, "#" + pathId,
                    Namespace.getNamespace(SvgNames.xlinkPrefix, SvgNames.xlinkNamespaceUri));
            applyFill(child, component, defs);
            elements.add(child);

            if (isPatternFill) {
                Element patternFill = new Element(SvgNames.useElement);
                patternFill.setNamespace(ns);
                patternFill.setAttribute(SvgNames.hrefAttr, "#" + pathId,
                        Namespace.getNamespace(SvgNames.xlinkPrefix, SvgNames.xlinkNamespaceUri));
                applyPatternFill(patternFill, component, defs);
                elements.add(patternFill);
            }

            // The stroke goes only on the last use, the pattern use when it exists, so the border
            // is drawn above the image and appears once.
            applyStroke(elements.get(elements.size() - 1), component);

            Element ret = new Element(SvgNames.groupElement);
            ret.setNamespace(ns);
            ret.getChildren().addAll(elements);

            // Rotation, blend mode and effects are applied to the group so that they cover both
            // fill layers together.
            applyRotation(ret, component);

            // Opacity is set on each use separately, and the group itself gets no opacity.
            for (Element element : elements) {
                applyOpacity(element, component);
            }

            applyBlendMode(ret, component);
            applyEffects(ret, component, defs, context, ns);
            return ret;

        } else {
            return null;
        }
    }

    /**
     * Converts the transparency percentage to an SVG opacity. A transparency of 30 gives 0.7, and
     * a value of 0 or less writes nothing.
     */
    static void applyOpacity(Element pathElement, CanvasComponentModel component) {
        if (component.getStyle().getOpacity().getTransparency() > 0) {
            pathElement.setAttribute(SvgNames.opacityAttr,
                    String.valueOf(((double)100 - (double)component.getStyle().getOpacity().getTransparency()) / 100));
        }
    }

    /**
     * Builds a filter from the component's effects and adds it to defs with id buildId plus
     * "_effects". Both the filter and the reference to it are written only when the filter has
     * child elements, so an empty filter is never referenced.
     */
    static void applyEffects(Element pathElement,
                             CanvasComponentModel component,
                             Element defs,
                             SvgContext context, Namespace namespace) {
        if (component.getStyle().getEffectStyle() != null &&
                !component.getStyle().getEffectStyle().getEffects().isEmpty()) {
            Element shadowFilter =
                    EffectsExporter.buildFilterElement(component.getStyle().getEffectStyle(), context,
                            component, namespace);
            shadowFilter.setAttribute(SvgNames.ID,
                    SvgExporter.buildId(component) +
                            "_effects");
            if (!shadowFilter.getChildren().isEmpty()) {
                defs.addContent(shadowFilter);
                pathElement.setAttribute(SvgNames.filterElement, "url(#" + buildId(component) +
                        "_effects)");
            }
        }
    }


    /**
     * Context passed between each object as the iterating process goes through the objects.
     *
     */
    public static class SvgContext {

        /** Bounds collected during the export */
        public Bounds bounds = null;
    }
}
