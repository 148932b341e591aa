/*
 * Creates a TabbedBox holding one initial Tab as an undoable operation. The target group comes
 * from the context and is also passed to the TabbedBox as its ComponentContainer. doOperation
 * builds the box and its tab, then sets the position and optional size from the parameter list. It
 * records an anchor item when the layout is not FREE and calls redo for the first insertion. undo
 * removes the same box from its container parent and redo re-adds it, each recording a
 * PropertyChangeRecord.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;
import com.synezo.evc.model.actions.ComponentContainer;

/**
 * Creates a new TabbedBox.
 */
public class NewTabbedBoxOperation extends ViewerParametersOperation {

  protected AbstractItemGroup parentGroup;

  /**
   * Created once in doOperation and reused by undo and redo.
   */
  private TabbedBox tabbedBox;

  protected ResourceBundle operationsBundle, mainWindowBundle;

  private IItem previousItem;

  public NewTabbedBoxOperation(AbstractModel context) {
	  
    super(context);

    if (context instanceof ItemContainer) {
      parentGroup = ((ItemContainer) context).getItemGroup();
    } else {
      // A context that is neither an ItemContainer nor an AbstractItemGroup throws
      // ClassCastException here.
      parentGroup = (AbstractItemGroup) context;
    }

    operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
  }

  @Override
  public int doOperation(List<OperationParameter> params) {

    // parentGroup must also be a ComponentContainer, or the TabbedBox constructor call below
    // throws ClassCastException.
    Tab tabAux;

    // Create TabbedBox
    tabbedBox = new TabbedBox((ComponentContainer) parentGroup);

    // Create new Tab
    tabAux = new Tab(tabbedBox);
    // The tab's name is initialised from its user id.
    tabAux.setName(tabAux.getUserId());

    // Give Default and Selected Properties
    tabbedBox.setDefaultTab(tabAux);
    // The single tab serves as both the default and the active tab.
    tabbedBox.setActiveTab(tabAux);

    // Set rounded corners
    tabAux.getItemTabGroup().setCornerRadius(true);

    // Set TabbedBox coords
    tabbedBox.setPosition((EVCPoint) params.get(1).getValue());
    // Parameter 1 must hold an EVCPoint. Size is applied only with exactly three parameters and an
    // EVCDimension at index 2.
    if (params.size() == 3) {
      if (params.get(2).getValue() instanceof EVCDimension) {
        tabbedBox.setSize((EVCDimension) params.get(2).getValue());
      }
    }

    if (!parentGroup.getLayoutType().equals(LayoutType.FREE)) {
      if (params.get(0).getValue() instanceof IItem)
        previousItem = (IItem) params.get(0).getValue();
    }

    return redo();
  }

  /**
   * Undo the Operation.
   */
  @Override
  public int undo() {
    // Models are detached before removal, the reverse of redo's add-then-reattach order.
    detachModels();
    IItemContainer parent = tabbedBox.getContainerParent();
    parent.removeIItem(tabbedBox);
    addUndoProperty(new PropertyChangeRecord(parent, "remove child"));
    return 0;
  }

  /**
   * Return if the Operation can be redone.
   * @return boolean true if the Operation can be redone
   */
  @Override
  public boolean canRedo() {
    return true;
  }

  /**
   * Redo the Operation.
   */
  @Override
  public int redo() {
    // The layout type is re-read on each redo, so the anchored branch follows the group's current
    // layout.
    if (!parentGroup.getLayoutType().equals(LayoutType.FREE)) {
      tabbedBox.getContainerParent().addIItem(tabbedBox, previousItem);
    } else {
      tabbedBox.getContainerParent().addIItem(tabbedBox);
    }
    addRedoProperty(new PropertyChangeRecord(tabbedBox.getContainerParent(), "add child"));
    reattachModels();
    return 0;
  }

  @Override
  public String getName() {
    return "opNewTabbedBoxContainer";
  }

  @Override
  public List<OperationParameter> getParametersToShow() {
    Vector params = new Vector();
    addParameter(params, "previousItem",
       IItem.class, "", "", false);
    return params;
  }

  @Override
  public List<AbstractModel> getSelectionModels() {
    List list = new ArrayList();
    list.add(tabbedBox);
    return list;
  }

  @Override
  public AbstractModel getFocusModelUndo() {
    return parentGroup;
  }

}
