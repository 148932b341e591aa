/*
 * Opens condition editing for one event case block when a mouse button is released over the
 * control this listens to. Presses and double-clicks are ignored, so only the release starts the
 * action.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyConditionAction;
import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ActionMouseListener implements MouseListener {

    private final EventCaseBlock block;

    final AbstractEventsComposite owner;

    ActionMouseListener(AbstractEventsComposite owner, EventCaseBlock block) {
        this.owner = owner;
        this.block = block;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        //NOTHING
    }

    @Override
    public void mouseDown(MouseEvent e) {
        //NOTHING
    }

    @Override
    public void mouseUp(MouseEvent e) {
        // Reads owner.selectedLook at release time rather than caching it, so the action uses
        // whatever look is selected when the click ends; no existing condition is passed, unlike
        // the selection listener.
        new ModifyConditionAction(owner.selectedLook, block).run();
    }

}
