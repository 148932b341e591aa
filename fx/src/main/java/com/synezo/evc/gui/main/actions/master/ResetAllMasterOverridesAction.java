package com.synezo.evc.gui.main.actions.master;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Takes every master value back on the master instances among the items (the editor selection
 * when none are given): each instance's overrides are all reset.
 */
public class ResetAllMasterOverridesAction extends ResetMasterOverridesAction {

    public ResetAllMasterOverridesAction() {
        super();
    }

    public ResetAllMasterOverridesAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("MasterItemAction.resetAllOverrides");
    }
}
