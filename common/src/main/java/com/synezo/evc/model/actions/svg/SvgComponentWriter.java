/*
 * Converts canvas components (rich text, inputs, ellipses, triangles, callouts and plain boxes)
 * into JDOM SVG elements. buildComponentElements first builds a text element through
 * createGroupElement, then picks a shape builder by the look-and-feel component type. A built
 * shape is appended straight to mainRoot, given an id ending in "-path", and wrapped by
 * SvgExporter.createShapeGroup, with the text placed inside that group. Every createGroupElement
 * call widens context.bounds, so the context gathers the union of all components' rotated bounds
 * across calls. Text placement combines computePaddingOffset (visible left/top border widths plus
 * enabled padding) with the baselines of the component's TextLine list.
 */
package com.synezo.evc.model.actions.svg;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.InputTextType;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.EllipseModel;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.beans.TextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Holds only static builders and no fields; all shared state travels through the SvgContext
 * argument and the mainRoot element.
 */
public class SvgComponentWriter {

    /**
     * Returns an empty list, the text element alone, or a single group that holds the text. Each
     * shape builder returns null when the component has neither a visible background nor a visible
     * border. The switch casts the component to the model class matching its look-and-feel type,
     * so an ELLIPSE, TRIANGLE or CALLOUT type on any other class fails with ClassCastException.
     */
    @SuppressWarnings({
        "null",
        "UnusedAssignment"
    })
    public static Collection<? extends Element> buildComponentElements(final RichTextModel component, SvgExporter.SvgContext context, final Namespace namespace, final Element mainRoot) {
        List<Element> result = new ArrayList<>();
        // Null when the component has no layout lines or empty text; context.bounds has still been
        // widened by then.
        Element text = createGroupElement(component, context, namespace);
        if (text != null) {
            text.setAttribute(SvgNames.ID, SvgExporter.buildId(component));
        }
        Element shapeElement = null;
        switch (component.getLnFComponentType()) {
            case ELLIPSE:
                shapeElement = createEllipse((EllipseModel)component, namespace, mainRoot);
                break;
            case TRIANGLE:
                shapeElement = createTriangle((TriangleModel)component, namespace, mainRoot);
                break;
            case CALLOUT:
                shapeElement = createCalloutShape((Callout)component, namespace, mainRoot);
                break;
            default:
                shapeElement = createRectangle(component, namespace, mainRoot);
        }
        Element group = null;
        if (shapeElement != null) {
            // the shape is added to the main root and wrapped in a group
            String pathId = SvgExporter.buildId(component) + "-path";
            shapeElement.setAttribute(SvgNames.ID, pathId);
            mainRoot.getChildren().add(shapeElement);
            // The text is passed in here for the group's use but is only attached as a child
            // afterwards, below.
            group = SvgExporter.createShapeGroup(shapeElement, text, component, pathId, mainRoot, namespace, context);
            result.add(group);
        }
        if (text != null) {
            // add text child to group
            if (group != null) {
                // Once nested, the text is not listed in the result on its own, so the caller
                // receives only the group.
                group.addContent(text);
            } else {
                // Without a shape, for example on a transparent borderless box, the bare text
                // element is the whole result.
                result.add(text);
            }
        }
        return result;
    }

