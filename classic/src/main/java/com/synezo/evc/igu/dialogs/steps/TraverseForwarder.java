package com.synezo.evc.igu.dialogs.steps;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Shell;

/**
 *  Clase para reenviar los eventos de recorrido (traverse) al shell padre
 *
 */
class TraverseForwarder implements TraverseListener {
    final WalkthroughStepDialog owner;

    TraverseForwarder(WalkthroughStepDialog owner) {
	this.owner = owner;
    }

    /**
     * The owner's parent must be a Shell; any other parent makes this cast throw.
     */
    @Override
    public void keyTraversed(TraverseEvent e) {
	((Shell) this.owner.getParent()).traverse(e.detail, e);
    }
}
