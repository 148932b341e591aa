/*
 * Converts the computed SVG styling of Batik DOM elements into the editor model's style objects:
 * solid, gradient and pattern fills, strokes, fonts, text color, opacity and blend mode. It also
 * walks the primitives of a referenced filter. Each public method reads Batik computed CSS values
 * through CSSUtilities, resolves url(#id) references and builds gradient paints through the
 * BridgeContext, and writes into the style of the site cast to AbstractStyledComponent. Opacity is
 * stored throughout as a 0–100 transparency, round((1 − opacity) × 100), so opacity 0.25 becomes
 * 75. Every public method catches any Exception and prints one line, so a failure part way keeps
 * the setters already run and skips the rest.
 */
package com.synezo.evc.utils.svg;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.path.PathGeometry;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.svg.SvgNames;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.StrokeStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradient;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.fonts.FontDescriptor;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.anim.dom.SVGOMElement;
import org.apache.batik.anim.dom.SVGOMFEColorMatrixElement;
import org.apache.batik.anim.dom.SVGOMFEFloodElement;
import org.apache.batik.anim.dom.SVGOMFEGaussianBlurElement;
import org.apache.batik.anim.dom.SVGOMFEMorphologyElement;
import org.apache.batik.anim.dom.SVGOMFEOffsetElement;
import org.apache.batik.anim.dom.SVGOMFilterElement;
import org.apache.batik.anim.dom.SVGOMGradientElement;
import org.apache.batik.anim.dom.SVGOMImageElement;
import org.apache.batik.anim.dom.SVGOMPatternElement;
import org.apache.batik.anim.dom.SVGOMStopElement;
import org.apache.batik.anim.dom.SVGOMUseElement;
import org.apache.batik.bridge.Bridge;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.CSSUtilities;
import org.apache.batik.bridge.PaintBridge;
import org.apache.batik.css.engine.SVGCSSEngine;
import org.apache.batik.css.engine.value.ComputedValue;
import org.apache.batik.css.engine.value.ListValue;
import org.apache.batik.css.engine.value.Value;
import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.RadialGradientPaint;
import org.apache.batik.gvt.ShapeNode;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.svg.SVGTransformable;

/**
 * Holds only static methods and no fields; all reference resolution and paint creation goes
 * through the BridgeContext each caller passes in.
 */
public class SvgStyleApplier {
    /**
     * This method gets fill properties
     * 
     * @param site    generated ModelElement that will store the data from our
     *                svgFile
     * @param element the svgElement from which the properties are collected
     */
    public static void applyFill(ModelElement site, SVGOMElement element, boolean parseGradient, boolean parsePattern, BridgeContext bridgeContext) {
        // The whole body sits in one try, so a site that is not an AbstractStyledComponent, or a
        // fill value without RGB components, ends in the printed message with the remaining
        // properties unset.
        try {
            Value fill = CSSUtilities.getComputedStyle(element, SVGCSSEngine.FILL_INDEX);
            Value opacity = CSSUtilities.getComputedStyle(element, SVGCSSEngine.FILL_OPACITY_INDEX);
            Value rule = CSSUtilities.getComputedStyle(element, SVGCSSEngine.FILL_RULE_INDEX);
            // A url(#id) fill is resolved to its element. A gradient is used only when
            // parseGradient is set, and a pattern only when parsePattern is set. Any other
            // referenced element, or a cleared flag, leaves the background style untouched.
            if (fill.getPrimitiveType() == CSSPrimitiveValue.CSS_URI) {
                Element e = bridgeContext.getReferencedElement((Element) element, fill.getStringValue());
                if (e instanceof SVGOMGradientElement && parseGradient) {
                    // The fill opacity is handed to createGradient, which records it as the
                    // gradient-wide transparency for linear gradients.
                    double o = opacity.getFloatValue();
                    Gradient g = createGradient(site, (SVGOMGradientElement) e, element, o, bridgeContext);
                    // A null gradient, returned when the bridge produced neither a linear nor a
                    // radial paint, leaves the existing background as it was.
                    if (g != null) {
                        ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setBackgroundGradient(g);
                        ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setFillType(1);
                        ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setDisabledColor(false);
                    }
                } else if (e instanceof SVGOMPatternElement && parsePattern) {
                    float o = opacity.getFloatValue();
                    BackgroundImage b = createPatternImage(site, (SVGOMPatternElement) e, element, o, bridgeContext);
                    // A pattern image replaces the color fill, so the image is enabled and the
                    // color disabled.
                    if (b != null) {
                        ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setImage(b);
                        ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setDisabledImage(false);
                        ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setDisabledColor(true);
                    }
                }
            } else {
                // The raw fill attribute is checked before the computed value. An explicit
                // fill="none" on this element disables both color and image, while a "none" that
                // only comes through the cascade disables just the color.
                if (element.getAttribute(SvgNames.fillAttr).equals("none")) {
                    ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setDisabledColor(true);
                    ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setDisabledImage(true);
                } else if (fill.getCssText().equals("none")) ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setDisabledColor(true);
                else {
                    // Each channel is cast from float to int, which truncates, so 127.9 becomes
                    // 127.
                    EVCColor color = new EVCColor((int) fill.getRed().getFloatValue(), (int) fill.getGreen().getFloatValue(), (int) fill.getBlue().getFloatValue());
                    // Alpha is set only when opacity differs from 1; for example, fill-opacity 0.4
                    // gives round(0.6 × 100) = 60.
                    if (opacity.getFloatValue() != 1) color.setAlpha((int) Math.round((1.0 - opacity.getFloatValue()) * 100.));
                    ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setColor(color);
                    ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setFillType(BackgroundStyle.COLOR);
                    ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setDisabledColor(false);
                }
            }
            // Only evenodd changes the rule; nonzero leaves whatever fill rule the style already
            // had.
            if(rule!=null)
                if (rule.getCssText().equals(SvgNames.evenoddValue))
                    ((AbstractStyledComponent) site).getStyle().getBackgroundStyle().setFillRule(BackgroundStyle.FillRule.EVEN_ODD);
        } catch (Exception e) {
            System.out.println("PATH fill parsing error");
        }
    }

