/*
 * Callback for one canvas, told when its thumbnail generation starts and when a composite image is
 * ready.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.model.actions.AbstractCanvas;

import org.eclipse.swt.graphics.ImageData;

public interface ThumbnailListener {

	public void notifyThumbnailGenerated( ImageData imageData );

	public void notifyThumbnailGenerationStart();

	public AbstractCanvas getCanvas();

}
