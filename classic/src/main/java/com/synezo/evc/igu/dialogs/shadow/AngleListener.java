package com.synezo.evc.igu.dialogs.shadow;

/**
 * An AngleListener is notified when the angle of an AngleDial changes.
 * 
 */
public interface AngleListener
{
	/**
	 * Called to indicate that an AngleDial's angle has changed.
	 * @param theAngle The new angle. 
	 */
	public void angleChanged(double theAngle);
}