    /**
     * Reduces an SVG pattern to one positioned background image, placed inside the bounds of the
     * path's subpaths. It returns null when the first use or image child is not, and does not
     * reference, an embedded image the converter can decode.
     */
    private static BackgroundImage createPatternImage(ModelElement site, SVGOMPatternElement pattern, SVGOMElement element, float opacity, BridgeContext bridgeContext) {
        BackgroundImage image = null;
        NodeList temp = pattern.getChildNodes();
        Element e = null;
        // The site is cast to PathModel. Any other ModelElement throws here, and the exception ends
        // up in applyFill's catch.
        Bounds b = PathUtils.getSubpathBounds(((PathModel) site).getSubPaths());
        // Width and height are rounded here, and the image box is rounded later, so the equality
        // tests between them compare whole numbers; for example, 199.6 becomes 200.
        double width = Math.round(b.width);
        double height = Math.round(b.height);
        AffineTransform t = new AffineTransform();
        String units = pattern.getAttribute(SvgNames.patternUnitsAttr);
        double transX = 0, transY = 0;
        // A missing or unreadable x or y leaves that pattern offset at 0.
        try {
            transX = pattern.getX().getBaseVal().getValue();
            transY = pattern.getY().getBaseVal().getValue();
        } catch (Exception ex) {
        }
        // Outside userSpaceOnUse the offset is a fraction of the bounds, so x=0.1 on a 200-wide
        // path translates by 20.
        if (!units.equalsIgnoreCase("userSpaceOnUse")) {
            transX = transX * width;
            transY = transY * height;
        }
        t.translate(transX, transY);
        // Only the first use or image child is taken. The break runs after either branch, and
        // every other child type reaches the continue.
        for (int i = 0; i < temp.getLength(); i++) {
            if (temp.item(i) instanceof SVGOMUseElement) {
                String id = ((SVGOMUseElement) temp.item(i)).getHref().getBaseVal();
                e = bridgeContext.getReferencedElement((Element) temp.item(i), id);
                // The use element's own transform is folded into the pattern offset, so the image
                // box is moved by both.
                if (temp.item(i) instanceof SVGTransformable) {
                    t = SvgLoader.accumulateTransform((SVGOMElement) temp.item(i), t);
                }
            } else if (temp.item(i) instanceof SVGOMImageElement) {
                e = (SVGOMImageElement) temp.item(i);
            } else
                continue;
            break;
        }
        // A use that points at anything other than an image, or no matching child at all, leaves
        // image null.
        if (e instanceof SVGOMImageElement) {
            SVGOMImageElement img = (SVGOMImageElement) e;
            // A decoding failure yields null, and the method then returns null.
            ImageFile image_resource = new SvgImageConverter().decodeEmbeddedImage(img, bridgeContext);
            if (image_resource != null) {
                // A missing width or height falls back to the full bounds size.
                double imgWidth = width;
                try {
                    imgWidth = img.getWidth().getBaseVal().getValue();
                } catch (Exception ex) {
                }
                double imgHeight = height;
                try {
                    imgHeight = img.getHeight().getBaseVal().getValue();
                } catch (Exception ex) {
                }
                // The default x centers the image horizontally within the bounds; for example,
                // bounds 200 wide and an image 50 wide give 75.
                double xCoord = width / 2. - imgWidth / 2.;
                try {
                    xCoord = img.getX().getBaseVal().getValue();
                } catch (Exception ex) {
                }
                double yCoord = height / 2. - imgWidth / 2.;
                try {
                    yCoord = img.getY().getBaseVal().getValue();
                } catch (Exception ex) {
                }
                // The image rectangle is pushed through the accumulated transform and replaced by
                // the axis-aligned box around the result, so a rotation enlarges the width and
                // height.
                if (t != null) {
                    org.eclipse.gef.geometry.planar.Rectangle r = new org.eclipse.gef.geometry.planar.Rectangle(xCoord, yCoord, imgWidth, imgHeight);
                    Polygon p = r.getTransformed(t);
                    xCoord = p.getBounds().getTopLeft().x;
                    yCoord = p.getBounds().getTopLeft().y;
                    imgWidth = p.getBounds().getWidth();
                    imgHeight = p.getBounds().getHeight();
                }
                // The preserveAspectRatio of the pattern element, not of the image, drives both
                // the type and the alignment below.
                String aspectRatio = pattern.getAttribute("preserveAspectRatio");
                BackgroundImage.BackgroundImageType type = BackgroundImage.BackgroundImageType.NO_REPEAT;
                // With objectBoundingBox content units the image box is given in fractions of the
                // bounds; for example, x 0.25 and width 0.5 on a 200-wide path give x 50 and width
                // 100.
                if (pattern.getAttribute(SvgNames.patternContentUnitsAttr).equalsIgnoreCase("objectBoundingBox")) {
                    xCoord = xCoord * width;
                    yCoord = yCoord * height;
                    imgWidth = imgWidth * width;
                    imgHeight = imgHeight * height;
                }
                // Rounding happens after all transforming and scaling, so the tests against width,
                // height and zero below compare whole numbers.
                xCoord = Math.round(xCoord);
                yCoord = Math.round(yCoord);
                imgWidth = Math.round(imgWidth);
                imgHeight = Math.round(imgHeight);

                // userSpaceOnUse always tiles. Otherwise preserveAspectRatio decides, and null
                // means it named none of none, meet or slice. An absent attribute is one such
                // case, because DOM getAttribute returns an empty string for it.
                if (units.equalsIgnoreCase("userSpaceOnUse"))
                    type = BackgroundImage.BackgroundImageType.REPEAT;
                else

                    type = parseImageType(aspectRatio);
                // Without an aspect keyword the type is inferred from the pattern's own width and
                // height, each defaulting to 1 when unreadable.
                if (type == null) {
                    float widthParam = 1;
                    try {
                        widthParam = pattern.getWidth().getBaseVal().getValue();
                    } catch (Exception ex) {
                    }
                    float heightParam = 1;
                    try {
                        heightParam = pattern.getHeight().getBaseVal().getValue();
                    } catch (Exception ex) {
                    }
                    // When both tile dimensions are at least 1, an image filling the box's shorter
                    // side gives CONTAIN, and one filling only the longer side gives STRETCH. For
                    // example, a 300×200 box with a 200-high image gives CONTAIN. If neither side
                    // matches, type stays null.
                    if (widthParam >= 1 && heightParam >= 1) {
                        if (width >= height) {
                            if (imgHeight == height)
                                type = BackgroundImage.BackgroundImageType.CONTAIN;
                            else if (imgWidth == width)
                                type = BackgroundImage.BackgroundImageType.STRETCH;
                        } else {
                            if (imgWidth == width)
                                type = BackgroundImage.BackgroundImageType.CONTAIN;
                            else if (imgHeight == height)
                                type = BackgroundImage.BackgroundImageType.STRETCH;
                        }
                    } else {
                        // Here at least one tile dimension is below 1. A full-width tile repeats
                        // vertically, a full-height tile horizontally, and smaller tiles repeat
                        // both ways; for example, width 1 and height 0.25 gives REPEAT_Y.
                        if (widthParam == 1)
                            type = BackgroundImage.BackgroundImageType.REPEAT_Y;
                        else if (heightParam == 1)
                            type = BackgroundImage.BackgroundImageType.REPEAT_X;
                        else
                            type = BackgroundImage.BackgroundImageType.REPEAT;
                    }
                }
                // These CENTER values are overwritten by parseAlignment just below; a null result
                // from it falls back to the position test.
                BackgroundImage.BackgroundImageAlignment alignX = BackgroundImage.BackgroundImageAlignment.CENTER;
                BackgroundImage.BackgroundImageAlignment alignY = BackgroundImage.BackgroundImageAlignment.CENTER;
                alignX = parseAlignment(aspectRatio, "x");
                if (alignX == null) {
                    // The fallback reads the rounded placement: x 0 is BEGINNING, and a right edge
                    // on the bounds is END, such as x 150 plus width 50 in a 200-wide box.
                    // Anything else is CENTER.
                    if (xCoord == 0)
                        alignX = BackgroundImage.BackgroundImageAlignment.BEGINNING;
                    else if (xCoord + imgWidth == width)
                        alignX = BackgroundImage.BackgroundImageAlignment.END;
                    else
                        alignX = BackgroundImage.BackgroundImageAlignment.CENTER;
                }
                alignY = parseAlignment(aspectRatio, "y");
                if (alignY == null) {
                    if (yCoord == 0)
                        alignY = BackgroundImage.BackgroundImageAlignment.BEGINNING;
                    else if (yCoord + imgHeight == height)
                        alignY = BackgroundImage.BackgroundImageAlignment.END;
                    else
                        alignY = BackgroundImage.BackgroundImageAlignment.CENTER;
                }
                // Pattern transparency uses the same 0–100 scale as fills, so opacity 0.8 gives
                // 20.
                image = new BackgroundImage(image_resource, type);
                image.setHorizontalAlignment(alignX);
                image.setVerticalAlignment(alignY);
                image.setAlpha((int) Math.round((1.0 - opacity) * 100.));
            }
        }
        return image;
    }

