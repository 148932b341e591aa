/*
 * Repositions the owning direct edit manager's editor whenever any ancestor figure moves, so the
 * editor follows its figure.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.IFigure;

class AncestorMoveListener extends AncestorListener.Stub {
	final BaseDirectEditManager owner;
	
	AncestorMoveListener(BaseDirectEditManager owner_) {
		owner = owner_;
	}

	@Override
	public void ancestorMoved(IFigure ancestorFigure) {
		owner.relocate2();
	}
}