    /**
     * The component must implement NamedComponent because of the cast below. Types that
     * getComponentText does not handle yield "" and therefore null. Rotation and the bounds update
     * happen before the null check, so they take effect even when no text element is returned.
     */
    public static Element createGroupElement(final CanvasComponentModel component, SvgExporter.SvgContext context, Namespace namespace) {
        final Element text = new Element(SvgNames.textElement);
        text.setNamespace(namespace);
        SvgExporter.applyRotation(text, component);

        Bounds bounds = component.getRotatedBounds();
        if (context.bounds == null) {
            context.bounds = bounds.copy();
        } else {
            context.bounds = context.bounds.union(bounds);
        }
        final String componentText = getComponentText(component);

        List<TextLine> lines = ((NamedComponent)component).getProperties2();
        if (lines == null || componentText == null || componentText.isEmpty()) {
            return null;
        }
        // Total block height is the sum of the lineHeight values; lines of 14 and 16 give 30.
        double textHeight = lines.stream().reduce(0.0, (height, textLine) -> height + textLine.lineHeight, (height1, height2) -> height1 + height2);

        Size titleOffset = computePaddingOffset(component);

        // Left alignment is the default: left edge plus padding offset, e.g. left 100 and offset
        // width 5 give "105.0".
        String x = String.valueOf(titleOffset.width + bounds.getTopLeft().x);

        // 3: right aligned, 2: centered
        if ("right".equals(component.getLookAndFeel().getTextStyle().getTextAlign())) {
            // For right alignment the width of the border, css and margin sizes combined by
            // Size.add, less the padding offset, is taken from the right edge. Right edge 300,
            // combined width 20 and offset 5 give 15, so x is 285 with anchor end.
            double textAreaWidth = component.getBorderSize().add(component.getCssSize()).add(component.getMarginSize()).width - titleOffset.width;
            x = String.valueOf(bounds.getTopRight().x - textAreaWidth);
            text.setAttribute(SvgNames.textAnchorAttr, SvgNames.textAnchorEnd);
        } else if ("center".equals(component.getLookAndFeel().getTextStyle().getTextAlign())) {
            double textAreaWidth = component.getBorderSize().add(component.getCssSize()).add(component.getMarginSize()).width - titleOffset.width;
            // For centering the leftover width is halved after the padding offset. Left 0, offset
            // 5, width 200 and textAreaWidth 15 give 5 + 180/2 = 95, anchored at the middle.
            x = String.valueOf(bounds.getTopLeft().x + titleOffset.width + (bounds.getSize().width - titleOffset.width - textAreaWidth) / 2);
            text.setAttribute(SvgNames.textAnchorAttr, SvgNames.textAnchorMiddle);
        }

        // Stays 0 for top alignment or any unrecognised verticalAlign value.
        double y = 0;
        // Available height is the bounds height less the border, css and margin heights.
        double textAreaHeight = bounds.getSize().height - component.getBorderSize().height - component.getCssSize().height - component.getMarginSize().height;
        // 3: bottom aligned, 2: middle aligned
        if ("bottom".equals(component.getLookAndFeel().getTextStyle().getVerticalAlign())) {
            // Bottom alignment with area 100 and text 30 gives 70; middle alignment gives 50 − 15
            // = 35.
            y = textAreaHeight - textHeight;
        } else if ("middle".equals(component.getLookAndFeel().getTextStyle().getVerticalAlign())) {
            y = textAreaHeight / 2 - textHeight / 2;
        }

        // Textarea inputs are always laid out from the top, whatever vertical alignment was set.
        if (component instanceof InputText && ((InputText)component).getTextType().equals(InputTextType.TEXTAREA)) {
            y = 0;
        }

        text.setAttribute("x", x);

        // The first baseline is folded into y. Offset height 5, top 50, y 35 and baseline 12 give
        // 102; an empty line list contributes 0.
        text.setAttribute("y", String.valueOf(titleOffset.height + bounds.getTopLeft().y + y + (lines.size() > 0 ? lines.get(0).baseline : 0)));
        // Sets the component-wide font on the text element; rich text spans then apply their own
        // range styles.
        applyFontStyle(component.getLookAndFeel().getFontStyle(), component.getLookAndFeel().getTextStyle(), text);

        // create lines
        double lastDy = lines.size() > 0 ? lines.get(0).baseline : 0;
        // lastDy starts at the baseline already included in y, so the first line's dy is 0. Only
        // rich text and inputs get spans; other types return a text element with no content.
        if (component instanceof RichTextModel) {
            appendTextSpans(component, text, componentText, x, lines, lastDy, namespace);
        } else if (component instanceof AbstractInput) {
            SvgActionIcons.appendTextSpans2(component, text, componentText, x, lines, lastDy, namespace);
        }

        return text;
    }

