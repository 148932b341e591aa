/*
 * Vertical-center alignment action that supplies AlignVerticalCenterOperation to the run and
 * availability logic of AbstractAlignAction, and adds its menu label, icon name and shortcut.
 */
package com.synezo.evc.gui.main.actions.align;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.operations.gui.widgets.align.AlignVerticalCenterOperation;
import com.synezo.evc.operations.gui.widgets.align.AbstractAlignOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public class AlignMiddleAction
    extends AbstractAlignAction
{
    public AlignMiddleAction()
    {
        super();
    }

    public AlignMiddleAction(List<ModelElement> modelItems)
    {
        super(modelItems);
    }

    @Override
    protected AbstractAlignOperation createOperation()
    {
        // The first item is passed to the operation, so items must not be empty; isAvailable
        // returns false for an empty list.
        return new AlignVerticalCenterOperation(items.get(0));
    }

    @Override
    public String getMenuLabel()
    {
        return Messages.getMessage("EditMenu.AlignMiddle");
    }

    @Override
    public String getHelpText()
    {
        // The help text is the name of the icon constant, not a translated message.
        return ImageResources.ALIGN_ITEMS_MIDDLE_ICON.name();
    }

    @Override
    public String getShortcutText()
    {
        return ShortcutEnum.ALIGN_ITEMS_MIDDLE.getShortcut();
    }

}
