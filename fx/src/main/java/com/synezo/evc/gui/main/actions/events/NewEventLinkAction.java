/*
 * Creates one NavigationCaseOperation per selected element and runs them together as a single
 * CompoundCommand on the application command stack. When the status is OK it always opens the
 * events palette in the current editor, with no opt-out.
 */
package com.synezo.evc.gui.main.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.events.NavigationCaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class NewEventLinkAction extends ItemsAction implements PaletteSource {

  public NewEventLinkAction(List<ModelElement> selectionModels) {
    super(selectionModels);
  }

  @Override
  public ActionStatus run() {
    List operations = new ArrayList<>();
    // Items are used as selected; unlike NewEventAction, canvases are not swapped for their root
    // container.
    for(ModelElement widget : items) {
      operations.add(new NavigationCaseOperation(widget));
    }

    CompoundCommand compoundCommand = new CompoundCommand(operations);
    ActionStatus status = Application.instance.getCommandStack().execute(compoundCommand);
    if(status.isOK()){
      Editor editor = Application.instance.getEditorManager().getCurrentEditor();
      editor.getPalettes().showPalette(PalettesEnum.EVENTS, editor);
    }

    return status;
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("NewEventLinkAction.name");
  }

  @Override
  public PalettesEnum getPalette() {
    return PalettesEnum.EVENTS;
  }

  /**
   * Unlike the other event actions shown, this one reports a metric name, so its runs are recorded
   * under NEW_LINK_EVENT_SHORTCUT.
   */
  @Override
  public MetricActionNames getMetricName() {
    return MetricActionNames.NEW_LINK_EVENT_SHORTCUT;
  }

}