    /**
     * Maps a preserveAspectRatio string by case-insensitive substring. none wins over meet and
     * slice, and both meet and slice become STRETCH. Null, or text with none of these words,
     * returns null so the caller infers the type.
     */
    private static BackgroundImage.BackgroundImageType parseImageType(String aspectRatio) {

        BackgroundImage.BackgroundImageType type = null;
        if (aspectRatio != null) {
            aspectRatio = aspectRatio.toLowerCase();
            if (aspectRatio.contains("none"))
                type = BackgroundImage.BackgroundImageType.NO_REPEAT;
            else if (aspectRatio.contains("meet"))
                type = BackgroundImage.BackgroundImageType.STRETCH;
            else if (aspectRatio.contains("slice"))
                type = BackgroundImage.BackgroundImageType.STRETCH;
        }
        return type;
    }

    /**
     * Reads one axis's alignment from a preserveAspectRatio value. "xMidYMax" is lowercased to
     * "xmidymax", so for axis "y" it finds "ymax" and returns END. A string without the axis
     * letter returns null, as does one with the letter but no min, mid or max suffix for it.
     */
    private static BackgroundImage.BackgroundImageAlignment parseAlignment(String aspectRatio, String axis) {
        BackgroundImage.BackgroundImageAlignment alignment = null;
        if (aspectRatio != null) {
            aspectRatio = aspectRatio.toLowerCase();
            if (aspectRatio.contains(axis)) {
                // A "none" counts here only when the axis letter also appears somewhere in the
                // string.
                if (aspectRatio.contains(axis + "min") || aspectRatio.contains("none")) {
                    alignment = BackgroundImage.BackgroundImageAlignment.BEGINNING;
                } else if (aspectRatio.contains(axis + "mid")) {
                    alignment = BackgroundImage.BackgroundImageAlignment.CENTER;
                } else if (aspectRatio.contains(axis + "max")) {
                    alignment = BackgroundImage.BackgroundImageAlignment.END;
                }
            }
        }
        return alignment;
    }

