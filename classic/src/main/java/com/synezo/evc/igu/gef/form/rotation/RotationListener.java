/*
 * Callback for figures whose rotation angle changes, given the rotated figure.
 */
package com.synezo.evc.igu.gef.form.rotation;

import org.eclipse.draw2d.IFigure;

public interface RotationListener {
    public void rotationChanged(IFigure figure);
}
