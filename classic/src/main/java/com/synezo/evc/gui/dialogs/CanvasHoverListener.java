/*
 * Tracks whether the mouse is over a canvas by storing a Boolean under the canvas data key
 * "mOver": true on enter, false on exit. The flag changes only while the current library has no
 * image, and redraw is suspended around each change.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.widgets.WidgetLibrary;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Canvas;

public class CanvasHoverListener implements MouseTrackListener{

	private Canvas canvas;
	private WidgetLibrary library;
	final ImageOwnerDialog owner;
	
	
	public CanvasHoverListener(ImageOwnerDialog owner, Canvas canvas, WidgetLibrary library){
		this.owner=owner;
		this.canvas = canvas;
		this.library = library;
	}
	
	/**
	 * Later enter and exit events check the new library's image instead of the one given to the
	 * constructor.
	 */
	public void setLibrary(WidgetLibrary library){
		this.library = library;
	}
	public void mouseHover(MouseEvent e) {
		
		
	}

	
	public void mouseExit(MouseEvent e) {

		// When the library has an image, leaving the canvas keeps whatever "mOver" value was
		// stored before.
		if(library.getImage() == null){
			canvas.setRedraw(false);
			
			canvas.setData("mOver", Boolean.valueOf(false));
			
			canvas.setRedraw(true);
		}
	}

	
	public void mouseEnter(MouseEvent e) {

		if(library.getImage() == null){
			canvas.setRedraw(false);
			
			canvas.setData("mOver", Boolean.valueOf(true));
			canvas.setRedraw(true);
		}
	}

}
