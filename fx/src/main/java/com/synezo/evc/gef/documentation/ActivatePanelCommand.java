/*
 * Activates a tab panel in its tabbed box, then every nested tab panel under it that is not yet
 * active in its own box. Before each switch it records the box and the tab that box had active.
 * undo replays those records to restore the earlier tabs. The list is filled only by execute, so
 * undo must follow execute.
 */
package com.synezo.evc.gef.documentation;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivatePanelCommand extends CanvasAction{
    private TabPanel root;
    /**
     * Each pair holds a box and the tab it had active before execute changed it; undo walks them
     * in the order they were added.
     */
    private List<Pair<TabbedBox,TabPanel>> changes;

    public ActivatePanelCommand(AbstractCanvas canvas, TabPanel root) {
        super(canvas);
        this.root = root;
        changes = new ArrayList<>();
    }

    @Override
    public void execute() {
        TabbedBox actionI = root.getDynamicPanel();
        // Descendants of root are taken, so only nested items under root are visited, not those
        // under sibling panels.
        List pendingActions = ElementUtils.getDescendants((ModelElement) root, false);
        // The root's box is recorded even when root is already its active tab, in which case undo
        // just sets the same tab again.
        changes.add(new Pair(actionI, actionI.getActiveTab()));
        actionI.setActiveTab(root);
        actionI.firePropertyChange("_activatePanel",null,null);

        //ACTIVATE NESTED PANELS THAT ARE NOT ACTIVE YET
        for(int j = 0; j < pendingActions.size();j++){
            if(pendingActions.get(j) instanceof TabPanel){
                TabPanel def = (TabPanel) pendingActions.get(j);
                TabbedBox parentG = def.getDynamicPanel();
                // Panels that are already active are skipped, so no record is added for them and
                // undo leaves their boxes alone.
                if(!def.equals(parentG.getActiveTab())){
                    changes.add(new Pair<>(parentG, parentG.getActiveTab()));
                    parentG.setActiveTab(def);
                    actionI.firePropertyChange("_activatePanel",null,null);
                }
            }
        }
    }

    @Override
    public void undo() {
        for(Pair<TabbedBox,TabPanel> pair: changes){
            pair.first.setActiveTab(pair.second);
            pair.first.firePropertyChange("_activatePanel",null,null);
        }
    }
}
