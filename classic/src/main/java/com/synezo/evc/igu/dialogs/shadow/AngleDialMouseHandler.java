package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * Handles user interactions with an AngleDial.
 *
 */
class AngleDialMouseHandler implements MouseListener, MouseMoveListener
{
	private boolean dragging;
	final AngleDial dial;
	
	private AngleDialMouseHandler(AngleDial theDial)
	{
		dial = theDial;
		dragging = false;
	}

	AngleDialMouseHandler(AngleDial theDial, AngleDialMouseHandler ignored)
	{
		// The second argument is ignored; this only delegates to the private constructor.
		this(theDial);
	}

	public void mouseUp(MouseEvent arg0)
	{
		dragging = false;
	}

	public void mouseDown(MouseEvent e)
	{
		dragging = true;
		updateAngle(e);
	}

	public void mouseDoubleClick(MouseEvent arg0)
	{
		//Do not respond to double click
	}

	public void mouseMove(MouseEvent e)
	{
		if(dragging)
		{
			updateAngle(e);
		} //end if
	}
	
	/**
	 * Called on a MouseDown or MouseMove. Recalculates the dial's
	 * angle.	
	 * @param theME The MouseEvent. 
	 */
	private void updateAngle(MouseEvent theME)
	{
		Point right = new Point(dial.getSize().x, dial.getSize().y / 2);
		Point center = new Point(dial.getSize().x / 2, dial.getSize().y / 2);
		Point clicked = new Point(theME.x, theME.y);
		
		double previousAngle = AngleDial.angleOf(dial);
		
		// A click exactly on the centre has no direction, so the angle is set to 0.
		if(clicked.x == center.x && clicked.y == center.y)
		{
			AngleDial.storeAngle(dial, 0.0);
		} //end if
		else
		{
			AngleDial.storeAngle(dial, RotationGeometry.angleBetween(right, clicked, center));
		} //end else
		
		// SWT y grows downward, so a click below centre is mirrored, turning 90 into 270. Angles
		// thus run a full 0..360 from the right.
		if(clicked.y > center.y)
		{
			AngleDial.storeAngle(dial, 360.0 - AngleDial.angleOf(dial));
		} //end if
		
		// Redraw and listener calls happen only when the angle actually changed.
		if(AngleDial.angleOf(dial) != previousAngle)
		{
			dial.redraw();
			AngleDial.fireAngleChanged(dial);
		} //end if
	}
}
