/*
 * Callback that applies some change to a given draw2d figure.
 */
package com.synezo.evc.igu.gef.form;

import org.eclipse.draw2d.IFigure;

public interface FigureUpdater {
	
	void update(IFigure figure); 

}
