/*
 * XYLayout for the effect container whose preferred size is always the command's original size,
 * whatever the hints or children.
 */
package com.synezo.evc.igu.Commands.events.effects;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;

class EffectLayout extends XYLayout {

	final EffectCommand command;

	EffectLayout(final EffectCommand command) {
		super();
		this.command = command;
	}

	@Override
	protected Dimension calculatePreferredSize(final IFigure container,
			final int wHint, final int hHint) {
		return command.getOriginalSize();
	}
}
