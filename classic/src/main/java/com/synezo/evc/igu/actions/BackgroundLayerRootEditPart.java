/*
 * Extends GEF's scalable root edit part so that its printable layers gain one extra layer, named
 * "Background Layer", whose children are stacked to fill it.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.editparts.ScalableRootEditPart;

class BackgroundLayerRootEditPart extends ScalableRootEditPart
{
    final PrintDocumentationTask owner;

    BackgroundLayerRootEditPart(PrintDocumentationTask owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    protected LayeredPane createPrintableLayers() {

        LayeredPane layeredPane = super.createPrintableLayers();

        Layer backgroundLayer = new Layer();

        backgroundLayer.setLayoutManager(new StackLayout());

        // Index 0 puts the new layer below every layer the superclass created, so figures added to
        // it are painted behind the diagram.
        layeredPane.add(backgroundLayer, "Background Layer", 0);

        return layeredPane;
    }
}
