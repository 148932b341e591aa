/*
 * Unlocks every canvas descendant that is selected in the root viewer, saving whether each one was
 * locked. undo relocks it from that flag. Elements not selected at execute time are left as they
 * are.
 */
package com.synezo.evc.gef.documentation;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class UnlockAllCommand extends CanvasAction{
    /**
     * Pairs of element and its earlier locked state; undo turns true into LockType.ALL and false
     * into LockType.NONE.
     */
    private List<Pair<ModelElement,Boolean>> saved;



    public UnlockAllCommand(AbstractCanvas canvas) {
        super(canvas);
        saved = new ArrayList<>();
    }

    @Override
    public void execute() {
        // The raw double cast lets the element list be iterated as ActionComponent; a
        // non-ActionComponent entry throws ClassCastException.
        for(ActionComponent element: (List<ActionComponent>) (List) canvas.getAllDescendants()){
            // The selection is fetched again from the root viewer's adapter for each element. An
            // element is unlocked only if it is both selected and a ModelElement.
            if(GefContext.getRootViewer().getAdapter(ElementSelectionModel.class).getSelectedElements().contains(element) && element instanceof ModelElement){
                saved.add(new Pair<>((ModelElement)element,element.isLocked()));
                element.setLockType(LockType.NONE);
            }
        }
    }

    @Override
    public void undo() {
        for(Pair<ModelElement,Boolean>element: saved){
            ((ActionComponent) element.first).setLockType(element.second ? LockType.ALL : LockType.NONE);
        }
    }
}
