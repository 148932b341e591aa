/*
 * Draw2d graphics on an SWT GC with the same white substitution as ThumbnailMaskGraphics: a pure
 * white foreground or background becomes GefResources.NEAR_WHITE, and other colours and null pass
 * through. ThumbnailGenerator wraps its mask image's GC in it, so the key colour set as the mask
 * background stays unchanged.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.graphics.GC;

@SuppressWarnings( "deprecation" )
class ThumbnailMaskGraphicsCopy extends SWTGraphics {

	final ThumbnailGenerator generator;

	ThumbnailMaskGraphicsCopy( ThumbnailGenerator generator , GC graphics ) {
		super( graphics );
		this.generator = generator;
	}

	@Override
	public void setForegroundColor( org.eclipse.swt.graphics.Color rgb ) {
		if ( rgb != null && rgb.getRed() == 255 && rgb.getGreen() == 255
				&& rgb.getBlue() == 255 ) {
			super.setForegroundColor( GefResources.NEAR_WHITE );
		} else {
			super.setForegroundColor( rgb );
		}
	}

	@Override
	public void setBackgroundColor( org.eclipse.swt.graphics.Color rgb ) {

		if ( rgb != null && rgb.getRed() == 255 && rgb.getGreen() == 255
				&& rgb.getBlue() == 255 ) {
			super.setBackgroundColor( GefResources.NEAR_WHITE );
		} else {
			super.setBackgroundColor( rgb );
		}
	}

}
