/*
 * The root edit part for a palette viewer. Its figure is a viewport around a layered pane holding
 * primary, handle, scaled-feedback and guide layers. The primary layer serves as the content pane,
 * so child figures are stacked there.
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

class PaletteRootEditPart
	extends GraphicalRootEditPart
{
	LayeredPane layeredPane;
	final EvcPaletteViewer palette;

PaletteRootEditPart(EvcPaletteViewer owner) {
	super();
	palette = owner;
}

public IFigure getContentPane() {
	return getLayer(LayerConstants.PRIMARY_LAYER);
}

public IFigure getLayer(Object key) {
	// Before createFigure runs, no pane exists, so this method and getContentPane both return
	// null.
	if (layeredPane == null)
		return null;
	return layeredPane.getLayer(key);
}

protected void addLayers(LayeredPane lp) {
	Layer depthPane = new Layer();
	// With StackLayout, each child of the primary layer fills the whole layer.
	depthPane.setLayoutManager(new StackLayout());
	lp.add(depthPane, LayerConstants.PRIMARY_LAYER);
	// Layers added later paint above earlier ones, so handles, feedback and guides are drawn over
	// the content.
	lp.add(new ZeroSizeLayer(this),		LayerConstants.HANDLE_LAYER);
	lp.add(new PaletteLayerFigure(palette), LayerConstants.SCALED_FEEDBACK_LAYER);
	lp.add(new GuideLayer(),	LayerConstants.GUIDE_LAYER);
}

public IFigure createFigure() {
	Viewport viewport = new Viewport(true);
	layeredPane = new LayeredPane();
	addLayers(layeredPane);
	viewport.setContents(layeredPane);
	return viewport;
}

}
