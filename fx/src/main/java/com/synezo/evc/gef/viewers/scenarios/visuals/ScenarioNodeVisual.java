/*
 * Lays out a scenario node as a vertical box inside the container's inner pane: a header region
 * showing a type icon, a gap, then the figure on a white background. The type string picks one of
 * three icons loaded once for the class. updateHeaderSize sizes the header and stretches its icon
 * to fit, and setPrefSize passes the space left below the header to the figure. Because
 * setPrefSize reads the header's preferred height at call time, a header resized later leaves the
 * figure's height stale until setPrefSize runs again.
 */
package com.synezo.evc.gef.viewers.scenarios.visuals;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.layout.visuals.TopBorderTextContainer;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.eclipse.gef.geometry.planar.Dimension;

/**
 * Visual of a scenario node: an icon header above the node figure.
 *
 */
public class ScenarioNodeVisual extends TopBorderTextContainer {

    public static final double ICON_SIZE = 36;

    public static final double SPACING = 4;

    /**
     * The icons are fetched once, when the class is first loaded, and shared by every instance.
     */
    private static final Image decisionIcon =
            GefContext.getInstance().getImageByKey("scenario_decision_icon@2x.png");

    private static final Image actionIcon =
            GefContext.getInstance().getImageByKey("scenario_action_icon@2x.png");

    private static final Image pageIcon =
            GefContext.getInstance().getImageByKey("scenario_screen_icon@2x.png");

    protected Region headerRegion;

    protected VBox contentBox;
    /**
     * The node type ("Decision", "Action" or "Page"), which selects the header icon.
     */
    protected String type;

    public ScenarioNodeVisual(boolean addStereotype, String type) {
        super();
        this.type = type;
        contentBox = new VBox();
        contentBox.setFillWidth(false);
        // Centred children without filled width keep the header and the figure at their own
        // preferred widths.
        contentBox.setAlignment(Pos.CENTER);
        contentBox.setSpacing(SPACING);
        this.getInnerPane().getChildren().add(contentBox);
        // The header is added before the figure, so it sits above it in the box.
        createHeaderRegion();
        attachFigure();
    }

    /**
     * This method creates the figure and adds it below the header.
     */
    @Override
    public void attachFigure() {
        figure = createFigure();
        figure.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
        contentBox.getChildren().add(figure);
    }

    public void updateHeaderSize(Dimension prefSize) {
        headerRegion.setPrefSize(prefSize.width, prefSize.height);
        // Both dimensions are absolute, and neither contain nor cover is set, so the icon is
        // stretched to exactly the header's preferred size.
        BackgroundSize backgroundSize = new BackgroundSize(
            prefSize.width,
            prefSize.height,
            false,
            false,
            false,
            false
        );
        Image i = getHeaderIcon();
        headerRegion.setBackground(new Background(
            new BackgroundImage(
                i,
                BackgroundRepeat.NO_REPEAT,
                BackgroundRepeat.NO_REPEAT,
                BackgroundPosition.CENTER,
                backgroundSize
            )
        ));
    }

    /**
     * This method creates the header to show in the node visualization.
     */
    protected void createHeaderRegion() {
        headerRegion = new Region();
        contentBox.getChildren().add(headerRegion);
    }

    @Override
    public void setPrefSize(double width, double height) {
        setPrefWidth(width);
        setPrefHeight(height);
        // The figure is sized only once it has a parent; earlier calls just set this node's own
        // preferred size.
        if (figure != null && figure.getParent() != null) {
            Insets insets = getTotalInsets();
            double insetsWidth = insets.getLeft() + insets.getRight();
            double insetsHeight = insets.getTop() + insets.getBottom();
            // The figure gets what is left after the insets, the header and the gap, floored at
            // zero. For a node 100 high with a header 36 high, spacing 4 and insets of 5 top and
            // bottom, the figure is 100 - 36 - 4 - 10 = 50 high.
            Dimension size = new Dimension(
               Math.max(0, width - insetsWidth),
               Math.max(0, height - headerRegion.getPrefHeight() - SPACING - insetsHeight)
            );
            figure.setPrefSize(size.width, size.height);
        }
    }

    protected Image getHeaderIcon() {
        if (type.equals("Decision")){
            return decisionIcon;
        } else if (type.equals("Action")) {
            return actionIcon;
        } else if (type.equals("Page")) {
            return pageIcon;
        }
        // Any other type string falls back to the decision icon.
        return decisionIcon;
    }

    public Region getHeaderRegion() {
        return headerRegion;
    }


}
