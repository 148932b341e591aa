package com.synezo.evc.igu.actions;

import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.editparts.ScalableRootEditPart;

	class BackgroundLayerRootEditPart2 extends ScalableRootEditPart
	{
		final SaveImagesRunnable owner;

		BackgroundLayerRootEditPart2(SaveImagesRunnable owner)
		{
			super();
			this.owner = owner;
		}

		/**
		 * Creates the printable layers and adds a background layer beneath
		 * all of them.
		 * 
		 * @return The printable layers with the background layer added
		 */
		@Override
		protected LayeredPane createPrintableLayers()
		{
			LayeredPane layers = super.createPrintableLayers();

			Layer background = new Layer();
			background.setLayoutManager(new StackLayout());
			// Index 0 makes this the first layer, so it paints beneath every printable layer.
			// StackLayout gives each child the whole layer.
			layers.add(background, "Background Layer", 0);

			return layers;
		}
	}
