/*
 * Draws an ArrowLine as a horizontal line in a LinkPane, with optional start and end markers,
 * sized and placed from the element's border, margin, rotation and position styles. doCreateVisual
 * builds the dashed main line, a translucent red highlight line and two marker figures, and every
 * other method uses these nodes, so the visual has to be created first. doRefreshVisual measures
 * the markers and sets the pane height to the larger marker plus the vertical margins. It then
 * places the line and markers and applies translation, rotation, transparency, blending and
 * effect. clampSize and resizeWidth update the same nodes during interactive resizing without a
 * full refresh.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundElement;
import com.synezo.evc.gef.interfaces.ViewerBoundShape;
import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.LineMarkerFigure;
import com.synezo.evc.gef.viewers.layout.visuals.LinkPane;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.datamanage.LineMarkerUtils;

import javafx.geometry.HorizontalDirection;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.Point;

public class LineMarkerPart extends StyledVisualPart<LinkPane> implements ViewerBoundElement, ViewerAware, ViewerBoundShape {

    /**
     * Total heights below this get two extra pixels and a one pixel upward shift. In
     * doRefreshVisual this happens only while showHighlight is set; in clampSize it always
     * happens.
     */
    public static final double MIN_HEIGHT = 3;

    /**
     * These lines and the two marker fields below are only created in doCreateVisual.
     */
    private Line mainLine;
    private Line highlightLine;

    /**
     * Set to true when the visual is created. While it is false, short lines are never padded and
     * the highlight line stays hidden.
     */
    private boolean showHighlight;

    /**
     * Whether the line is shown selected.
     */
    private boolean selected;

    private LineMarkerFigure startMarker;
    private LineMarkerFigure endMarker;

    @Override
    public ArrowLine getTargetTransform() {
        return (ArrowLine) super.getTargetTransform();
    }

    @Override
    protected LinkPane doCreateVisual() {
        LinkPane figure = new LinkPane();
        showHighlight = true;
        mainLine = new Line();
        // This starting dash pattern does not last: each refresh clears the array and refills it
        // from the border style.
        mainLine.getStrokeDashArray().addAll(2d, 1.4);
        highlightLine = new Line();
        highlightLine.setStroke(Color.RED);
        highlightLine.setOpacity(0.5);
        highlightLine.setStrokeType(StrokeType.INSIDE);
        // The end marker faces right and the start marker faces left, so each one points outward
        // from its own end of the line.
        endMarker = new LineMarkerFigure(HorizontalDirection.RIGHT);
        startMarker = new LineMarkerFigure(HorizontalDirection.LEFT);
        figure.setParts(mainLine, highlightLine, startMarker, endMarker);
        return figure;
    }

    /**
     * Measures a marker without needing a part. NONE costs 0. Any other type is drawn once, in
     * black, on a throwaway figure, and the value drawMarker returns is used as the size.
     */
    public static double measureMarker(HorizontalDirection hDirection, double borderWidth, LineMarkerType markerType) {
        if (markerType.equals(LineMarkerType.NONE)){
            return 0;
        }
        LineMarkerFigure markerFigure = new LineMarkerFigure(hDirection);
        return markerFigure.drawMarker(borderWidth, markerType, Color.BLACK);
    }

    @Override
    protected void doRefreshVisual(LinkPane visual) {
        ElementLookAndFeel lookAndFeel = getLookAndFeel();
        Size refDimension = getPreferredBounds();
        BorderStyle bs = lookAndFeel.getBorderStyle();
        MarginStyle ms = lookAndFeel.getMarginStyle();
        Color color = FxStyleUtils.toColor(bs.getColor().get());
        double borderWidthRef = bs.getWidth();
        // Visibility is only updated once a viewer is attached, which lets createVisualFor refresh
        // a part that has no viewer.
        if(getViewer() != null) {
            updateVisibility();
        }

        //Measure the start and end markers against the border width
        double endMarkerSize = Math.max(borderWidthRef, endMarker.drawMarker(borderWidthRef, getTargetTransform().getEndMarker(), color));
        double startMarkerSize = Math.max(borderWidthRef, startMarker.drawMarker(borderWidthRef, getTargetTransform().getStartMarker(), color));
        // Each marker size is at least the border width, even for NONE. Example: border width 2,
        // end marker 6, start marker measuring 0, top and bottom margins 1 each: maxSize = max(6,
        // 2) + 1 + 1 = 8.
        double maxSize = Math.max(startMarkerSize, endMarkerSize) + ms.getTop() + ms.getBottom();
        // Example: border width 1, markers measuring at most 1 and no margins give maxSize 1. That
        // is below MIN_HEIGHT, so with showHighlight on the height becomes 3 and offset becomes 1.
        boolean plusOne = showHighlight && maxSize < MIN_HEIGHT;
        maxSize += plusOne ? 2 : 0;
        // When no padding is applied, the highlight line is both hidden and left out of layout.
        highlightLine.setVisible(plusOne);
        highlightLine.setManaged(plusOne);
        double offset = plusOne ? 1 : 0;

        //Update the visual's dimension
        visual.setPrefSize(refDimension.width, maxSize);

        //Draw main line
        mainLine.setStrokeWidth(borderWidthRef);
        mainLine.setStroke(color);
        // NONE markers are zeroed only after the height is computed. The line then reaches the
        // margin on that side, while the height still counted at least one border width for it.
        if(getTargetTransform().getStartMarker().equals(LineMarkerType.NONE)){
            startMarkerSize = 0;
        }
        if(getTargetTransform().getEndMarker().equals(LineMarkerType.NONE)){
            endMarkerSize = 0;
        }
        // Each end of the line sits at the middle of its marker. Example: width 100, end marker 6,
        // right margin 0: endX = 100 - 3 - 0 = 97.
        mainLine.setStartX(ms.getLeft() + ((startMarkerSize != 0) ? startMarkerSize / 2 : 0));
        // Both ends share the centre of the band between the top and bottom margins, so the line
        // is horizontal before rotation.
        mainLine.setStartY(ms.getTop() + (maxSize - ms.getTop() - ms.getBottom()) / 2);
        mainLine.setEndX(refDimension.width - endMarkerSize / 2 - ms.getRight());
        mainLine.setEndY(ms.getTop() + (maxSize - ms.getTop() - ms.getBottom()) / 2);

        //Draw highlight line
        highlightLine.setStartX(mainLine.getStartX());
        // With padding, the highlight is drawn one pixel above the main line. Its stroke is two
        // wider than the main line's.
        highlightLine.setStartY(mainLine.getStartY() - offset);
        highlightLine.setEndX(mainLine.getEndX());
        highlightLine.setEndY(mainLine.getEndY() - offset);
        highlightLine.setStrokeWidth(borderWidthRef + 2);

        // Example: border width 2 with "dashed" gives dashes of 4 and gaps of 2.8, and "dotted"
        // gives 0.2 and 4. Any other pattern leaves the array empty, which draws a solid line.
        mainLine.getStrokeDashArray().clear();
        if(bs.getDashPattern().equals("dashed")){
            mainLine.getStrokeDashArray().addAll(2d * borderWidthRef, 1.4 * borderWidthRef);
        } else if(bs.getDashPattern().equals("dotted")){
            mainLine.getStrokeDashArray().addAll(0.1d * borderWidthRef, 2 * borderWidthRef);
        }

        //Clip line
        mainLine.setClip(new Rectangle(0, 0, refDimension.width, maxSize));

        // The end marker is placed by its computed marker size, not by the drawn size.
        double endSize = endMarkerSize;
        // A NONE end marker keeps endSize 0, so the end marker is placed flush with the right
        // margin.
        if(!getTargetTransform().getEndMarker().equals(LineMarkerType.NONE)) {
            endSize = LineMarkerUtils.getMarkerSize(lookAndFeel.getBorderStyle().getWidth(), getTargetTransform().getEndMarker());
        }

        startMarker.setTranslateX(ms.getLeft());
        // Example: width 100, endSize 6, right margin 2 puts the end marker at x = 92.
        endMarker.setTranslateX(refDimension.width - endSize - ms.getRight());
        // The smaller marker is moved down by half the size difference so both markers are centred
        // on the same axis. Example: end 8, start 4, top margin 1 puts the start marker at y = 3
        // and the end marker at y = 1.
        if(endMarkerSize > startMarkerSize) {
            startMarker.setTranslateY((endMarkerSize - startMarkerSize) / 2 + ms.getTop());
            endMarker.setTranslateY(ms.getTop());
        } else if(startMarkerSize > endMarkerSize) {
            startMarker.setTranslateY(ms.getTop());
            endMarker.setTranslateY((startMarkerSize - endMarkerSize) / 2 + ms.getTop());
        } else {
            startMarker.setTranslateY(ms.getTop());
            endMarker.setTranslateY(ms.getTop());
        }

        //Apply translation + rotation
        Translate translate = new Translate(0, 0);
        com.synezo.evc.model.Point bounds = getBoundsModel();
        // The position from the bounds model is applied only in free layout. The offset lifts a
        // padded pane by one so its main line lands where an unpadded one would. Example: height 3
        // centres the line at 1.5, and 1.5 - 1 equals the 0.5 of height 1.
        if (hasFreeLayout()){
            translate.setX(bounds.x);
            translate.setY(bounds.y - offset);
        }
        Affine transform = new Affine(translate);

        RotationStyle rotation = lookAndFeel.getRotationStyle();
        if (rotation != null) {
            // Rotation pivots on the centre of the pane, using the height just computed.
            transform.append(Rotate.rotate(rotation.getAngle(), refDimension.width / 2, maxSize / 2));
        }
        applyTransform(transform);

        // Transparency, blending and effect are each applied only when the element style defines
        // them.
        TransparencyStyle transparency = getTargetTransform().getStyle().getTransparencyStyle();
        if (transparency != null) {
            applyTransparency(getTransparencyRegion(), transparency);
        }

        BlendingStyle blending = getTargetTransform().getStyle().getBlendingStyle();
        if (blending != null) {
            applyBlending((Region) getVisual(), blending);
        }

        EffectStyle effect = getTargetTransform().getStyle().getEffectStyle();
        if (effect != null) {
            applyEffect((Region) getVisual(), effect, getViewer());
        }

        // Every refresh leaves the selected flag false.
        setSelected(false);
    }

    public void setSelected(boolean value){
        this.selected = value;
    }

    /**
     * A margin changes the line coordinates and the pane height, so a full refresh recomputes
     * everything from the look and feel instead of styling the given region.
     */
    @Override
    public void applyMargin(Region visual, MarginStyle style) {
        doRefreshVisual(getVisual());
    }

    public Line getMainLine() {
        return mainLine;
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent evt) {
        // Dimension, positioning and rotation events each cause a full refresh. Border style
        // events return without reaching super, and all other events go to super.
        if (evt.getName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
            refreshVisual();
        } else if (evt.getName().equals(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName())) {
            //Positioning style
            refreshVisual();
        } else if (evt.getName().equals(CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName())) {
            //Rotation style
            refreshVisual();
        } else if (evt.getName().equals(CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName())) {
            //Border style changes are ignored
        } else {
            super.onPropertyChange(evt);
        }
    }

    @Override
    public void applyStyle(StyleProperty property, Paint value, String valueForXMLSerialization) {
        // The top border colour recolours the line and both markers at once, and is still passed
        // on to super.
        if(property.equals(StyleProperty.P_BORDER_TOP_COLOR)) {
            mainLine.setStroke(value);
            startMarker.applyPaint(value);
            endMarker.applyPaint(value);
        }
        super.applyStyle(property, value, valueForXMLSerialization);
    }

    @Override
    public void clampSize(Point deltaBounds, Size constraints) {
        // Pads constraints below MIN_HEIGHT in the same way as doRefreshVisual. Example: 100x1
        // becomes 100x3 with translateY 1. Width, preferred size and updateSize are only touched
        // when the padded size differs from the current preferred size.
        double translateY = 0;
        if (constraints != null) {
            Size size = constraints.copy();
            if (size.height < MIN_HEIGHT){
                size.height += 2;
                translateY = 1;
            }
            if(getVisual().getPrefWidth() != size.width || getVisual().getPrefHeight() != size.height){
                resizeWidth(size.width);
                getVisual().setPrefSize(size.width, size.height);
                updateSize(size);
            }
        }
        // The transform is rebuilt only when deltaBounds is given. The rotation pivot reads the
        // preferred size, which the block above may just have changed.
        if(deltaBounds != null){
            Translate translate = new Translate(0, 0);
            com.synezo.evc.model.Point bounds = getBoundsModel();
            if(hasFreeLayout()){
                translate.setX(bounds.x + deltaBounds.x);
                translate.setY(bounds.y + deltaBounds.y - translateY);
            }
            Affine transform = new Affine(translate);
            RotationStyle rotation = getLookAndFeel().getRotationStyle();
            if(rotation != null){
                transform.append(Rotate.rotate(rotation.getAngle(), getVisual().getPrefWidth() / 2, getVisual().getPrefHeight() / 2));
            }
            applyTransform(transform);
        }
    }

    /**
     * Moves only the horizontal pieces: preferred width, main line end, line clip and end marker.
     * The end marker size is taken from LineMarkerUtils for the border width. Example: width 120,
     * marker 6, right margin 2: the line ends at 115 and the marker sits at 112.
     */
    public void resizeWidth(double width) {
        ElementLookAndFeel styleSet = getLookAndFeel();

        MarginStyle ms = styleSet.getMarginStyle();
        double markerSize = LineMarkerUtils.getMarkerSize(styleSet.getBorderStyle().getWidth(), getTargetTransform().getEndMarker());

        getVisual().setPrefWidth(width);
        getMainLine().setEndX(width - ms.getRight() - markerSize / 2);
        getMainLine().setClip(new Rectangle(0, 0, width, getVisual().getBoundsInLocal().getHeight()));
        endMarker.setTranslateX(width - markerSize - ms.getRight());
        // The peer is marked dirty only when the visual region carries an effect.
        if(getVisualRegion() != null && getVisualRegion().getEffect() != null){
            markPeerDirty();
        }
    }

    /**
     * Builds a standalone visual for an ArrowLine on a throwaway part with no viewer. It works on
     * content.copy(null), moved to 0,0, with both pins set to NONE and pixel width and height
     * types. The part then creates the visual and refreshes it once. Because no viewer is set,
     * updateVisibility is skipped.
     */
    public static LinkPane createVisualFor(ArrowLine content) {
        LineMarkerPart part = new LineMarkerPart();
        ArrowLine wt = (ArrowLine) content.copy(null);
        wt.setPosition(new com.synezo.evc.model.Point(0, 0));
        wt.getStyle().getPositioningStyle().setPins(new Pins(PositioningStyle.PinType.NONE, PositioningStyle.PinType.NONE));
        Size size = wt.getSize();
        wt.setSize(size.width, size.height);
        wt.getStyle().getDimensionStyle().setWidthType(DimensionStyle.DimensionType.PIXELS);
        wt.getStyle().getDimensionStyle().setHeightType(DimensionStyle.DimensionType.PIXELS);
        part.setContent(wt);
        LinkPane visual = part.doCreateVisual();
        part.doRefreshVisual(visual);
        return visual;
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelElement getModelNode() {
        return getTargetTransform();
    }
}
