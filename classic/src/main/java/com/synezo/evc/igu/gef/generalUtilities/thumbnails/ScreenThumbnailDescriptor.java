/*
 * Renders a canvas thumbnail on demand, not from ThumbnailCache. It runs short-lived
 * ThumbnailGenerators in synchronous mode, takes their masked image and stops them. For a Screen
 * it draws the background, then the template rendering, then the screen rendering, sized so the
 * larger of the two fills the image. Any other canvas gets one full-size rendering.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.Point;

public class ScreenThumbnailDescriptor extends CompositeImageDescriptor {

	private AbstractCanvas canvas;

	public ScreenThumbnailDescriptor( AbstractCanvas canvas ) {
		this.canvas = canvas;
	}

	@Override
	protected void drawCompositeImage( int width , int height ) {

		if ( canvas instanceof Screen ) {
			Screen screen = (Screen)canvas;
			drawImage( ImageSaveUtil.getBackgroundScreenShot( (Screen) canvas , width ,
					height ) , 0 , 0 );

			// On each axis, whichever canvas is larger keeps the full extent and the other shrinks
			// by the size ratio. Example: with width 100, a screen 800 wide and a template 400
			// wide, the template width is 100 * 400 / 800 = 50 and the screen width is 100. Equal
			// sizes leave both at full extent.
			int templateThumbnailWidthToDraw = width;
			int templateThumbnailHeightToDraw = height;
			int screenThumbnailWidthToDraw = width;
			int screenThumbnailHeightToDraw = height;

			EVCDimension screenSize = new EVCDimension(screen.getSize());
			EVCDimension templateSize = screen.getTemplate().getSize();

			if ( screenSize.width > templateSize.width ) {
				templateThumbnailWidthToDraw = (int) ( width *
						( (float)templateSize.width / (float) screenSize.width ) );
			} else {
				screenThumbnailWidthToDraw = (int) ( width *
						( (float)screenSize.width / (float) templateSize.width ) );
			}

			if ( screenSize.height > templateSize.height ) {
				templateThumbnailHeightToDraw = (int) ( height *
						( (float)templateSize.height / (float) screenSize.height ) );
			} else {
				screenThumbnailHeightToDraw = (int) ( height *
						( (float)screenSize.height / (float) templateSize.height ) );
			}

			// A layer that truncated to zero pixels on either axis is skipped.
			if ( templateThumbnailWidthToDraw > 0
					&& templateThumbnailHeightToDraw > 0 ) {
				ThumbnailGenerator generator = new ThumbnailGenerator(
						screen.getTemplate2() , true ,
						templateThumbnailWidthToDraw ,
						templateThumbnailHeightToDraw );
				// When called on the UI thread, synchronous generate paints every tile before it
				// returns, so the image is complete here. applyMaskAlpha disposes the generator's
				// images.
				generator.generate();
				drawImage( generator.applyMaskAlpha() , 0 , 0 );
				generator.stop();
			}

			if ( screenThumbnailWidthToDraw > 0 && screenThumbnailHeightToDraw > 0 ) {

				ThumbnailGenerator generator = new ThumbnailGenerator(
						screen , true , screenThumbnailWidthToDraw ,
						screenThumbnailHeightToDraw );
				generator.generate();
				drawImage( generator.applyMaskAlpha() , 0 , 0 );
				generator.stop();
			}
		} else {
			ThumbnailGenerator generator = new ThumbnailGenerator( canvas , true ,
					width , height );
			generator.generate();
			drawImage( generator.applyMaskAlpha() , 0 , 0 );
			generator.stop();
		}
	}

	@Override
	protected Point getSize() {
		return new Point( ThumbnailGenerator.defaultWidth ,
				ThumbnailGenerator.defaultHeight );
	}

}