    /**
     * Maps stroke color, opacity, width and dash pattern onto the border style, then maps cap and
     * join onto the stroke style when the site has one.
     */
    public static void applyStroke(ModelElement site, SVGOMElement element, BridgeContext bridgeContext) {
        try {

            Value stroke = CSSUtilities.getComputedStyle(element, SVGCSSEngine.STROKE_INDEX);
            Value strokeOpacity = CSSUtilities.getComputedStyle(element, SVGCSSEngine.STROKE_OPACITY_INDEX);
            Value strokeWidth = CSSUtilities.getComputedStyle(element, SVGCSSEngine.STROKE_WIDTH_INDEX);
            Value strokeDash = CSSUtilities.getComputedStyle(element, SVGCSSEngine.STROKE_DASHARRAY_INDEX);
            // A stroke of none hides the border and sets its width to 0; any other value is read
            // as an RGB color with the usual 0–100 transparency.
            if (!stroke.getCssText().equals("none")) {
                EVCColor color = new EVCColor((int) stroke.getRed().getFloatValue(), (int) stroke.getGreen().getFloatValue(), (int) stroke.getBlue().getFloatValue());
                if (strokeOpacity.getFloatValue() != 1)
                    color.setAlpha((int) Math.round((1.0 - strokeOpacity.getFloatValue()) * 100.));
                ((AbstractStyledComponent) site).getStyle().getBorderStyle().setHidden(false);
                ((AbstractStyledComponent) site).getStyle().getBorderStyle().setColor(color);
                ((AbstractStyledComponent) site).getStyle().getBorderStyle().setWidth(Double.valueOf(strokeWidth.getFloatValue()));
                ((AbstractStyledComponent) site).getStyle().getBorderStyle().setStyle(1);
                // Only a computed value wrapping a list is examined. One entry, a first dash equal
                // to the stroke width, or a first dash below 1 give code 2, for example "4 4" at
                // width 4 or "0.5 3". Any other pair, such as "6 3" at width 1, and longer lists
                // give code 3.
                if (strokeDash instanceof ComputedValue) {
                    ListValue dashArray = (ListValue) ((ComputedValue) strokeDash).getComputedValue();
                    if (dashArray.getLength() == 1)
                        ((AbstractStyledComponent) site).getStyle().getBorderStyle().setStyle(2);
                    else if ((dashArray.getLength() == 2) && (dashArray.item(0).getFloatValue() == strokeWidth.getFloatValue()))
                        ((AbstractStyledComponent) site).getStyle().getBorderStyle().setStyle(2);
                    else if ((dashArray.getLength() == 2) && (dashArray.item(0).getFloatValue() < 1))
                        ((AbstractStyledComponent) site).getStyle().getBorderStyle().setStyle(2);
                    else if (dashArray.getLength() == 2)
                        ((AbstractStyledComponent) site).getStyle().getBorderStyle().setStyle(3);
                    else if (dashArray.getLength() > 2)
                        ((AbstractStyledComponent) site).getStyle().getBorderStyle().setStyle(3);
                }

            } else {
                ((AbstractStyledComponent) site).getStyle().getBorderStyle().setHidden(true);
                ((AbstractStyledComponent) site).getStyle().getBorderStyle().setWidth(Double.valueOf(0));
            }
            // Cap and join are written only when the style already owns a StrokeStyle; none is
            // created here.
            if (((AbstractStyledComponent) site).getStyle().getStrokeStyle() != null) {
                StrokeStyle style = ((AbstractStyledComponent) site).getStyle().getStrokeStyle();

                // line-cap
                Value strokeLinecap = CSSUtilities.getComputedStyle(element, SVGCSSEngine.STROKE_LINECAP_INDEX);
                // line-join
                Value strokeLinejoin = CSSUtilities.getComputedStyle(element, SVGCSSEngine.STROKE_LINEJOIN_INDEX);
                // Any cap other than round or butt maps to SQUARE.
                if (strokeLinecap.getStringValue().equals("round"))
                    style.setCapProperty(StrokeStyle.CAP_PROPERTIES.ROUND);
                else if (strokeLinecap.getStringValue().equals("butt"))
                    style.setCapProperty(StrokeStyle.CAP_PROPERTIES.BUTT);
                else
                    style.setCapProperty(StrokeStyle.CAP_PROPERTIES.SQUARE);
                // Only bevel and round are mapped; any other join leaves the join property as it
                // was.
                if (strokeLinejoin.getStringValue().equals("bevel")) {
                    style.setJoinProperty(StrokeStyle.JOIN_PROPERTIES.BEVEL);
                } else if ((strokeLinejoin.getStringValue().equals("round"))) {
                    style.setJoinProperty(StrokeStyle.JOIN_PROPERTIES.ROUND);
                }


            }
        } catch (Exception e) {
            System.out.println("stroke parsing error");
        }
    }

