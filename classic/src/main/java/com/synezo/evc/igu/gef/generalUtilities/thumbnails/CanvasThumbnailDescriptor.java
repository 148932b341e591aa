/*
 * Builds the composite image that ThumbnailCache sends to listeners by stacking a background
 * screenshot and cached thumbnails at the top-left corner. For a Screen it layers the background,
 * then its template's cached thumbnail, then the screen's own, each resized by the screen scale.
 * For a Template or CustomComponent it layers the background and the canvas's cached thumbnail
 * without scaling. It reads the cache and never renders figures itself; the one exception is that
 * a missing template thumbnail starts generation.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.AbstractCanvasPaletteEditPart;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class CanvasThumbnailDescriptor extends CompositeImageDescriptor {

	private AbstractCanvas canvas;

	public CanvasThumbnailDescriptor( AbstractCanvas canvas ) {
		this.canvas = canvas;
	}

	/**
	 * CompositeImageDescriptor calls this with the size from getSize, so width and height are
	 * ThumbnailGenerator's defaults. A canvas that is none of the three handled types leaves the
	 * image blank.
	 */
	@Override
	protected void drawCompositeImage( int width , int height ) {
		if ( canvas instanceof Screen ) {
			// DRAW BACKGROUND
			Screen screen = (Screen)canvas;
			int widthToCalc = width;
			int heightToCalc = height;
			// These are ratios between the palette thumbnail size and this image's size. Each
			// scaled layer below is multiplied by the screen scale, truncated, and then divided by
			// them.
			double scaleX = AbstractCanvasPaletteEditPart.thumbnailWidth / widthToCalc;
			double scaleY = AbstractCanvasPaletteEditPart.thumbnailHeight / heightToCalc;

			ImageData backgroundImageData = ImageSaveUtil
					.getBackgroundScreenShot( (Screen) canvas , width , height );
			drawImage( backgroundImageData , 0 , 0 );

			// DRAW TEMPLATE
			ImageData imageData;
			imageData = ThumbnailCache.getInstance().getThumbnail( screen.getTemplate2() );

			if ( imageData != null ) {

				double scale;
				scale = EditPartUtilities.getScreenScale( screen , screen
						.getTemplate().getSize() );
				int calculatedThumbnailWidth = (int) ( (int) ( imageData.width * scale ) / scaleX );
				int calculatedThumbnailHeight = (int) ( (int) ( imageData.height * scale ) / scaleY );

				// Truncation can leave zero or less for tiny images or scales, so each side is
				// clamped to at least one pixel before scaledTo.
				if ( calculatedThumbnailWidth <= 0 ) {
					calculatedThumbnailWidth = 1;
				}

				if ( calculatedThumbnailHeight <= 0 ) {
					calculatedThumbnailHeight = 1;
				}

				drawImage( imageData.scaledTo(
						calculatedThumbnailWidth ,
						calculatedThumbnailHeight ) , 0 , 0 );
			} else {
				// When no template image is cached, generation starts and this pass shows only the
				// background and the screen layer. When the template finishes, ThumbnailCache
				// republishes every screen of that template, which redraws this one.
				ThumbnailCache.getInstance().startGeneration( screen.getTemplate2() );
			}

			// DRAW SCREEN
			imageData = ThumbnailCache.getInstance().getThumbnail( screen );

			if ( imageData != null ) {
				double scale = EditPartUtilities.getScreenScale( screen , new EVCDimension( screen
						.getSize() ) );
				int calculatedThumbnailWidth = (int) ( (int) ( imageData.width * scale ) / scaleX );
				int calculatedThumbnailHeight = (int) ( (int) ( imageData.height * scale ) / scaleY );

				if ( calculatedThumbnailWidth <= 0 ) {
					calculatedThumbnailWidth = 1;
				}

				if ( calculatedThumbnailHeight <= 0 ) {
					calculatedThumbnailHeight = 1;
				}

				drawImage( imageData.scaledTo(
						calculatedThumbnailWidth ,
						calculatedThumbnailHeight ) , 0 , 0 );
			}
		} else if ( canvas instanceof Template ) {
			ImageData backgroundImageData = ImageSaveUtil
					.getBackgroundScreenShot( canvas , width , height );
			drawImage( backgroundImageData , 0 , 0 );

			// This layer is drawn at its stored size, without the scaling applied to screen
			// layers.
			ImageData imageData = ThumbnailCache.getInstance().getThumbnail( canvas );
			if ( imageData != null ) {
				drawImage( imageData , 0 , 0 );
			}
		} else if ( canvas instanceof CustomComponent ) {
			ImageData backgroundImageData = ImageSaveUtil
					.getBackgroundScreenShot( canvas , width , height );
			drawImage( backgroundImageData , 0 , 0 );

			ImageData imageData = ThumbnailCache.getInstance().getThumbnail( canvas );
			if ( imageData != null ) {
				drawImage( imageData , 0 , 0 );
			}
		}
	}

	@Override
	protected Point getSize() {
		return new Point( ThumbnailGenerator.defaultWidth ,
				ThumbnailGenerator.defaultHeight );
	}

}
