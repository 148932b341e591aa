package com.synezo.evc.igu.actions;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.jface.action.Action;

/**
 * Switch between canvas action  
 */
class SwitchCanvasAction extends Action 
{
    /**
     * the position in the history list of canvas
     */
    int index;

    /**
     * Constructor
     */
    public SwitchCanvasAction(final ForwardAction parentAction, AbstractModel canvas, int pos) {
        super();
        this.owner=parentAction;
        setText(canvas.getId());
        // Positions come from ContextMenuCreator: -1 for the latest canvas, -2 for the one before,
        // and so on.
        index = pos; 
    }

    /**
     * Switch to the associated canvas
     */
    @Override
    public void run() {
        // The history moves by this relative position.
        for (int i = 0; i > index; i--) {
            EditorManager.navigateBack();
        }
    }
    
    final ForwardAction owner;
}
