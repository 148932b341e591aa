/*
 * Viewport over the site canvas's freeform layered contents that sets its own scroll range models.
 * readjustScrollBars grows the contents' freeform bounds to cover at least the origin and one full
 * view, sets both range models from those bounds, and goes back to the minimum when nothing can
 * scroll. centerContents does the same enlargement and then works in zoom-adjusted content units:
 * it computes negative offsets that center a smaller canvas, places two 1x1 marker figures in the
 * background center layer so they span the view, and scrolls to those offsets. Custom components
 * get markers at the origin instead.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.customComponents.CustomComponent;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ZoomManager;

public class SiteViewport extends Viewport {

    private boolean scrollEnabled = true;

    /**
     * Create a new Viewport and set the layout manager to SiteViewportLayout.
     * 
     */
    public SiteViewport() {
        // Passing true selects Viewport's scrolling by graphics translation rather than by moving
        // the contents figure.
        super(true);
        // SiteViewportLayout supplies the preferred size and does not position anything.
        setLayoutManager(new SiteViewportLayout(this));
    }

    /**
     * @see org.eclipse.draw2d.Viewport#readjustScrollBars()
     */
    protected void readjustScrollBars() {

        // Scroll ranges come only from a freeform contents figure; any other contents leave the
        // range models unchanged.
        if (getContents() == null) {
            return;
        }
        if (!(getContents() instanceof FreeformFigure)) {
            return;
        }
        FreeformFigure figure = (FreeformFigure) getContents();
        Rectangle viewArea = getClientArea();

        Rectangle freeformExtent = figure.getFreeformExtent().getCopy();
        // Example: an extent of (-10, -10, 100, 100) with a 200x150 view becomes (-10, -10, 210,
        // 160), so the origin and one full view always lie inside the scrollable bounds.
        freeformExtent.union(0, 0, viewArea.width, viewArea.height);
        figure.setFreeformBounds(freeformExtent);

        // Each range model gets minimum = extent top or left, extent = visible size, and maximum =
        // extent bottom or right; in the example the vertical model is -10, 150, 150.
        getVerticalRangeModel().setAll(freeformExtent.y, viewArea.height,
                freeformExtent.bottom());
        getHorizontalRangeModel().setAll(freeformExtent.x, viewArea.width,
                freeformExtent.right());

        // reset the value when there is nothing to scroll
        if (getVerticalRangeModel().getMaximum()
                - getVerticalRangeModel().getExtent() == 0) {
            // When the visible size spans the whole range and the contents' own height equals it,
            // the value goes back to the minimum so no leftover scroll offset remains; the
            // horizontal check below does the same.
            if (figure.getFreeformExtent().height == getVerticalRangeModel()
                    .getExtent()) {
                getVerticalRangeModel().setValue(
                        getVerticalRangeModel().getMinimum());
            }
        }
        if (getHorizontalRangeModel().getMaximum()
                - getHorizontalRangeModel().getExtent() == 0) {
            if (figure.getFreeformExtent().width == getHorizontalRangeModel()
                    .getExtent()) {
                getHorizontalRangeModel().setValue(
                        getHorizontalRangeModel().getMinimum());
            }
        }
    }

    /**
     * @see org.eclipse.draw2d.Viewport#useLocalCoordinates()
     */
    protected boolean useLocalCoordinates() {
        // Contents coordinates are taken relative to this viewport rather than to its parent.
        return true;
    }

    /**
     * Centra el contenido en el viewport
     * 
     * @param display
     * @param viewDimensions
     *            - dimensiones del viewport en la que se pinta el contenido del
     *            canvas de la site
     * @param manager
     */
    public void centerContents(AbstractCanvas display, Dimension viewDimensions, ZoomManager manager, boolean visualDefault) {
        // Inset d, 20 with visualDefault and 0 otherwise, pulls the markers in from the view's
        // edges.
        int d = (visualDefault) ? 20 : 0;
        // Without a freeform contents figure and a canvas there is nothing to center.
        if (getContents() == null) {
            return;
        }

        if (!(getContents() instanceof FreeformFigure)) {
            return;
        }
        if (display == null) {
            return;
        }

        FreeformFigure figure = (FreeformFigure) getContents();
        Rectangle viewArea = getClientArea().getCopy();

        Rectangle freeformExtent = figure.getFreeformExtent().getCopy();
        freeformExtent.union(0, 0, viewArea.width, viewArea.height);
        figure.setFreeformBounds(freeformExtent);

        // apply zoom to the view area
        viewArea.height = (int) (viewArea.height / manager.getZoom());
        viewArea.width = (int) (viewArea.width / manager.getZoom());

        // Expects the contents to be a FreeformLayeredPane whose "Scalable Layers" layer is a
        // LayeredPane; centering runs only when that layer holds a "Background Layer".
        LayeredPane layeredPane = (LayeredPane) ((FreeformLayeredPane) getContents())
                .getLayer("Scalable Layers");
        IFigure backgroundLayer = layeredPane
                .getLayer("Background Layer");

        // Intentamos centrar el background
        if (backgroundLayer != null) {
            Dimension canvas = viewDimensions;
            // Copy taken before the negative shift; the custom component branch sets its ranges
            // from this copy.
            Rectangle originalExtent = freeformExtent.getCopy();
            // Half the spare width, negated: a canvas 320 wide in a view 400 wide gives -40, and a
            // canvas at least as wide as the view gives 0.
            int FlayerNegativeX = (((canvas.width >= viewArea.width)) ? 0
                    : (-((viewArea.width - canvas.width) / 2)));
            // Extending the extent left to that offset lets the horizontal range model accept it
            // as its value; the vertical line below does the same for the top.
            freeformExtent.x = Math.min(freeformExtent.x, FlayerNegativeX);
            int FlayerNegativeY = (((canvas.height >= viewArea.height)) ? 0
                    : (-((viewArea.height - canvas.height) / 2)));
            freeformExtent.y = Math.min(freeformExtent.y, FlayerNegativeY);

            IFigure layerBackgroundCenter = layeredPane
                    .getLayer("Background center layer");
            // The background center layer must hold at least two children: the first is the start
            // marker and the second the end marker, each kept at 1x1.
            IFigure startMarker = (IFigure) layerBackgroundCenter.getChildren()
                    .get(0);
            IFigure endMarker = (IFigure) layerBackgroundCenter.getChildren()
                    .get(1);
            // modos de centrado segun si es un componente o no
            if (!(display instanceof CustomComponent)) {
                // When the canvas is smaller in both directions, the markers span the whole view,
                // and both ranges are reset and scrolled to the negative offsets so the canvas
                // sits centered.
                if ((canvas.width < viewArea.width)
                        && (canvas.height < viewArea.height)) {
                    // On Mac the inset d applies on all four sides; elsewhere it applies only left
                    // and right. Example with offset -40, d 20 and a view 400 wide: start x is -20
                    // and end x is 339.
                    if (GefUtilities.macPlatform) {
                        layerBackgroundCenter
                                .setConstraint(
                                        startMarker,
                                        new Rectangle(
                                                FlayerNegativeX + d, FlayerNegativeY + d, 1,
                                                1));
                        layerBackgroundCenter
                                .setConstraint(
                                        endMarker,
                                        new Rectangle(
                                                FlayerNegativeX - d + viewArea.width
                                                        - 1, FlayerNegativeY - d + viewArea.height
                                                        - 1, 1, 1));
                    } else {
                        layerBackgroundCenter.setConstraint(startMarker,
                                new Rectangle(FlayerNegativeX + d, FlayerNegativeY, 1, 1));
                        layerBackgroundCenter.setConstraint(endMarker,
                                new Rectangle(FlayerNegativeX - d + viewArea.width - 1,
                                FlayerNegativeY + viewArea.height - 1, 1, 1));
                    }

                    getVerticalRangeModel().setAll(freeformExtent.y,
                            viewArea.height, freeformExtent.bottom());
                    getHorizontalRangeModel().setAll(freeformExtent.x,
                            viewArea.width, freeformExtent.right());
                    getVerticalRangeModel().setValue(FlayerNegativeY);
                    getHorizontalRangeModel().setValue(FlayerNegativeX);
                } else if (canvas.width < viewArea.width) {
                    // When only the width is smaller, only the horizontal range is reset and
                    // scrolled, and the markers span the view width.
                    if (GefUtilities.macPlatform) {
                        layerBackgroundCenter
                                .setConstraint(
                                        startMarker,
                                        new Rectangle(
                                                FlayerNegativeX + d, FlayerNegativeY, 1, 1));
                        layerBackgroundCenter
                                .setConstraint(
                                        endMarker,
                                        new Rectangle(
                                                FlayerNegativeX - d + viewArea.width
                                                        - 1, FlayerNegativeY + viewArea.height
                                                        - 1, 1, 1));
                    } else {
                        // On other platforms the markers reach 30 units above the vertical offset
                        // and 30 units below the canvas's bottom edge, instead of spanning the
                        // view height.
                        layerBackgroundCenter
                                .setConstraint(
                                        startMarker,
                                        new Rectangle(
                                                FlayerNegativeX + d, FlayerNegativeY
                                                        - 30, 1, 1));
                        layerBackgroundCenter
                                .setConstraint(
                                        endMarker,
                                        new Rectangle(
                                                FlayerNegativeX - d + viewArea.width
                                                        - 1, FlayerNegativeY + canvas.height - 1 + 30, 1,
                                                1));
                    }
                    getHorizontalRangeModel().setAll(freeformExtent.x,
                            viewArea.width, freeformExtent.right());
                    getHorizontalRangeModel().setValue(FlayerNegativeX);
                } else if (canvas.height < viewArea.height) {
                    // When only the height is smaller, both markers sit at the canvas's horizontal
                    // middle and span the view height inset by d, and only the vertical range
                    // changes.
                    layerBackgroundCenter.setConstraint(startMarker,
                            new Rectangle(canvas.width / 2, FlayerNegativeY + d, 1, 1));
                    layerBackgroundCenter.setConstraint(endMarker,
                            new Rectangle(canvas.width / 2 - 1, FlayerNegativeY - d
                            + viewArea.height - 1, 1, 1));
                    getVerticalRangeModel().setAll(freeformExtent.y,
                            viewArea.height, freeformExtent.bottom());
                    getVerticalRangeModel().setValue(FlayerNegativeY);
                }
            } else {
                // Para componentes completos no centramos background pero
                // igualamos el tamaño
                layerBackgroundCenter.setConstraint(startMarker, new Rectangle(
                        0, 0, 1, 1));
                layerBackgroundCenter.setConstraint(endMarker, new Rectangle(0,
                        0, 1, 1));
                // The ranges come from the unshifted extent and both values are set to 0, so the
                // component is shown from its origin.
                getVerticalRangeModel().setAll(originalExtent.y, viewArea.height,
                        originalExtent.bottom());
                getHorizontalRangeModel().setAll(originalExtent.x, viewArea.width,
                        originalExtent.right());
                getVerticalRangeModel().setValue(0);
                getHorizontalRangeModel().setValue(0);
            }

        }

    }

}