    /**
     * Builds the model gradient by letting Batik's PaintBridge create the AWT paint, then copies
     * that paint's stops and geometry. It returns null when the element has no paint bridge, or
     * when the paint is neither a linear nor a radial gradient.
     */
    public static Gradient createGradient(ModelElement site, SVGOMGradientElement filter, SVGOMElement element, double opacity, BridgeContext bridgeContext) {

        Gradient gradient = null;
        Bridge bridge = bridgeContext.getBridge(filter);
        NodeList nl = filter.getChildNodes();
        // Stops without an offset attribute are given "0" directly in the DOM before the paint is
        // created, so the change stays on the document.
        for (int i = 0; i < nl.getLength(); i++) {
            Node temp = nl.item(i);
            if (temp instanceof SVGOMStopElement)
                if (((SVGOMStopElement) temp).getAttribute("offset").isEmpty())
                    ((SVGOMStopElement) temp).setAttribute("offset", "0");
        }
        if (bridge != null && bridge instanceof PaintBridge) {
            // A new, empty ShapeNode is passed as the paint target, and the opacity is narrowed to
            // float.
            Paint paint = ((PaintBridge) bridge).createPaint(bridgeContext, filter, element, new ShapeNode(), (float) opacity);
            if (paint instanceof LinearGradientPaint) {
                LinearGradientPaint paint2 = (LinearGradientPaint) paint;
                gradient = new LinearGradient();
                // The gradient-wide transparency records the fill opacity, so 0.5 gives 50; the
                // radial branch sets no such value.
                gradient.setValue((int) Math.round((1 - opacity) * 100.));
                List<Gradient.ColorStop> stops = new ArrayList<>();
                for (int i = 0; i < paint2.getColors().length; i++) {
                    Color color = paint2.getColors()[i];
                    double offset = paint2.getFractions()[i];
                    EVCColor col = new EVCColor(color.getRed(), color.getGreen(), color.getBlue());
                    // AWT alpha runs from 0 to 255, so it is scaled to 0–1 first: alpha 64 gives
                    // round((1 − 64/255) × 100) = 75.
                    col.setAlpha((int) Math.round((1 - (double) color.getAlpha() / 255) * 100.));

                    Gradient.ColorStop stop = new Gradient.ColorStop(col, offset);
                    stops.add(stop);
                }
                gradient.setStops(stops);
                // Any units other than userSpaceOnUse, objectBoundingBox included, copy the
                // paint's start and end points unchanged.
                if ((filter.getAttribute(SvgNames.gradientUnitsAttr)) == null || !(filter.getAttribute(SvgNames.gradientUnitsAttr).equals(SvgNames.userSpaceOnUseValue))) {
                    ((LinearGradient) gradient).setStart(new Position(paint2.getStartPoint().getX(), paint2.getStartPoint().getY()));
                    ((LinearGradient) gradient).setEnd(new Position(paint2.getEndPoint().getX(), paint2.getEndPoint().getY()));
                } else {
                    // In user space the points are made relative to the site: they are shifted by
                    // its top-left corner, then divided by its size.
                    Position startCoords = new Position(paint2.getStartPoint().getX(), paint2.getStartPoint().getY());
                    Position endCoords = new Position(paint2.getEndPoint().getX(), paint2.getEndPoint().getY());
                    // Sites that are not paths use the component's own size and position.
                    Size s = ((AbstractStyledComponent) site).getSize();
                    Position p = new Position(((AbstractStyledComponent) site).getPosition());
                    // For a path, the subpath bounds replace the component's size and position.
                    if (site instanceof PathModel) {
                        Bounds b = PathUtils.getSubpathBounds(((PathModel) site).getSubPaths());
                        s = b.getSize();
                        p = new Position(b.getTopLeft());

                    }
                    startCoords.translate(-p.x, -p.y);
                    endCoords.translate(-p.x, -p.y);
                    // For example, bounds at (100, 50) of size 200×100 move a start of (150, 50)
                    // to (50, 0), and scaling turns that into (0.25, 0).
                    startCoords.scale(1 / s.width, 1 / s.height);
                    endCoords.scale(1 / s.width, 1 / s.height);
                    ((LinearGradient) gradient).setStart(startCoords);
                    ((LinearGradient) gradient).setEnd(endCoords);
                }
            } else if (paint instanceof RadialGradientPaint) {
                // Radial stops are copied the same way as linear ones, with AWT alpha turned into
                // the 0–100 transparency.
                RadialGradientPaint paint2 = (RadialGradientPaint) paint;
                gradient = new RadialGradient();
                List<Gradient.ColorStop> stops = new ArrayList<>();
                for (int i = 0; i < paint2.getColors().length; i++) {
                    Color color = paint2.getColors()[i];
                    double offset = paint2.getFractions()[i];
                    EVCColor col = new EVCColor(color.getRed(), color.getGreen(), color.getBlue());
                    col.setAlpha((int) Math.round((1 - (double) color.getAlpha() / 255) * 100.));
                    Gradient.ColorStop stop = new Gradient.ColorStop(col, offset);
                    stops.add(stop);
                }
                gradient.setStops(stops);
                //La opacidad no se utiliza
                if ((filter.getAttribute(SvgNames.gradientUnitsAttr)) == null || !(filter.getAttribute(SvgNames.gradientUnitsAttr).equals(SvgNames.userSpaceOnUseValue))) {
                    ((RadialGradient) gradient).setCenter(new Position(paint2.getCenterPoint().getX(), paint2.getCenterPoint().getY()));
                    ((RadialGradient) gradient).setRadius(paint2.getRadius());
                } else {
                    Position center = new Position(paint2.getCenterPoint().getX(), paint2.getCenterPoint().getY());
                    Size s = ((AbstractStyledComponent) site).getSize();
                    Position p = new Position(((AbstractStyledComponent) site).getPosition());
                    if (site instanceof PathModel) {
                        Bounds b = PathUtils.getSubpathBounds(((PathModel) site).getSubPaths());
                        s = b.getSize();
                        p = new Position(b.getTopLeft());

                    }


                    // The paint's AWT transform is rebuilt as a GEF transform from the same six
                    // matrix entries, so the center and radius can be mapped with GEF points.
                    java.awt.geom.AffineTransform aTran = paint2.getTransform();
                    AffineTransform transform = new AffineTransform(aTran.getScaleX(), aTran.getShearY(), aTran.getShearX(), aTran.getScaleY(), aTran.getTranslateX(), aTran.getTranslateY());
                    Point p1 = new Point(center.x, center.y); //Centro
                    Point transformedCenter = p1.getTransformed(transform);
                    center = new Position(transformedCenter.x, transformedCenter.y);
                    // The radius is the distance from the transformed center to the transformed
                    // point one radius to the right of the original center, so a scale of 2 along
                    // x doubles it.
                    Point p11 = new Point(paint2.getCenterPoint().getX() + paint2.getRadius(), paint2.getCenterPoint().getY()); //Ray edge
                    double rayValue = p11.getTransformed(transform).getDistance(GeometryUtils.toPoint(center));
                    // For example, with an identity transform, a center of (200, 100) and a radius
                    // of 50 in bounds at (100, 50) of size 200×100, the center becomes (0.5, 0.5)
                    // and the radius 50 / min(200, 100) = 0.5.
                    center.x = (-p.x + center.x) / s.width;
                    center.y = (-p.y + center.y) / s.height;
                    ((RadialGradient) gradient).setCenter(center);
                    ((RadialGradient) gradient).setRadius(rayValue / Math.min(s.width, s.height));
                }

            }
        }
        return gradient;
    }