    /**
     * Populates the TextRange spans for a given <text> element.
     * This method handles splitting the raw text based on the rich text ranges
     * and line breaks, applying the necessary SVG attributes for layout and style.
     *
     * @param component The RichText component being processed.
     * @param textElement The main <text> SVG element being built.
     * @param fullText The complete component text.
     * @param xPosition The calculated starting X coordinate for the text block.
     * @param lines The list of layout lines (TextLine objects).
     * @param lastYPosition The baseline of the first line, used as the start for the dy offsets.
     * @param namespace The SVG namespace.
     */
    private static void appendTextSpans(CanvasComponentModel component, Element textElement, String fullText, String xPosition, List<TextLine> lines, double lastYPosition, Namespace namespace) {

        // Initial indices for tracking progress through the rich text ranges and the full string.
        int lastRangeIdx = 0;
        // Character offset in fullText where the next span of the current line begins; it moves to
        // line.end when a line is closed.
        int lastPosition = 0;
        double lastDy = lastYPosition;

        // Iterate through each line calculated by the layout engine.
        for (TextLine line : lines) {

            // Iterate through the rich text ranges, starting from the last successfully processed range index.
            for (int i = lastRangeIdx; i < ((RichTextModel) component).getRanges().size(); i++) {
                // Start position for the current SVG tspan element.
                int currentSpanStart = Math.max(lastPosition, ((RichTextModel) component).getRanges().get(i).getStart());
                // currentSpanStart is clamped to lastPosition so a range that crosses lines
                // resumes where the previous line stopped. Range 0–20 over lines ending at 12 and
                // 20 gives spans 0–12 and then max(12,0)=12 to 20.
                TextRange textRange = ((RichTextModel) component).getRanges().get(i);

                // --- Create TSPAN Element ---
                Element lineElement = new Element(SvgNames.tspanElement);
                lineElement.setNamespace(namespace);

                // Apply inline styles for font family, weight, and font size.
                applyFontStyle(textRange.getStyle().getFontStyle(), textRange.getStyle().getTextStyle(), lineElement);

                // Set the dy attribute for vertical line breaks.
                lineElement.setAttribute("dy", String.valueOf((line.baseline - lastDy)));

                // Set the x attribute (only on the first tspan of the line) to anchor it correctly.
                if (i == lastRangeIdx) {
                    // Only the first span of each line resets x to the block start; later spans in
                    // the line continue horizontally after it.
                    lineElement.setAttribute("x", xPosition);
                }

                // Add the span to the main text element.
                textElement.addContent(lineElement);

                // Check if this span completes the current line.
                // If the range ends exactly at or beyond the line break (line.end).
                if (textRange.getEnd() >= line.end) {

                    // Extract the full text for the final part of this line.
                    String lineText = fullText.substring(currentSpanStart, line.end);
                    // When a range reaches or passes the line end, the span is cut at line.end and
                    // any rest of the range goes to the next line.
                    lineElement.setText(lineText);

                    // Update the tracking indices so the next line continues from this range and position.
                    lastRangeIdx = i;
                    // lastRangeIdx keeps i rather than i + 1, so the same range is revisited for
                    // the next line when it continues there.
                    lastPosition = line.end;
                    // If no range reaches line.end, the inner loop simply runs out and the indices
                    // keep their earlier values.
                    break; // Break inner loop
                }

                // If the range ends before the end of the current line, use the range end as the span end.
                String lineText = fullText.substring(currentSpanStart, textRange.getEnd());
                // A range ending inside the line is emitted whole from currentSpanStart, and the
                // loop moves on to the next range on the same line.
                lineElement.setText(lineText);
            }

            // Update dy for the next line break calculation.
            lastDy = line.baseline;
        }
    }

