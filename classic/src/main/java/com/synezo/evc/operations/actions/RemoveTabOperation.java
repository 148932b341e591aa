/*
 * Removes one tab from its tabbed box and, when that was the last tab, the tabbed box itself; undo
 * puts both back. doOperation first moves the active and default tab off the removed tab, keeping
 * the original so undo can set it again. It then removes the tab, frees its id, and strips event
 * references, event actions, mutable values, data views and pagination items from the tab and its
 * content, then notifies listeners. When no tabs remain, a nested RemoveAbstractItemOperation
 * removes the box, and its property records are merged into this operation's. undo restores the
 * tab and its content before undoing the box removal.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Type:</b> RemoveTabOperation <br>
 */
public class RemoveTabOperation extends RemoveOperation
{

  private final Tab tab;

  private Tab defaultTab = null;

  private Tab selectedTab = null;

  /**
   * Taken before the tab is removed, so undo can reinsert the tab at the same place.
   */
  private int tabIndex;

  private RemoveAbstractItemOperation removeBoxOperation;

  public RemoveTabOperation(Tab tab)
  {
    super(tab);

    this.tab = tab;
  }

  @Override
  public int doOperation(List<OperationParameter> parameters)
  {
    tabIndex = tab.getTabbedBox().getTabs().indexOf(tab);

    // The size is counted while the tab is still in the list. Example: tabs A, B, C with C active
    // and removed gives index 2, and 3 < 3 is false, so the box's previous tab becomes active;
    // removing active A instead gives 1 < 3, so the box's next tab becomes active.
    if (tab.equals(tab.getTabbedBox().getActiveTab()))
    {
      selectedTab = (Tab) tab.getTabbedBox().getActiveTab();
      if (tabIndex + 1 < tab.getTabbedBox().getTabs().size())
      {
        tab.getTabbedBox().setActiveTab(tab.getTabbedBox().getNextTab());
      }
      else if (tab.getTabbedBox().getTabs().size() > 0)
      {
        tab.getTabbedBox().setActiveTab(tab.getTabbedBox().getPreviousTab());
      }
    }

    // The same choice is made for the default tab, and the original default tab is kept for undo.
    if (tab.equals(tab.getTabbedBox().getDefaultTab()))
    {
      defaultTab = (Tab) tab.getTabbedBox().getDefaultTab();
      if (tabIndex + 1 < tab.getTabbedBox().getTabs().size())
      {
        tab.getTabbedBox().setDefaultTab(tab.getTabbedBox().getNextTab());
      }
      else if (tab.getTabbedBox().getTabs().size() > 0)
      {
        tab.getTabbedBox().setDefaultTab(tab.getTabbedBox().getPreviousTab());
      }
    }

    tab.getTabbedBox().removeTab(tab);

    // The tab plus every graphical look inside its content group; each cleanup step below works on
    // this list.
    List<GraphicalLook> allModels = new ArrayList<GraphicalLook>();
    allModels.addAll(tab.getItemTabGroup().getGraphicalLookList(false));
    allModels.add(tab);

    freeModelId(tab);
    EventsUtils.removeEventsReferences(tab);
    EventsUtils.removeEventsReferences(tab.getItemTabGroup());

    removeEventActions(allModels);
    removeMutableValues(allModels);
    removeDataViews(tab, allModels);
    removePaginationItems(tab, allModels);

    List<AbstractModel> sourceModels = new ArrayList<AbstractModel>();
    sourceModels.addAll(allModels);

    notifyElementsDeleted(sourceModels);

    // Tabs remain, so the box stays and only the controls registered for bounded items are
    // dropped, by uuid.
    if (!tab.getTabbedBox().getTabs().isEmpty())
    {
      for (GraphicalLook model : allModels)
      {
        if (model instanceof BoundedItem)
        {
          ControlRegistry.getInstance().unregisterAll(((BoundedItem) model).getUuid());
        }
      }

      addRedoProperty(new PropertyChangeRecord(tab.getTabbedBox(),
          "removeTab"));

      return 0;
    }
    else
    {
      // the last tab was removed, so the tabbed box goes too
      addRedoProperty(new PropertyChangeRecord(tab.getTabbedBox(),
          "removeTabbedBox"));

      // The nested removal runs only if the box is still found in its parent group; otherwise
      // removeBoxOperation stays null and undo skips it.
      if (tab.getTabbedBox().getParentItemGroup().getIItemPosition(tab.getTabbedBox()) >= 0)
      {
        removeBoxOperation = new RemoveAbstractItemOperation(tab.getTabbedBox());
        removeBoxOperation.execute2(new ArrayList<OperationParameter>(), true);
      }
    }

    return 0;
  }

