/*
 * Brings a single selected item in a free layout to the front of its parent group, and keeps the
 * action's enabled state current. Selection changes recompute enablement and re-attach this action
 * as a property listener to the parent container of the first selected look. That container's
 * "children_order_change" events rerun the same check. run looks up the matching operation on the
 * selected edit part and executes it on the application command stack. dispose detaches both kinds
 * of listener and must come last.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.operations.actions.OrderBringToFrontOperation;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class BringToFrontAction extends Action
  implements ISelectionChangedListener, PropertyChangeListener
{
  public static final String actionId = "com.synezo.evc.igu.actions.BringToFrontAction";
  /**
   * Loaded once per class, so the tooltip uses the locale that was current when the class was
   * first loaded.
   */
  private static final ResourceBundle messages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

  /**
   * Both icons are resolved at class load from the "ui" folder under the theme's toolbar
   * directory.
   */
  private static final ImageDescriptor frontIcon = EVCPlugin.getImageDescriptor(new StringBuilder(String.valueOf(ThemeResources.toolbarDir)).append(File.separator).append("ui").append(File.separator).append("bringfront_icondrop.png").toString());

  private static final ImageDescriptor frontIconDisabled = EVCPlugin.getImageDescriptor(new StringBuilder(String.valueOf(ThemeResources.toolbarDir)).append(File.separator).append("ui").append(File.separator).append("bringfront_icondrop_disabled.png").toString());

  /**
   * Every container that currently has this action as a property change listener. It is emptied
   * and rebuilt on each selection change and emptied on dispose, so no container keeps a stale
   * listener.
   */
  private List<IItemContainer> containers = new ArrayList();

  private EditPartViewer viewer = null;
  /**
   * Holds the last command run executed; it is only written here.
   */
  Command command;

  /**
   * Registers on the editor's graphical viewer at once; the registration lasts until dispose
   * removes it.
   */
  public BringToFrontAction(AbstractEVCGefEditor editor)
  {
    this.viewer = editor.getGraphicalViewer();
    setId("com.synezo.evc.igu.actions.BringToFrontAction");
    setActionDefinitionId("com.synezo.evc.operations.actions.OrderBringToFrontOperation.command");
    setText(Messages2.getMessage("OrderBringToFrontAction.0"));
    setImageDescriptor(frontIcon);
    setDisabledImageDescriptor(frontIconDisabled);
    setToolTipText(messages.getString("bringToFront"));
    this.viewer.addSelectionChangedListener(this);
  }

  public void run()
  {
    // Any exception here is caught and its stack trace is printed.
    try
    {
      List currentSelection = new ArrayList();
      currentSelection.addAll(this.viewer.getSelectedEditParts());

      OrderBringToFrontOperation arrangeTopOperation = null;

      // Only an exact single selection is searched; with zero or several parts the operation stays
      // null and run does nothing.
      if (currentSelection.size() == 1) {
        for (Operation o : (List<Operation>) ((ModelEditPart)currentSelection.get(0)).getOperations()) {
          // Both the type value 41 and the class must match; the first operation that matches is
          // used.
          if ((o.getType() == 41) && ((o instanceof OrderBringToFrontOperation))) {
            arrangeTopOperation = (OrderBringToFrontOperation)o;
            break;
          }
        }
      }
      // An operation that reports itself unavailable is skipped. Otherwise it runs through the
      // command stack wrapped in an OperationCommand, which puts it on the stack's undo history.
      if ((arrangeTopOperation != null) && (arrangeTopOperation.isAvailable())) {
        this.command = new OperationCommand(arrangeTopOperation);
        Application.commandStack.execute(this.command);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void selectionChanged(SelectionChangedEvent event)
  {
    List selection = EditPartGroupUtils.resolveSelection(this.viewer.getSelectedEditParts());
    // Listeners from the previous selection are removed before the list is rebuilt.
    for (IItemContainer c : this.containers) {
      if (c != null)
        c.removePropertyChangeListener(this);
    }
    this.containers.clear();
    if (selection.size() >= 1) {
      // Only the container of the first selected look is observed
      for (Iterator i = selection.iterator(); i.hasNext(); ) {
        Object editPart = i.next();
        if (((editPart instanceof EditPart)) &&
          ((((EditPart)editPart).getModel() instanceof GraphicalLook))) {
          GraphicalLook look = (GraphicalLook)((EditPart)editPart).getModel();
          if ((look.getContainerParent() != null) && (!this.containers.contains(look.getContainerParent())))
          {
            look
              .getContainerParent().addPropertyChangeListener(this);
            this.containers.add(look.getContainerParent());
          }
          // The loop stops at the first GraphicalLook even when it has no parent container, so
          // later looks are never observed.
          break;
        }
      }
    }

    // Enablement is judged on the raw selected edit parts, not on the resolved list used above.
    List currentSelection = new ArrayList();
    currentSelection.addAll(this.viewer.getSelectedEditParts());
    if (currentSelection.size() == 1) {
      Object o = ((GraphicalEditPart)currentSelection.get(0)).getModel();
      // Enabled only for a non-tab, non-navigation, non-text-cell item in a FREE layout group that
      // is not already at the last index. Example: in a group of 3 items, position 2 equals 3 - 1
      // and disables the action, while position 0 enables it.
      if (((o instanceof IItem)) &&
        (!(o instanceof Tab)) &&
        (!(o instanceof NavigationItem)) &&
        (!(o instanceof TextCell)) &&
        (((IItem)o)
        .getParentItemGroup().getLayoutType()
        .equals(LayoutStyle.LayoutType.FREE)) &&
        (((IItem)o)
        .getParentItemGroup().getIItemPosition(
        (IItem)o) != ((IItem)o)
        .getParentItemGroup().getIItems().size() - 1)) {
        setEnabled(true);
        return;
      }
    }
    // Every other case, including an empty or multiple selection, leaves the action disabled.
    setEnabled(false);
  }

  public void dispose() {
    this.viewer.removeSelectionChangedListener(this);
    for (IItemContainer c : this.containers) {
      if (c != null)
        c.removePropertyChangeListener(this);
    }
    this.containers.clear();
    // run and selectionChanged dereference the viewer, so neither may be called after this.
    this.viewer = null;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    // selectionChanged ignores its event argument, so passing null re-attaches the listeners and
    // recomputes enablement after the container reorders its children.
    if (evt.getPropertyName().equals("children_order_change"))
      selectionChanged(null);
  }
}
