/*
 * Post-edit action that hands a fixed list of items to FigureStyleUtil.warnAboutClippingMasks,
 * whatever the edit type or commands are.
 */
package com.synezo.util.siteorg.sitexmldef.commands;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.editDomain.EditCommandType;
import com.synezo.evc.model.actions.interfaces.IItem;

import java.util.List;

public class ItemSelectionAction implements EditAction
{
    private List<IItem> targets;

    public ItemSelectionAction(List<IItem> targets) {
        this.targets = targets;
    }

    @Override
    public void apply(EditCommandType eEditCommandType, List<BaseCommand> lstBaseCommand)
    {
        FigureStyleUtil.warnAboutClippingMasks(targets);
    }

    @Override
    public String getName() {
        // EditAction allows a null name when none is needed.
        return null;
    }
}
