package com.synezo.evc.igu.gef.generalUtilities;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * <p>This is Widget Container Layered Pane and provides access to
 * the contained figures' layers.
 * </p>
 * 
 */
public class ScreenLayeredPane extends ClippingBoundary {


	 /**
	 * Background layer id
	 */
	public static final int BACKGROUND_LAYER = 1;

	 /** Primary layer id **/
	public static final int PRIMARY_LAYER = BACKGROUND_LAYER +1;

	 /** Secondary layer id **/
	public static final int SECONDARY_LAYER = PRIMARY_LAYER +1;

	 /** Overlay layer id **/
	public static final int OVERLAY_LAYER = SECONDARY_LAYER +1;

	 /** Top layer id **/
	public static final int TOP_LAYER = OVERLAY_LAYER +1;

	 /** Background layer **/
	public Layer backgroundLayer;
	 /** Primary layer **/
	public Layer primaryLayer;
	 /**Secondary layer **/
	public Layer secondaryLayer;
	 /** Overlay layer **/
	public Layer overlayLayer;
	 /** Top layer **/
	public Layer topLayer;


	 /**
	 * Constructs a new ScreenLayeredPane with five {@link Layer Layers}: background,
	 * primary, secondary, overlay and top.
     * <br><br>
	 * To obtain a layer, see {@link #getLayer(int)}
	 */
	public ScreenLayeredPane() {


		// All five layers exist once the constructor returns, so getLayer and the size methods
		// never see a null field.
		backgroundLayer = new Layer();
		primaryLayer = new Layer();
		secondaryLayer = new Layer();
		overlayLayer = new Layer();
		topLayer = new Layer();

		//Create an aligned layout for the SimFigure screen
		GridLayout gl = new GridLayout();
		gl.horizontalSpacing = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;

		//Configure the Layer's layout managers
		backgroundLayer.setLayoutManager(new StackLayout());
		// Only the background layer is opaque; the four XY layers stay transparent so the light
		// gray shows through them.
		backgroundLayer.setOpaque(true);
		backgroundLayer.setBackgroundColor(ColorConstants.lightGray);
		// XYLayout places each child at its own constraint rectangle, so figures on these layers
		// keep the positions they are given.
		primaryLayer.setLayoutManager(new XYLayout());
		secondaryLayer.setLayoutManager(new XYLayout());
		overlayLayer.setLayoutManager(new XYLayout());
		topLayer.setLayoutManager(new XYLayout());

		//Add the layers
		add(backgroundLayer);
		// Children paint in the order they are added, so topLayer, added last, paints above
		// overlayLayer.
		add(primaryLayer);
		add(secondaryLayer);
		add(overlayLayer);
		add(topLayer);
	}

	 /**
	 * Returns the layer with the given id
	 *
	 * @return The layer, or null if the id is unknown
	 */
	public Layer getLayer(int layerID){
		// Ids run from 1 (background) to 5 (top); any other value, including 0, returns null.
		switch(layerID){
			case BACKGROUND_LAYER: return backgroundLayer;
			case PRIMARY_LAYER: return primaryLayer;
			case OVERLAY_LAYER: return overlayLayer;
			case TOP_LAYER: return topLayer;
			case SECONDARY_LAYER: return secondaryLayer;
		}
		return null;
	}

    /**
     * Returns the screen background layer's minimum size
     *
     * @param wHint width hint
     * @param hHint height hint
     *
     * @return The background layer's minimum size
     */
    public Dimension getMinimumSize(int wHint, int hHint) {
        // The pane's size comes from the background layer alone, so figures on the XY layers never
        // enlarge it.
        return backgroundLayer.getMinimumSize(wHint, hHint);
    }

    /**
     * Returns the screen background layer's preferred size
     *
     * @param wHint width hint
     * @param hHint height hint
     *
     * @return The background layer's preferred size
     */
    public Dimension getPreferredSize(int wHint, int hHint) {
        return backgroundLayer.getPreferredSize(wHint, hHint);
    }

}