  @Override
  public int undo()
  {
    // Reinserts at the index recorded in doOperation, before the default and active tab are reset,
    // because both setters refer to this tab.
    tab.getTabbedBox().insertTab(tab, tabIndex);

    if (defaultTab != null)
    {
      tab.getTabbedBox().setDefaultTab(defaultTab);
    }

    if (selectedTab != null)
    {
      tab.getTabbedBox().setActiveTab(selectedTab);
    }

    reattachComments();
    restoreDataViews();
    restorePaginationItems();
    restoreMutableValues();
    restoreEventActions();
    EventsUtils.restoreEventsReferences(tab.getItemTabGroup());
    EventsUtils.restoreEventsReferences(tab);

    List<GraphicalLook> allModels = new ArrayList<GraphicalLook>();
    allModels.addAll(tab.getItemTabGroup().getGraphicalLookList(false));
    allModels.add(tab);

    restoreModelId(tab);

    // Non-null only when the last tab's removal also removed the box; undoing it brings the box
    // back into its parent group.
    if (removeBoxOperation != null)
    {
      removeBoxOperation.undo();
    }

    addUndoProperty(new PropertyChangeRecord(tab.getTabbedBox(),
        "createTab"));

    return 0;
  }

  @Override
  public String getName()
  {
    return "removePanel";
  }

  @Override
  public int getType()
  {
    return 59;
  }

  @Override
  public List<AbstractModel> getSelectionModels()
  {
    List<AbstractModel> models = new ArrayList<AbstractModel>();

    // After redo the box's new active tab is selected, but only when the box itself still exists.
    if (removeBoxOperation == null)
    {
      models.add(tab.getTabbedBox().getActiveTab());
    }

    return models;
  }

  @Override
  public List<AbstractModel> getSelectionModelsUndo()
  {
    List<AbstractModel> models = new ArrayList<AbstractModel>();

    // After undo the active tab is selected if the box has one; otherwise getModel3() is used.
    if (tab.getTabbedBox().getActiveTab() != null)
    {
      models.add(tab.getTabbedBox().getActiveTab());
    }
    else
    {
      models.add(getModel3());
    }

    return models;
  }

  @Override
  public List<PropertyChangeRecord> getRedoProperties()
  {
    // Combines this operation's redo records with those of the nested box removal, when there is
    // one; the undo records below are combined the same way.
    List<PropertyChangeRecord> records = new ArrayList<PropertyChangeRecord>();

    records.addAll(super.getRedoProperties());

    if (removeBoxOperation != null)
    {
      records.addAll(removeBoxOperation.getRedoProperties());
    }

    return records;
  }

  @Override
  public List<PropertyChangeRecord> getFirePropertiesUndo()
  {
    List<PropertyChangeRecord> records = new ArrayList<PropertyChangeRecord>();

    records.addAll(super.getFirePropertiesUndo());

    if (removeBoxOperation != null)
    {
      records.addAll(removeBoxOperation.getFirePropertiesUndo());
    }

    return records;
  }

  @Override
  public AbstractModel getFocusModelRedo()
  {
    // Focus after redo is the tabbed box the tab belonged to.
    return (tab != null) ? tab.getTabbedBox() : null;
  }

}