    /**
     * RichTextModel is tested before AbstractInput, and input text comes from SvgActionIcons. Any
     * other type gets "", which makes createGroupElement return null.
     */
    public static String getComponentText(CanvasComponentModel component) {
        if (component instanceof RichTextModel) {
            return ((RichTextModel)component).getText();
        } else if (component instanceof AbstractInput) {
            return SvgActionIcons.computeBorderOffset(component);
        }
        return "";
    }

    /**
     * A box is drawn when its background is non-transparent, or when its border is shown and
     * enabled, or when the border has a radius. Unequal corner radii give a path, and any other
     * case gives a rect.
     */
    @SuppressWarnings("unused")
    public static Element createRectangle(final CanvasComponentModel component, final Namespace namespace, final Element mainRoot) {

        BackgroundStyle backgroundStyle = component.getLookAndFeel().getBackgroundStyle();
        BorderStyle borderStyle = component.getLookAndFeel().getBorderStyle();
        boolean hasBackground = backgroundStyle != null && !backgroundStyle.isTransparent() && backgroundStyle.getBackgroundType() != BackgroundStyle.TRANSPARENT;
        boolean hasBorder = borderStyle != null && ((!borderStyle.isHidden() && borderStyle.isEnabled()) || borderStyle.hasRadius());

        if (!hasBackground && !hasBorder) {
            return null;
        }

        Element representation;
        if (hasBorder && borderStyle.hasRadius() && !SvgExporter.hasEqualRadii(borderStyle)) {
            representation = new Element(SvgNames.pathElement);
        } else {
            representation = new Element(SvgNames.rectElement);
        }

        representation.setNamespace(namespace);

        Point position = component.getPosition();
        Size anchor = component.getAnchor();

        Size borderOffset = computeBorderOffset(component);

        Size border = component.getBorderSize();
        Size margin = component.getMarginSize();

        // Position moves by half the visible border width; a left width of 4 gives x = position.x
        // + 2.
        representation.setAttribute("x", String.valueOf(position.x + borderOffset.width / 2));
        representation.setAttribute("y", String.valueOf(position.y + borderOffset.height / 2));
        // Half the border and all of the margin come off the anchor size: anchor 100, border 4 and
        // margin 10 give width 88. These attributes are set on path elements too.
        representation.setAttribute("width", String.valueOf(anchor.width - border.width / 2 - margin.width));
        representation.setAttribute("height", String.valueOf(anchor.height - border.height / 2 - margin.height));

        if (hasBorder) {
            if (borderStyle.hasRadius() && !SvgExporter.hasEqualRadii(borderStyle)) {
                final String pathData = SvgExporter.getPathData(component);
                // Path data is attached only when the border is enabled or a background style
                // exists.
                if (borderStyle.isEnabled() || component.getLookAndFeel().getBackgroundStyle() != null) {
                    representation.setNamespace(namespace);
                    representation.setAttribute(SvgNames.dAttr, pathData);
                }
            } else {
                // Equal radii reuse a single radius for both rx and ry, set only when the border
                // is rounded and the radius is non-zero.
                if (borderStyle.isRounded() && borderStyle.getRadius() != 0.0) {
                    representation.setAttribute("rx", String.valueOf(borderStyle.getRadius()));
                    representation.setAttribute("ry", String.valueOf(borderStyle.getRadius()));
                }
            }
        }

        return representation;
    }

    /**
     * Only left and top widths count, and only while the border is both shown and enabled. Hidden
     * sides add 0, so left 3 and top 2 give (3, 2). A missing look-and-feel or border style leaves
     * the freshly created Size untouched.
     */
    private static Size computeBorderOffset(CanvasComponentModel component) {
        Size offset = new Size();
        if (component.getLookAndFeel() != null && component.getLookAndFeel().getBorderStyle() != null) {
            // figure out the offset of the item that uses a border
            BorderStyle borderStyle = component.getLookAndFeel().getBorderStyle();
            if (!borderStyle.isHidden() && borderStyle.isEnabled()) {
                offset.width += !borderStyle.isLeftHidden() ? borderStyle.getLeftWidth() : 0;
                offset.height += !borderStyle.isTopHidden() ? borderStyle.getTopWidth() : 0;
            }
        }
        return offset;
    }

