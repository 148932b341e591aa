/*
 * Distributes the chosen items vertically by running a DistributeVerticalOperation through the
 * command stack; the availability rules come from DistributeAction.
 */
package com.synezo.evc.gui.main.actions.distribute;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.widgets.distribute.DistributeVerticalOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * A class that abstracts a user action to distribute items vertically in the composition
 */
public class DistributeVerticallyAction extends DistributeAction {

  /**
   * Works on the current selection, which is reread whenever availability is checked.
   */
  public DistributeVerticallyAction() {
    super();
  }

  /**
   * Works on this fixed list instead of the selection.
   */
  public DistributeVerticallyAction(List<ModelElement> items) {
    super(items);
  }

  @Override
  public ActionStatus run() {
    // The first item serves as the operation's model and the whole list is passed under SELECTED,
    // so run expects a non-empty list.
    DistributeVerticalOperation operation = new DistributeVerticalOperation(items.get(0));
    operation.getSettings().put(ParameterKeyType.SELECTED.name(), items);
    return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("EditMenu.DistributeVertically");
  }

  @Override
  public String getHelpText() {
    // Returns the name of the vertical-distribute icon constant.
    return com.synezo.evc.gui.ImageResources.DISTRIBUTE_VERTICAL_ICON.name();
  }
  

  @Override
  public String getShortcutText() {
    // The key binding shown for this action.
    return ShortcutEnum.DISTRIBUTE_VERTICALLY.getShortcut();
  }
}
