/*
 * An opaque decorated figure built with no graphical look.
 */
package com.synezo.evc.igu.gef.form;

public class BlankFigure extends DecoratedFigure {

	public BlankFigure() {
		super(null);
		setOpaque(true);
	}

}