    /**
     * Compute offset amount for text that is aligned after the padding
     *
     * This depends on the border and the padding of the component
     *
     * @param component the component whose text is placed
     * @return Size representing the offset
     */
    @SuppressWarnings("unused")
    public static Size computePaddingOffset(CanvasComponentModel component) {
        // Border 3 plus an enabled left padding of 8 gives an offset width of 11; disabled padding
        // adds nothing.
        Size offset = new Size();
        if (component.getLookAndFeel() != null) {
            Size borderSize = computeBorderOffset(component);
            offset.width += borderSize.width;
            offset.height += borderSize.height;
            if (component.getLookAndFeel().getPaddingStyle() != null) {
                PaddingStyle padding = component.getLookAndFeel().getPaddingStyle();
                if (padding.isEnabled()) {
                    offset.width += padding.getLeft();
                    offset.height += padding.getTop();
                }
            }
        }
        return offset;
    }

    /**
     * Builds an inline style string with quoted family and weight values, and adds style and
     * stretch only when they are not normal. Font size is multiplied by 4/3, the ratio of CSS px
     * to pt, so 12 becomes 16. Fill comes from the text colour as an RGB hex string.
     */
    protected static void applyFontStyle(FontStyle fontStyle, TextStyle textStyle, Element element) {
        String style = "";
        style += "font-family:\"" + fontStyle.getFontFace().getFamily() + "\";";
        style += "font-weight:\"" + fontStyle.getFontFace().getWeightValue() + "\";";
        if (!fontStyle.getFontFace().isNormalStyle()) {
            style += "font-style:\"" + fontStyle.getFontFace().getStyleValue() + "\";";
        }
        if (!fontStyle.getFontFace().isNormalStretch()) {
            style += "font-stretch:\"" + fontStyle.getFontFace().getStretchValue() + "\";";
        }
        element.setAttribute("style", style);
        element.setAttribute("font-size", String.valueOf(fontStyle.getFontSize() * (4f / 3f)));
        element.setAttribute("fill", textStyle.getColor().getValue().toRgbHexString());
        if ("line-through".equals(textStyle.getDecoration())) {
            element.setAttribute(SvgNames.textDecorationAttr, SvgNames.lineThroughValue);
        }
        // Both checks compare the same decoration value, so at most one text-decoration attribute
        // is ever set.
        if ("underline".equals(textStyle.getDecoration())) {
            element.setAttribute(SvgNames.textDecorationAttr, SvgNames.underlineValue);
        }

    }

    /**
     * Only an ellipse whose background or border is visible is built. Its centre equals position +
     * border offset + anchor/2 − border/2 − margin. With position.x 10, offset 2, anchor 100,
     * border 4 and margin 0, x is −38, cx is 60 and rx is (100 − 2)/2 = 49.
     */
    public static Element createEllipse(final EllipseModel ellipse, final Namespace namespace, final Element mainRoot) {
        BackgroundStyle backgroundStyle = ellipse.getLookAndFeel().getBackgroundStyle();
        BorderStyle borderStyle = ellipse.getLookAndFeel().getBorderStyle();
        boolean hasBackground = backgroundStyle != null && !backgroundStyle.isTransparent() && backgroundStyle.getBackgroundType() != BackgroundStyle.TRANSPARENT;
        boolean hasBorder =  !borderStyle.isHidden() && borderStyle.isEnabled();

        if (!hasBackground && !hasBorder) {
            return null;
        }

        Element representation = new Element(SvgNames.ellipseElement);

        representation.setNamespace(namespace);

        Point position = ellipse.getPosition();
        Size anchor = ellipse.getAnchor();

        Size borderOffset = computeBorderOffset(ellipse);

        Size border = ellipse.getBorderSize();
        Size margin = ellipse.getMarginSize();

        double x = position.x + borderOffset.width - anchor.width / 2;

        double y = position.y + borderOffset.height - anchor.height / 2;

        representation.setAttribute("cx", String.valueOf(x + anchor.width - border.width / 2 - margin.width));
        representation.setAttribute("cy", String.valueOf(y + anchor.height - border.height / 2 - margin.height));

        representation.setAttribute("rx", String.valueOf((anchor.width - border.width / 2 - margin.width ) / 2));
        representation.setAttribute("ry", String.valueOf((anchor.height - border.height / 2 - margin.height) / 2));

        return representation;
    }