    /**
     * This method gets font properties
     *
     * @param style       font style that receives the parsed properties
     * @param textPart    element from which the properties are collected
     * @param defaultSize size used when the element has no font size
     */
    public static void applyFontStyle(FontStyle style, Element textPart, float defaultSize, String defaultFamily) {
        // Sets the font size, then picks a face by family, weight and style through JIMFontHelper.
        // Any exception, including one from the project lookup, is printed and leaves later
        // properties unset.
        try {

            //First we obtain the style text
            Value fontFamily = CSSUtilities.getComputedStyle(textPart, SVGCSSEngine.FONT_FAMILY_INDEX);
            Value fontSize = CSSUtilities.getComputedStyle(textPart, SVGCSSEngine.FONT_SIZE_INDEX);
            Value fontWeight = CSSUtilities.getComputedStyle(textPart, SVGCSSEngine.FONT_WEIGHT_INDEX);
            Value fontStyle = CSSUtilities.getComputedStyle(textPart, SVGCSSEngine.FONT_STYLE_INDEX);
            // Letters are stripped from the CSS text before parsing, so "16px" gives font size 16
            // and size 16 × 0.75 = 12. A unit with other characters, such as "%", makes parseFloat
            // throw. An empty value sets only the size, to the default, and leaves the font size
            // alone.
            String size = fontSize.getCssText();
            if (size != null && !size.isEmpty()) {
                style.setFontSize(Float.parseFloat(size.replaceAll("[a-zA-Z]*", "")));
                style.setSize(style.getFontSize() * 0.75f);
            } else
                style.setSize(defaultSize);

            // Only a numeric weight is used; an empty value, or one that does not parse as an
            // integer, keeps 400.
            String weight = fontWeight.getCssText();
            int fontWeightValue = 400;
            if(weight!=null && !weight.isEmpty()){
                try{
                    fontWeightValue = Integer.parseInt(weight);
                }catch (NumberFormatException ex){
                    fontWeightValue = 400;
                }
            }
            String fontStyleValue = fontStyle.getCssText();
            if (fontStyleValue == null || fontStyleValue.isEmpty())
                fontStyleValue = "normal";

            String family = fontFamily.getCssText();
            // The first family in the list is used, with quotes removed and cut at the first
            // hyphen, so a quoted Roboto-Bold gives Roboto. An empty list keeps the whole CSS
            // text.
            if (fontFamily.getLength() > 0) {
                family = fontFamily.item(0).getCssText();
                if (family != null && !family.isEmpty()) {
                    family = family.replaceAll("\"", "");
                    family = family.split("-")[0];
                }
            }

            // The matcher closes over the parsed style and weight and chooses among the helper's
            // candidates. The face is then resolved against the storage of the editor's current
            // project.
            FontDescriptor candidate = JIMFontHelper.getInstance().findFont(family, false, fontWeightMatcher(fontStyleValue, fontWeightValue));
            style.setFontFace(JIMFontHelper.getInstance().resolveFace(candidate, Application.instance.getEditorManager().getProject().getStorage()));

        } catch (Exception e) {
            System.out.println("Error in font style parsing");
        }
    }

