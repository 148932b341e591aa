/*
 * Adds a new event case to each selected element. An AbstractCanvas is replaced by its root
 * container first, and all the additions run as one CompoundCommand on the application command
 * stack. On success the events palette opens in the current editor unless setOpenDialog(false) was
 * called. Availability is judged from the first selected item.
 */
package com.synezo.evc.gui.main.actions.events;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.events.NewEventCaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class NewEventAction extends ItemsAction implements PaletteSource {

  private boolean enabled;
  private boolean openDialog = true;

  public NewEventAction() {}

  public NewEventAction(List<ModelElement> selectionModels) {
    super(selectionModels);
  }

  @Override
  public ActionStatus run() {
    List operations = new ArrayList<>();
    // Each item gets its own operation, so two canvases with the same root container produce two
    // operations on that same element.
    for(ModelElement item : items) {
      // action elements get the event on their underlying widget
      if (item instanceof AbstractCanvas) {
        item = ((AbstractCanvas) item).getRootContainer();
      }

      operations.add(new NewEventCaseOperation(item));
    }

    // A single compound command lets the whole batch go through one execute call and return one
    // status.
    CompoundCommand compoundCommand = new CompoundCommand(operations);
    ActionStatus status = Application.instance.getCommandStack().execute(compoundCommand);
    // The palette opens only on an OK status, so a failed batch leaves the editor's palettes as
    // they were.
    if(status.isOK() && openDialog){
      Editor editor = Application.instance.getEditorManager().getCurrentEditor();
      editor.getPalettes().showPalette(PalettesEnum.EVENTS, editor);
    }

    return status;
  }

  /**
   * Requires a non-empty selection: items.get(0) throws IndexOutOfBoundsException on an empty
   * list. It also checks the item itself, not the root container that run would use for a canvas.
   */
  @Override
  public boolean isAvailable() {
    // Availability is decided by the first selected item alone, cast to ModelElement.
    if(items.get(0).getEvents() != null) {
      return true;
    }

    return false;
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("NewEventAction.name");
  }

  @Override
  public String getShortcutText() {
    return ShortcutEnum.NEW_EVENT_ACTION.getShortcut();
  }

  public void setEnabled(boolean status) {
    this.enabled = status;
  }

  /** Whether the events palette is shown for the new events once they are added (the default). */
  public void setOpenDialog(boolean openDialog) {
    this.openDialog = openDialog;
  }

  @Override
  public PalettesEnum getPalette() {
    return PalettesEnum.EVENTS;
  }

  @Override
  public MetricActionNames getMetricName() {
    return null;
  }

}
