package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.EVCPoint;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Dial for angle selection.
 */
public class AngleDial extends Canvas {
	
	/**
	 * The current angle of this dial.
	 */
	private double angle = 0.0;
	
	/**
	 * The list of listeners of this dial's angle changes.
	 */
	private List<AngleListener> listeners = new ArrayList<AngleListener>();
	
	
	protected EVCPoint position;
	
	/**
	 * Constructor.
	 */
	public AngleDial(Composite parent) {
		// Double buffering avoids flicker while the dial is repainted during mouse drags.
		super(parent, SWT.DOUBLE_BUFFERED);
		initialize();
	}

	/**
	 * Initalize this dial by adding listeners.
	 */
	private void initialize() {	
		// Paint listener
		addPaintListener(new AngleDialPainter(this));
		if(GefUtilities.macPlatform){
			setBackground(ThemeResources.colorHexEEEEEE);
		}
		// Mouse listeners
		AngleDialMouseHandler mouseListener = new AngleDialMouseHandler(this, null);
		addMouseListener(mouseListener);
		addMouseMoveListener(mouseListener);		
	}

	/**
	 * Return the current angle.
	 */
	public double getAngle() {
		return angle;
	}
	
	/**
	 * Set the angle.
	 */
	public void setAngle(double angle) {
		// Stores and repaints at once but does not notify listeners; only fireAngleChanged does
		// that.
		this.angle = angle;
		redraw();
		update();
	}
	
	/**
	 * Notify angle listeners.
	 */
	private void notifyAngleListeners() {
		// Iterates the live list, so adding or removing a listener from angleChanged throws
		// ConcurrentModificationException.
		for(AngleListener l : listeners) {
			l.angleChanged(angle);
		}		
	}
	
	public void addAngleListener(AngleListener al) {
		// Null and duplicate listeners are ignored.
		if(al != null && !listeners.contains(al)) {
			listeners.add(al);
		}
	}
	
	public void removeAngleListener(AngleListener al) {
		if(al != null && listeners.contains(al)) {
			listeners.remove(al);
		}
	}
	
	/**
	 * Static accessors for the helper classes of this dial.
	 */
	static double angleOf(AngleDial dial) {
		return dial.angle;
	}
	
	/**
	 * Stores the angle without repainting or notifying; the caller must do both.
	 */
	static void storeAngle(AngleDial dial, double angle) {
		dial.angle = angle;
	}
	
	static void fireAngleChanged(AngleDial dial) {
		dial.notifyAngleListeners();
	}
	
}