    /**
     * Builds the chooser passed to findFont. Among candidates whose guessed weight equals the
     * requested one, it returns the first whose guessed style also matches. Failing that, it
     * returns the last weight match, then the first candidate, and null for an empty list.
     */
    private static Function<List<FontDescriptor>, FontDescriptor> fontWeightMatcher(final String fontStyleValue, final int fontWeightValue){
        return fontCandidates -> {
            FontDescriptor result = null;
            for (FontDescriptor candidate : fontCandidates) {
                // The weight must match exactly, so a requested 400 skips a 300 candidate.
                if (!(FontFace.FontWeight.guessFontWeight(candidate.getStyle()).getWeight() == fontWeightValue)) continue;
                result=candidate;
                // result is overwritten by each weight match, so without a style match the last
                // one is kept.
                if(FontFace.FontStyle.guessFontStyle(candidate.getStyle()).getStyle().equalsIgnoreCase(fontStyleValue)) break;
            }
            if (result == null && !fontCandidates.isEmpty()) {
                result = fontCandidates.get(0);
            }
            return result;
        };
    }

    /**
     * Only the text color is set. A fill of none leaves the existing color, and the alpha uses the
     * 0–100 transparency scale.
     */
    public static void applyTextFill(TextStyle style, Element textPart) {
        try {
            Value fill = CSSUtilities.getComputedStyle(textPart, SVGCSSEngine.FILL_INDEX);
            Value opacity = CSSUtilities.getComputedStyle(textPart, SVGCSSEngine.FILL_OPACITY_INDEX);
            if (!fill.getCssText().equals("none")) {
                EVCColor color = new EVCColor((int) fill.getRed().getFloatValue(), (int) fill.getGreen().getFloatValue(), (int) fill.getBlue().getFloatValue());
                if (opacity.getFloatValue() != 1)
                    color.setAlpha((int) Math.round((1.0 - opacity.getFloatValue()) * 100.));
                style.setColor(color);
            }

        } catch (Exception e) {
            System.out.println("TEXT fill parsing error");
        }
    }

    /**
     * Writes the element's opacity only into an existing, enabled transparency style. Opacity 1
     * leaves its value unchanged, and 0.3 gives 70.
     */
    public static void applyOpacity(ModelElement site, Element element) {
        try {
            TransparencyStyle transparency = ((AbstractStyledComponent) site).getStyle().getTransparencyStyle();
            if (transparency != null && transparency.isEnabled()) {
                Value opacity = CSSUtilities.getComputedStyle(element, SVGCSSEngine.OPACITY_INDEX);
                if (opacity.getFloatValue() != 1)
                    transparency.setTransparency((int) Math.round((1.0 - opacity.getFloatValue()) * 100.));
            }

        } catch (Exception e) {
            System.out.println("OPACITY parsing error");
        }
    }

