/*
 * Root edit part for an EVC palette viewer whose figure is a viewport holding a layered pane.
 * createFigure builds the pane with primary, handle, scaled feedback and guide layers, and content
 * figures go into the primary layer.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.GraphicalRootEditPart;
import org.eclipse.gef.editparts.GuideLayer;

/**
 * Root part.
 * 
 */
class PaletteRootLayers extends GraphicalRootEditPart {
	/** Component layer. **/
	LayeredPane layers;

	final EvcPaletteViewer owner;

	PaletteRootLayers(EvcPaletteViewer epv) {
		owner = epv;
	}

	public IFigure getContentPane() {
		return getLayer(LayerConstants.PRIMARY_LAYER);
	}

	public IFigure getLayer(Object key) {
		// Before createFigure runs there is no pane, so every layer lookup, getContentPane
		// included, returns null.
		if (layers == null) { return null; }

		return layers.getLayer(key);
	}//getLayer

	protected void addLayers(LayeredPane layeredpane) {
		Layer layer = new Layer();
		// With a stack layout every child of the primary layer fills the layer's client area.
		layer.setLayoutManager(new StackLayout());
		layeredpane.add(layer, LayerConstants.PRIMARY_LAYER);

		layeredpane.add(new PreferredSizeLayer(this), LayerConstants.HANDLE_LAYER);

		// The scaled feedback layer gets the owning viewer, while the handle layer gets this root
		// part.
		layeredpane.add(new PreferredSizeLayer2(owner), LayerConstants.SCALED_FEEDBACK_LAYER);
		layeredpane.add(new GuideLayer(), LayerConstants.GUIDE_LAYER);
	}//addLayers

	public IFigure createFigure() {
		Viewport viewport = new Viewport(true);
		layers = new LayeredPane();
		addLayers(layers);
		viewport.setContents(layers);
		return viewport;
	}//createFigure

}//PaletteRootLayers