    /**
     * Builds the points in the order apex, bottom-right, bottom-left. The apex x is apexPercent of
     * the usable width (anchor less border and margin), truncated to an int: 50% of 100 − 4 − 6
     * gives x + 45. The base sits at anchor height less three quarters of the border and the
     * margin, e.g. 80 − 3 − 6 = y + 71.
     */
    public static Element createTriangle(final TriangleModel triangle, final Namespace namespace, final Element mainRoot) {
        BackgroundStyle backgroundStyle = triangle.getLookAndFeel().getBackgroundStyle();
        BorderStyle borderStyle = triangle.getLookAndFeel().getBorderStyle();
        boolean hasBackground = backgroundStyle != null && !backgroundStyle.isTransparent() && backgroundStyle.getBackgroundType() != BackgroundStyle.TRANSPARENT;
        boolean hasBorder =  !borderStyle.isHidden() && borderStyle.isEnabled();

        if (!hasBackground && !hasBorder) {
            return null;
        }

        Element representation = new Element(SvgNames.polygonElement);

        representation.setNamespace(namespace);

        Point position = triangle.getPosition();
        Size anchor = triangle.getAnchor();

        Size borderOffset = computeBorderOffset(triangle);

        Size border = triangle.getBorderSize();
        Size margin = triangle.getMarginSize();

        double x = position.x + borderOffset.width;

        double y = position.y + borderOffset.height;

        double x1 = (int) ((triangle.getApexPercent() / 100.) * (anchor.width - border.width - margin.width)) + x;
        double x2 = x + anchor.width - border.width - margin.width;
        double x3 = x;
        double y1 = y;
        double y2 = y + anchor.height - border.height * 3 / 4 - margin.height;
        double y3 = y + anchor.height - border.height * 3 / 4 - margin.height;
        representation.setAttribute("points", x1 + "," + y1 + " " + x2 + "," + y2 + " " + x3 + "," + y3);

        return representation;
    }

    /**
     * Callout vertices are relative to the component position and are shifted by it into "x,y"
     * pairs separated by spaces. The trailing space is trimmed, and an empty vertex list yields an
     * empty points attribute.
     */
    public static Element createCalloutShape(final Callout callout, final Namespace namespace, final Element mainRoot) {
        BackgroundStyle backgroundStyle = callout.getLookAndFeel().getBackgroundStyle();
        BorderStyle borderStyle = callout.getLookAndFeel().getBorderStyle();
        boolean hasBackground = backgroundStyle != null && !backgroundStyle.isTransparent() && backgroundStyle.getBackgroundType() != BackgroundStyle.TRANSPARENT;
        boolean hasBorder =  !borderStyle.isHidden() && borderStyle.isEnabled();
        if (!hasBackground && !hasBorder) {
            return null;
        }

        Element representation = new Element(SvgNames.polygonElement);
        representation.setNamespace(namespace);

        Point position = callout.getPosition();

        String pointString = "";
        for (com.synezo.evc.model.Point point : callout.getVertices()) {
            pointString += (point.x + position.x) + "," + (point.y + position.y) + " ";
        }
        representation.setAttribute("points", pointString.trim());

        return representation;
    }

}