    /**
     * Reads mix-blend-mode from the inline style attribute text, not from computed CSS, and walks
     * up the ancestors until one declares it.
     */
    public static void applyBlendMode(ModelElement site, Element element) {
        try {
            String style = element.getAttribute(SvgNames.styleAttr);
            // The first match is taken, and \S+ also grabs a trailing semicolon, which is removed
            // next. For "fill:red; mix-blend-mode: multiply;" the result is " multiply", keeping
            // the space after the colon.
            Pattern pattern = Pattern.compile("(mix-blend-mode:\\s*(\\S+))");
            Matcher matcher = pattern.matcher(style);
            if (matcher.find()) {
                String mode = matcher.group().replaceAll("mix-blend-mode:", "").replaceAll(";", "");
                if (!mode.equals("")) {
                    // The mode is only stored when the site has a blending style.
                    if (((AbstractStyledComponent) site).getStyle().getBlendingStyle() != null)
                        ((AbstractStyledComponent) site).getStyle().getBlendingStyle().setMode(ComponentUtils.parseBlendingMode(mode));
                }
            } else {
                // With no declaration, including an element with no style attribute, the parent
                // element is tried. The recursion stops at the first match or at a parent that is
                // not an Element, such as the document node.
                if (element.getParentNode() != null && element.getParentNode() instanceof Element)
                    applyBlendMode(site, (Element) element.getParentNode());

            }
        } catch (Exception e) {
            System.out.println("BLENDING MODE parsing error");
        }

    }

    /**
     * Finds the filter from the element's computed filter property, or else from the passed
     * filterElement. It then reads the filter's primitives into local values: dilate from a
     * morphology operator, dx and dy from an offset, stdDeviation from a Gaussian blur, and a
     * color flag from flood or color-matrix primitives.
     */
    public static void applyShadowFilter(ModelElement site, SVGOMElement element, SVGOMFilterElement filterElement, BridgeContext bridgeContext) {
        try {
            Value filterVal = CSSUtilities.getComputedStyle(element, SVGCSSEngine.FILTER_INDEX);

            Element filter = null;
            double blur = 0;
            double offsetX = 0;
            double offsetY = 0;
            boolean dilate = false;
            boolean offset = false;
            boolean parseColor = false;
            // A url() filter property takes precedence over the filterElement argument. A
            // referenced element that is not a filter skips the walk.
            if (filterVal.getPrimitiveType() == CSSPrimitiveValue.CSS_URI) {
                filter = bridgeContext.getReferencedElement((Element) element, filterVal.getStringValue());
            } else if (filterElement != null) {
                filter = filterElement;
            }
            if (filter instanceof SVGOMFilterElement) {
                NodeList nl = filter.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++) {

                    Node temp = nl.item(i);
                    if (temp instanceof SVGOMFEMorphologyElement) {
                        String param = ((SVGOMFEMorphologyElement) temp).getAttribute("operator");
                        if (param.toLowerCase().contains("dilate"))
                            dilate = true;
                    } else if (temp instanceof SVGOMFEOffsetElement) {
                        offset = true;
                        // An empty dx or dy keeps 0, while a non-numeric one throws and ends in
                        // the catch.
                        if (!((SVGOMFEOffsetElement) temp).getAttribute(SvgNames.dxAttr).isEmpty())
                            offsetX = Float.parseFloat(((SVGOMFEOffsetElement) temp).getAttribute(SvgNames.dxAttr));
                        if (!((SVGOMFEOffsetElement) temp).getAttribute(SvgNames.dyAttr).isEmpty())
                            offsetY = Float.parseFloat(((SVGOMFEOffsetElement) temp).getAttribute(SvgNames.dyAttr));
                    } else if (temp instanceof SVGOMFEGaussianBlurElement) {
                        String param = ((SVGOMFEGaussianBlurElement) temp).getAttribute(SvgNames.stdDeviationAttr);
                        // A stdDeviation holding two numbers, such as "2 3", fails to parse and
                        // ends in the catch.
                        blur = Float.parseFloat(param);
                    } else if (temp instanceof SVGOMFEFloodElement) {
                        Value color = CSSUtilities.getComputedStyle((SVGOMFEFloodElement) temp, 19);
                        if (!color.getCssText().equals("none")) {
                            EVCColor col = new EVCColor((int) color.getRed().getFloatValue(), (int) color.getGreen().getFloatValue(), (int) color.getBlue().getFloatValue());
                            Value opacity = CSSUtilities.getComputedStyle((SVGOMFEFloodElement) temp, 20);
                            // Flood opacity is turned into the same 0–100 transparency, and only
                            // when it differs from 1.
                            if (opacity.getFloatValue() != 1)
                                col.setAlpha((int) Math.round((1.0 - opacity.getFloatValue()) * 100.));
                            parseColor = true;

                        }
                    } else if (temp instanceof SVGOMFEColorMatrixElement) {
                        parseColor = true;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("SHADOW filter parsing error");
        }
    }

    /**
     * This delegates unchanged to applyShadowFilter.
     */
    public static void applyFilter(ModelElement site, SVGOMElement element, SVGOMFilterElement filterElement, BridgeContext bridgeContext) {
        applyShadowFilter(site, element, filterElement, bridgeContext);
    }
}
