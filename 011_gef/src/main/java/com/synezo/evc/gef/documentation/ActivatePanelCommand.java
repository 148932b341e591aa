package com.synezo.evc.gef.documentation;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.ActionItem;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ModelUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivatePanelCommand extends CanvasAction{
    private ActionItem root;
    private List<Pair<TabbedBox,ActionItem>> changes;

    public ActivatePanelCommand(AbstractCanvas canvas, ActionItem root) {
        super(canvas);
        this.root = root;
        changes = new ArrayList<>();
    }

    @Override
    public void execute() {
        TabbedBox actionI = root.getGroup();
        // Descendants of the whole group are taken, not only of root, so nested items under
        // sibling panels are visited too.
        List pendingActions = ModelUtils.getDescendants((ModelElement) actionI);
        // The group's previously active item is saved first, so undo can restore the top-level
        // selection.
        changes.add(new Pair(actionI, actionI.getActiveItem()));
        actionI.setActiveItem(root);
        // Old and new values are null; listeners react to the property name alone.
        actionI.firePropertyChange("_activatePanel",null,null);

        //ACTIVATE NESTED PANELS THAT ARE NOT ACTIVE YET
        for(int j = 0; j < pendingActions.size();j++){
            if(pendingActions.get(j) instanceof ActionItem){
                ActionItem def = (ActionItem) pendingActions.get(j);
                TabbedBox parentG = def.getGroup();
                // Only groups whose active item actually changes get an entry in changes and fire
                // an event.
                if(!def.equals(parentG.getActiveItem())){
                    changes.add(new Pair<>(parentG, def));
                    parentG.setActiveItem(def);
                    actionI.firePropertyChange("_activatePanel",null,null);
                }
            }
        }
    }

    @Override
    public void undo() {
        // Replays changes in the order they were recorded, starting with root's own group.
        for(Pair<TabbedBox,ActionItem> pair: changes){
            pair.first.setActiveItem((ActionItem) pair.second);
            pair.first.firePropertyChange("_activatePanel",null,null);
        }
    }
}
