/*
 * Lays child nodes out in a GridPane and draws the border with a separate overlay region stacked
 * above the grid in the inner pane. Both the grid and the overlay have their preferred sizes bound
 * to the inner pane, so they always cover it. The border width follows the scale of the current
 * layout viewer. The gap setters also set matching outer padding on the grid.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class GridVisual extends PeerStackPane {

    protected GridPane grid = new GridPane();
    protected Region borderRegion;

    public GridVisual() {
        grid.setSnapToPixel(false);

        grid.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY)));

        borderRegion = new Region();
        borderRegion.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY)));
        // The overlay sits above the grid, so making it mouse transparent lets clicks reach the
        // grid's children.
        borderRegion.setMouseTransparent(true);
        refreshBorder();

        // Order matters: the border region is added last so that it paints above the grid.
        getInnerPane().getChildren().addAll(grid, borderRegion);

        grid.prefWidthProperty().bind(getInnerPane().widthProperty());
        grid.prefHeightProperty().bind(getInnerPane().heightProperty());

        borderRegion.prefWidthProperty().bind(getInnerPane().widthProperty());
        borderRegion.prefHeightProperty().bind(getInnerPane().heightProperty());

    }


    /**
     * The width is the viewer's scale when the current viewer is a LayoutViewer, and 1 otherwise;
     * for example, a scale of 2 gives a 2 pixel default border.
     */
    public void refreshBorder() {
        double scale = 1;
        IViewer viewer = GefContext.getInstance().getCurrentViewer();
        if (viewer instanceof LayoutViewer) {
            scale = ((LayoutViewer) viewer).getScale();
        }
        setBorderWidth(scale);
    }


    public void setBorderWidth(double width) {
        borderRegion.setBorder(FxStyleUtils.createDefaultBorder(width));
    }


    public GridPane getGrid() {
        return grid;
    }


    /**
     * A node that is already in the grid is not added again, so it keeps the position and spans it
     * was first given.
     */
    public void addChild(Node child, int x, int y, int hSpan, int vSpan) {
        if(!grid.getChildren().contains(child)) {
            grid.add(child, x, y, hSpan, vSpan);
        }
    }

    public void removeChild(Node child) {
        grid.getChildren().remove(child);
    }

    public void setHorizontalGap(int hGap) {
        grid.setHgap(hGap);
        // Left and right padding are set to the gap, and top and bottom keep the current insets;
        // for example, an hGap of 5 gives 5 between columns and 5 at each side.
        Insets insets = grid.getInsets();
        grid.setPadding(new Insets(insets.getTop(), hGap, insets.getBottom(), hGap));
    }

    public void setVerticalGap(int vGap) {
        grid.setVgap(vGap);

        // This mirrors setHorizontalGap: top and bottom padding equal the gap, and left and right
        // keep the current insets.
        Insets insets = grid.getInsets();
        grid.setPadding(new Insets(vGap, insets.getRight(), vGap, insets.getLeft()));
    }

    public Region getBorderRegion() {
        return borderRegion;
    }

}
