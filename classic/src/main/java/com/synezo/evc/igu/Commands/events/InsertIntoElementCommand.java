/*
 * Moves a graphical item into a target container through an ItemMoveCommand when an event action
 * fires, then refreshes the layouts once. The committable flag limits layout refreshes to the
 * execute call itself and to refresh calls made after an undo, and canUndo reports false.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

public class InsertIntoElementCommand extends EventActionCommand {
    private GraphicalLook look;
    private ItemMoveCommand insertOperation;
    private boolean committable = true;

    public InsertIntoElementCommand(EventAction action, GraphicalLook graphicalLook,
                                      AbstractExpressionItem target, EventThread eventThread) {
        super(eventThread);
        this.action = action;
    }

    @Override
	public void execute() {
        look = (GraphicalLook) ((InsertIntoElementActionEvent)action).getItem();
        IItemContainer newParent = ((InsertIntoElementActionEvent)action).getTargetContainer();
        // True only when the triggering event is a drag end; ItemMoveCommand receives it as its
        // position argument.
        boolean position = action.getEvent().getType().equals(EventType.ON_DRAG_END);

        insertOperation = new ItemMoveCommand(look, newParent, position);
        insertOperation.execute();
        refresh();

        // Cleared after the first refresh, so later refresh calls leave the layout alone until
        // undo sets it again.
        committable = false;
    }

    @Override
	public void undo() {
        committable = true;

        if (insertOperation != null && insertOperation.isApplied()) {
            insertOperation.undo();
        }
    }

    @Override
	public void refresh() {
        if (insertOperation != null && committable) {
            insertOperation.refreshLayouts();
        }
    }

    @Override
    public boolean canUndo(){
        return false;
    }

    @Override
    public GraphicalLook getLook() {
        return look;
    }
}
