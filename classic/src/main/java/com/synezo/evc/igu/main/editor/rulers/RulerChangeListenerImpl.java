package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.gef.rulers.RulerChangeListener;

/**
 * Tells a guide's edit part that its guide moved or that an editor was attached to or detached
 * from it.
 */
class RulerChangeListenerImpl extends RulerChangeListener.Stub {

	final RulerEditPart2 owner;

	RulerChangeListenerImpl(RulerEditPart2 owner) {
		this.owner = owner;
	}

	public void notifyGuideMoved(Object guide) {
		if (guide == owner.getModel())
			owner.onRulerChanged();
	}

	public void notifyPartAttachmentChanged(Object part, Object guide) {
		if (guide == owner.getModel())
			owner.onModelChanged(part);
	}

}
