/*
 * Paints an AngleDial as a filled disc with a line and knob running from the centre toward the
 * dial's angle, and stores the knob point in the dial's position field.
 */
package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.model.EVCPoint;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Paints an AngleDial.
 *
 */
class AngleDialPainter implements PaintListener
{
	final AngleDial dial;
	boolean painting;
	
	AngleDialPainter(AngleDial theDial)
	{
		dial = theDial;
		painting = false;
	}

	public void paintControl(PaintEvent thePE)
	{
		// A paint that starts while another is still running returns at once.
		if(painting)
			return;
		else
			painting = true;
		
		thePE.gc.setAntialias(SWT.ON);
		thePE.gc.setInterpolation(SWT.HIGH);
		
		thePE.gc.setBackground(ThemeResources.colorHex03C1C4);
		// Insets the disc by 2 pixels and shrinks it by 5, so a 40-pixel dial draws a 35-pixel
		// disc at (2,2).
		thePE.gc.fillOval(2, 2, dial.getSize().x - 5, dial.getSize().y - 5);
		
		thePE.gc.setBackground(ColorConstants.black);
		thePE.gc.setForeground(ColorConstants.black);
		
		// The knob starts 5 pixels inside the right edge at centre height and is rotated around
		// the centre by the stored angle.
		dial.position = RotationGeometry.rotatePointAround(new EVCPoint(dial.getSize().x - 5, dial.getSize().y / 2), new EVCPoint(dial.getSize().x / 2, dial.getSize().y / 2), AngleDial.angleOf(dial));
		
		thePE.gc.drawLine(dial.getSize().x / 2, dial.getSize().y / 2, dial.position.x, dial.position.y);
		thePE.gc.fillOval(dial.position.x - 3, dial.position.y - 3, 6, 6);
		
		int radius = 1;
		// A radius of 1 gives a 3-pixel dot on the centre.
		thePE.gc.fillOval((dial.getSize().x / 2) - radius, (dial.getSize().y / 2) - radius, 2*radius+1, 2*radius+1);
		
		painting = false;
	}
}
