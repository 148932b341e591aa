/*
 * Draw2d graphics on an SWT GC that replaces a pure white (255, 255, 255) foreground or background
 * with GefResources.NEAR_WHITE. Other colours, null included, pass through unchanged.
 * ThumbnailGenerator wraps its colour image's GC in it.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

@SuppressWarnings( "deprecation" )
class ThumbnailMaskGraphics extends SWTGraphics {

	final ThumbnailGenerator generator;

	ThumbnailMaskGraphics( ThumbnailGenerator generator , GC graphics ) {
		super( graphics );
		this.generator = generator;
	}

	@Override
	public void setForegroundColor( Color rgb ) {
		// Only exact white is replaced; colours close to white pass through.
		if ( rgb != null && rgb.getRed() == 255 && rgb.getGreen() == 255
				&& rgb.getBlue() == 255 ) {
			super.setForegroundColor( GefResources.NEAR_WHITE );
		} else {
			super.setForegroundColor( rgb );
		}
	}

	@Override
	public void setBackgroundColor( Color rgb ) {
		if ( rgb != null && rgb.getRed() == 255 && rgb.getGreen() == 255
				&& rgb.getBlue() == 255 ) {
			super.setBackgroundColor( GefResources.NEAR_WHITE );
		} else {
			super.setBackgroundColor( rgb );
		}
	}

}
