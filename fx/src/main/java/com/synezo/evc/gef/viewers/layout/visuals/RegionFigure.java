/*
 * A text container whose figure is a scrollable rich text editor. A dashed, 1 pixel, pale gray
 * outline region with a transparent background is drawn over it. The constructor turns off pixel
 * snapping and sets GridPane constraints so the figure grows and fills its cell when placed in a
 * GridPane. setScrollBarPolicy passes the policy to the editor and turns scrollbars off only for
 * NEVER.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.shape.StrokeType;

public class RegionFigure extends TopBorderTextContainer {

    private Region region;

    public RegionFigure() {
        super();

        setSnapToPixel(false);
        this.region = new Region();
        this.region.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY)));
        BorderWidths widths = new BorderWidths(1);

        // The dash pattern of the border, in the order the values are used by the stroke style.
        List<Double> dashRatio = new ArrayList<>();
        dashRatio.add(2.0);
        dashRatio.add(1.4);

        BorderStrokeStyle pattern = new BorderStrokeStyle(StrokeType.INSIDE, StrokeLineJoin.MITER,
                StrokeLineCap.BUTT, 10, 0, dashRatio);
        BorderStroke borderStroke = new BorderStroke(ColorPalette.PALE_GRAY, pattern, CornerRadii.EMPTY, widths);
        Border customBorder = new Border(borderStroke);
        this.region.setBorder(customBorder);

        // The outline is added after the inherited children, so it lies on top of them. Being
        // mouse-transparent lets clicks reach the editor below.
        this.region.setMouseTransparent(true);
        this.getChildren().addAll(this.region);

        // These constraints are only read when the parent is a GridPane.
        GridPane.setFillHeight(this, true);
        GridPane.setFillWidth(this, true);
        GridPane.setHgrow(this, Priority.ALWAYS);
        GridPane.setVgrow(this, Priority.ALWAYS);
    }

    public Region getBorderRegion() {
        return this.region;
    }

    @Override
    protected RichTextEditor createFigure() {
        RichTextEditor re = new RichTextEditor(true, false);
        // The vertical scrollbar is shown and scrolling is enabled from the start.
        // setScrollBarPolicy can change both later.
        re.showVerticalScrollbar();
        re.setScrollbarsEnabled(true);
        return re;
    }

    public void setScrollBarPolicy(ScrollPane.ScrollBarPolicy policy) {
        // Every policy except NEVER, including AS_NEEDED, keeps scrollbars enabled.
        getFigure().setScrollbarsEnabled(policy != ScrollPane.ScrollBarPolicy.NEVER);
        getFigure().setVerticalScrollBarPolicy(policy);
    }

}
