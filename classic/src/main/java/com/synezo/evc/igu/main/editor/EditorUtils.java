package com.synezo.evc.igu.main.editor;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Listener;

/**
 * This class is a general utilities class for any editor. This class
 * contains general methods that can be useful for any editor,
 * like installResizeListener.
 */
public class EditorUtils {
	
	/**
	 * Removes all SWT resize listeners from the given FigureCanvas and installs a single listener that
	 * passes resize events directly to the root figure of the canvas' LightweightSystem.
	 * 
	 * @param canvas The canvas whose LightweightSystem root figure follows its size.
	 */
	public static void installResizeListener(final FigureCanvas canvas) {
		// add a resize control listener to our FigureCanvas so that we draw properly our lightweightsystem root figure
		final LightweightSystem lightweightSystem = canvas.getLightweightSystem();
		//get any SWT resize listeners attached to the canvas so far.
		Listener[] currentResizeListeners = canvas.getListeners(SWT.Resize);
		// remove any SWT listeners from the canvas
		Iterator it = Arrays.asList(currentResizeListeners).iterator();
		// Iterates a snapshot array, so removing listeners from the canvas does not disturb the
		// loop.
		while (it.hasNext()) {
			Listener resizeListener = (Listener)it.next();
			// Removes every SWT.Resize listener, including typed ControlListeners, which SWT also
			// registers under SWT.Resize. Calling this twice leaves only the newest listener.
			canvas.removeListener(SWT.Resize, resizeListener);
		}
		//add one single resize listener that listenes to resize events in the canvas and immediately translates them into the lightweightSystem's root figure.
		canvas.addControlListener(new ControlAdapter(){
			// Added after the removal, so this listener is the only one left to handle resizes.
			public void controlResized(ControlEvent e) {
				Rectangle rect = new Rectangle(canvas.getClientArea());
				// The root figure always starts at 0,0. For example, a client area at 2,2 sized
				// 300x200 gives root bounds (0,0,300,200).
				rect.setLocation(0, 0);
				lightweightSystem.getRootFigure().setBounds(rect);
				// Revalidate so the root's children are laid out again for the new size.
				lightweightSystem.getRootFigure().revalidate();
			}
		});
	}
	
	/**
	 * This method must be used to attach the designated Canvas to the indicated LightweightSystem. The difference from the other installResizeListener method
	 * is that this one resizes a Canvas instead of a FigureCanvas.
	 * @param canvas The canvas we want to attach a lightweightSystem to.
	 * @param lightweightSystem The system whose root figure follows the canvas size.
	 */
	public static void installCanvasResizeListener(final Canvas canvas, final LightweightSystem lightweightSystem) {
		//get any SWT resize listeners attached to the canvas so far.
		Listener[] currentResizeListeners = canvas.getListeners(SWT.Resize);
		// remove any SWT listeners from the canvas
		Iterator it = Arrays.asList(currentResizeListeners).iterator();
		// Same removal as above, but for any Canvas, with the LightweightSystem supplied by the
		// caller.
		while (it.hasNext()) {
			Listener resizeListener = (Listener)it.next();
			canvas.removeListener(SWT.Resize, resizeListener);
		}
		//add one single resize listener that listenes to resize events in the canvas and immediately translates them into the lightweightSystem's root figure.
		canvas.addControlListener(new ControlAdapter(){
			public void controlResized(ControlEvent e) {
				Rectangle rect = new Rectangle(canvas.getClientArea());
				// The root figure always starts at 0,0 and takes the client area's width and
				// height.
				rect.setLocation(0, 0);
				lightweightSystem.getRootFigure().setBounds(rect);
				lightweightSystem.getRootFigure().revalidate();
			}
		});
	}
}
