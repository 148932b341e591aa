/*
 * Breaks clipping masks apart. For each selected ClippingMask, run queues a ClipWrapCommand and
 * executes the whole list as one CompoundCommand on the application's command stack. isAvailable
 * guards run by accepting a selection only when every element is a ClippingMask.
 */
package com.synezo.evc.gui.main.actions.clip;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.operations.gui.clip.ClipWrapCommand;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class BreakClippingMaskAction extends ItemsAction
{

  public BreakClippingMaskAction(List<ModelElement> items)
  {
    super(items);
  }

  @Override
  public ActionStatus run()
  {
    List commands = new ArrayList<>();
    for (ModelElement item : items)
    {
      // This cast relies on isAvailable having accepted only ClippingMask items.
      ClippingMask mask = (ClippingMask) item;
      commands.add(new ClipWrapCommand(mask));
    }
    return Application.instance.getCommandStack().execute(new CompoundCommand(commands));
  }

  @Override
  public String getMenuLabel()
  {
    return Messages.getMessage("BreakClippingMaskAction.name");
  }

  @Override
  public boolean isAvailable()
  {
    // A single element that is not a mask disables the action. An empty selection passes the loop
    // and counts as available, and run then executes an empty compound.
    for (ModelElement item : items)
    {
      if (!(item instanceof ClippingMask))
        return false;
    }
    return true;
  }

  @Override
  public MetricActionNames getMetricName()
  {
    return MetricActionNames.BREAK_CLIPPING_MASK;
  }
}
