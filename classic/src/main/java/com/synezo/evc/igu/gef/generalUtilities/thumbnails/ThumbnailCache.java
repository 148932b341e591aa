/*
 * Keeps one background ThumbnailGenerator, one finished image and one listener list per canvas,
 * all in static maps shared through a lazily created singleton. Registering a listener starts
 * generation when nothing is cached. A finished generator stores its masked image here and calls
 * publishThumbnail, which renders the composite through CanvasThumbnailDescriptor and sends it to
 * that canvas's listeners. Publishing a Template also republishes each of its screens, because
 * screen composites include the template image.
 */
package com.synezo.evc.igu.gef.generalUtilities.thumbnails;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.ImageData;

public class ThumbnailCache {

	private static ThumbnailCache instance = null;

	private static Map<AbstractCanvas, ThumbnailGenerator> generators = new HashMap<AbstractCanvas, ThumbnailGenerator>();

	private static Map<AbstractCanvas, org.eclipse.swt.graphics.ImageData> thumbnails = new HashMap<AbstractCanvas, org.eclipse.swt.graphics.ImageData>();

	private static Map<AbstractCanvas, List<ThumbnailListener>> listeners = new HashMap<AbstractCanvas, List<ThumbnailListener>>();

	public static ThumbnailCache getInstance() {
		if ( instance == null ) {
			instance = new ThumbnailCache();
		}
		return instance;
	}

	public void addListener( ThumbnailListener listener ) {
		List<ThumbnailListener> canvasListeners = listeners.get( listener
				.getCanvas() );

		if ( canvasListeners == null ) {
			canvasListeners = new ArrayList<>();
			listeners.put( listener.getCanvas() , canvasListeners );
		}

		// A listener that is already registered is ignored. A new one gets the composite at once
		// if an image is cached; otherwise generation starts, which also sends it the start
		// notice.
		if ( ! canvasListeners.contains( listener ) ) {
			canvasListeners.add( listener );
			if ( thumbnails.containsKey( listener.getCanvas() ) ) {
				listener.notifyThumbnailGenerated( renderThumbnail( listener.getCanvas() ) );
			} else {
				startGeneration( listener.getCanvas() );
			}
		}

	}

	public void removeListener( ThumbnailListener listener ) {
		if ( listeners.containsKey( listener.getCanvas() ) ) {
			if( listeners.get( listener.getCanvas() ) != null
					&& listeners.get( listener.getCanvas() ).contains( listener ) ) {
				listeners.get( listener.getCanvas() ).remove( listener );
			}
		}
	}

	private void createGenerator( AbstractCanvas canvas ) {
		ThumbnailGenerator generator = new ThumbnailGenerator( canvas );
		generators.put( canvas , generator );
	}
	
	public void startGeneration( AbstractCanvas canvas ) {
		if ( ! generators.containsKey( canvas ) ) {
			createGenerator( canvas );
		}
		// An existing generator is reused, and generate restarts it from the first tile if it is
		// still running.
		generators.get( canvas ).generate();
		if ( listeners.containsKey( canvas ) ) {
			for ( ThumbnailListener listener : listeners.get( canvas) ) {
				listener.notifyThumbnailGenerationStart();
			}
		}
	}

	protected void storeThumbnail( AbstractCanvas canvas ,
			org.eclipse.swt.graphics.ImageData imageData ) {
		thumbnails.put( canvas , imageData );
	}

	protected void publishThumbnail( AbstractCanvas canvas ) {
		ImageData imageData = renderThumbnail( canvas );
		// Every listener of the canvas receives the same ImageData instance.
		if ( listeners.containsKey( canvas ) ) {
			for ( ThumbnailListener listener : listeners.get( canvas) ) {
				listener.notifyThumbnailGenerated( imageData );
			}
		}

		if ( canvas instanceof Template ) {
			publishScreenThumbnails( (Template) canvas );
		}
	}

	protected void publishScreenThumbnails( Template template ) {
		for (Screen s : (List<Screen>) (List) template.getScreens() ) {
			publishThumbnail( s );
		}
	}

	protected ImageData renderThumbnail( AbstractCanvas canvas ) {
		CanvasThumbnailDescriptor descriptor = new CanvasThumbnailDescriptor( canvas );
		return descriptor.getImageData();
	}

	protected ImageData getThumbnail( AbstractCanvas canvas ) {
		return thumbnails.get( canvas );
	}

	public void clearAll() {
		// Stopping a generator marks it inactive, so any of its tiles still queued on the display
		// return without painting or publishing.
		thumbnails.clear();
		for( ThumbnailGenerator generator : generators.values() ) {
			generator.stop();
		}
		generators.clear();
		listeners.clear();
	}
}
