package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Sets the vertical text alignment of the selected looks to 1 (top). It listens to selection and command
 * stack events so its enabled and checked state follows the model.
 */
public class StyleAlignTopAction
  extends LocalizedAction
  implements ISelectionChangedListener, CommandStackEventListener
{
  public static final String actionId = "com.synezo.evc.igu.actions.wc";
  private static final ImageDescriptor enabledIcon = EVCPlugin.getImageDescriptor(new StringBuilder(String.valueOf(ThemeResources.toolbarDir)).append(File.separator).append("ui").append(File.separator).append("textalign_top_dropdown.png").toString());

  private static final ImageDescriptor disabledIcon = EVCPlugin.getImageDescriptor(new StringBuilder(String.valueOf(ThemeResources.toolbarDir)).append(File.separator).append("ui").append(File.separator).append("textalign_top_dropdown_disabled.png").toString());

  private AbstractEVCGefEditor editor;

  private EditPartViewer viewer;

  private List<GraphicalLook> selectedLooks;

  public StyleAlignTopAction(AbstractEVCGefEditor editor)
  {
    this.editor = editor;
    this.viewer = editor.getGraphicalViewer();
    setId("com.synezo.evc.igu.actions.wc");
    setText(Messages2.getMessage("StyleAlignTopAction.0"));
    setToolTipText(Messages2.getMessage("StyleAlignTopAction.0"));
    setImageDescriptor(enabledIcon);
    setDisabledImageDescriptor(disabledIcon);
    this.selectedLooks = new ArrayList();
    // Both listeners stay registered until dispose runs, which removes them again.
    Application.getActiveCommandStack().addCommandStackEventListener(this);
    this.viewer.addSelectionChangedListener(this);
  }

  public void dispose() {
    Application.getActiveCommandStack().removeCommandStackEventListener(this);
    this.viewer.removeSelectionChangedListener(this);
    this.viewer = null;
  }

  public void run()
  {
    Command command = null;
    // Zero or several looks go into one CompoundCommand, so a single undo reverts them all. With
    // an empty list, an empty compound is executed.
    if (this.selectedLooks.size() != 1) {
      command = new CompoundCommand();
      for (GraphicalLook model : this.selectedLooks) {
        // selectedLooks only holds looks whose findTextStyle was non-null when updateState last
        // ran.
        TextStyle textStyle = findTextStyle(model).copy();
        // The clone is edited, so the look's current style stays untouched until the command
        // executes.
        textStyle.setVerticalAlignment((short)1);
        ((CompoundCommand)command).add(new StyleChangeCommand(model, textStyle));
      }
    }
    else {
      TextStyle textStyle = findTextStyle(this.selectedLooks.get(0)).copy();
      textStyle.setVerticalAlignment((short)1);
      command = new StyleChangeCommand(this.selectedLooks.get(0), textStyle);
    }
    Application.commandStack.execute(command);

    // Let the other vertical alignment actions refresh their checked state
    ISelectionChangedListener middleAction = (ISelectionChangedListener)this.editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.vc");

    if (middleAction != null) {
      middleAction.selectionChanged(null);
    }

    ISelectionChangedListener bottomAction = (ISelectionChangedListener)this.editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.uc");

    if (bottomAction != null) {
      bottomAction.selectionChanged(null);
    }

    // After a run every listed look is at alignment 1, so the list empties and the action shows as
    // checked.
    updateState();
  }

  public EditPartViewer getViewer() {
    return this.viewer;
  }

  public void selectionChanged(SelectionChangedEvent event)
  {
    updateState();
  }

  public String getId() {
    return "com.synezo.evc.igu.actions.wc";
  }

  /**
   * Returns the first TextStyle marked as having text, or null when the look has none.
   */
  private TextStyle findTextStyle(GraphicalLook e) {
    for (CssStyle s : e.getStyles()) {
      if (((s instanceof TextStyle)) && (((TextStyle)s).isHasText())) {
        return (TextStyle)s;
      }
    }
    return null;
  }

  /**
   * Rebuilds selectedLooks from text looks not yet at alignment 1. If any exist, the action is
   * enabled and unchecked. If all text looks are already at 1, it is enabled and checked.
   * Otherwise, or while the viewer has an active edit manager, it is disabled and unchecked.
   */
  private void updateState()
  {
    boolean hasTextObjects = false;
    this.selectedLooks.clear();
    if (SelectionUtils.getSelectedTarget(this.viewer) != null) {
      setChecked(false);
      setEnabled(false);
      return;
    }
    // Looks without a text style are skipped and do not count as text objects.
    for (Iterator iterator = this.viewer.getSelectedEditParts().iterator(); iterator.hasNext(); ) { Object o = iterator.next();
      Object originalO = ((EditPart)o).getModel();
      if ((((EditPart)o).getModel() instanceof GraphicalLook)) {
        TextStyle ts = findTextStyle((GraphicalLook)originalO);
        if (ts != null)
          hasTextObjects = true;
        if ((ts != null) && (ts.getVerticalAlignment() != 1)) {
          this.selectedLooks.add((GraphicalLook)((EditPart)o).getModel());
        }
      } }
    if (!this.selectedLooks.isEmpty()) {
      setEnabled(true);
      setChecked(false);
    }
    else if (hasTextObjects) {
      setEnabled(true);
      setChecked(true);
    } else {
      setEnabled(false);
      setChecked(false);
    }
  }

  public void stackChanged(CommandStackEvent event)
  {
    // In GEF, 16 is POST_REDO, 32 is POST_UNDO and 8 is POST_EXECUTE. Any executed command may
    // change the selected looks' styles, so the state is refreshed after it too.
    if ((event.getDetail() == 32) || (event.getDetail() == 16) || (event.getDetail() == 8))
      updateState();
  }
}
