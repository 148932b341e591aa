/*
 * Creates a Rectangle with empty text in an item group as an undoable operation. doOperation
 * builds the rectangle from the parameter list: an anchor at index 0, the position at 1, an
 * optional size at 2 and an optional Boolean flag at 3. It then calls redo for the first
 * insertion. undo removes the same rectangle from its container parent and redo re-adds it, each
 * recording a PropertyChangeRecord. redo chooses between anchored and unanchored insertion from
 * the group's current layout type.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.actions.interfaces.IFormItem;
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

/**
 * Creates a new Rectangle.
 */
@SuppressWarnings("unchecked")
public class NewRectangleOperation extends ViewerParametersOperation {

  protected ResourceBundle bundle;

  protected AbstractItemGroup parentGroup;
  /**
   * Created once in doOperation; undo and redo move this same instance in and out of its
   * container.
   */
  protected Rectangle newRectangle;

  private IItem previousItem;

  public NewRectangleOperation(AbstractModel context) {

    super(context);

    if (context instanceof ItemContainer) {
      parentGroup = ((ItemContainer) context).getItemGroup();
    } else {
      parentGroup = (AbstractItemGroup) context;
    }

    bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
  }

  @Override
  public int doOperation(List<OperationParameter> params) {

    newRectangle = new Rectangle(parentGroup);
    // The look-and-feel template is picked by the rectangle's component type from its parent item
    // group, and its clone is set on the rectangle.
    newRectangle.setLookNFeel(newRectangle.getParentItemGroup().getLnFTemplateFor(
       newRectangle.getLnFComponentType()).getClone());

    // Here size is applied with three or more parameters, so a four-parameter call still sets it
    // when index 2 holds an EVCDimension.
    if (params.size() >= 3) {
      if (params.get(2).getValue() instanceof EVCDimension) {
        newRectangle.setSize((EVCDimension) params.get(2).getValue());
      }
    }
    newRectangle.setPosition((EVCPoint) params.get(1).getValue());
    newRectangle.setText("");

    // This applies only with exactly four parameters. A true flag turns auto-fit off and clears
    // the lock to NONE, and if auto-fit was already off nothing changes. A non-Boolean value
    // throws ClassCastException, and null throws NullPointerException on unboxing.
    if (params.size() == 4) {
      if ((Boolean) params.get(3).getValue()) {
        if (newRectangle.getLookNFeel().getDimensionStyle().isAutoFit()) {
          newRectangle.getLookNFeel().getDimensionStyle().setAutoFit(false);
          newRectangle.setLockedType(LockType.NONE);
        }
      }
    }

    // In a FREE layout no anchor is kept, and redo inserts without one.
    if (!parentGroup.getLayoutType().equals(LayoutType.FREE)) {
      if (params.get(0).getValue() instanceof IItem)
        previousItem = (IItem) params.get(0).getValue();
    }
    return redo();
  }

  @Override
  public String getDescription() {
    return bundle.getString("newAttributeFormDescription");
  }

  @Override
  public String getName() {
    return "newAttributeForm";
  }

  @Override
  public List<OperationParameter> getParametersToShow() {
    Vector params = new Vector();
    // Declared as IFormItem, though doOperation accepts any IItem at index 0.
    addParameter(params, "previousItem",
       IFormItem.class, "", "", false);
    return params;
  }

  /**
   * Undo the Operation.
   */
  @Override
  public int undo() {
    // Detaches models before removing the rectangle, the reverse of redo's add-then-reattach
    // order.
    detachModels();
    IItemContainer parent = newRectangle.getContainerParent();
    parent.removeIItem(newRectangle);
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
    if (!parentGroup.getLayoutType().equals(LayoutType.FREE)) {
      newRectangle.getContainerParent().addIItem(newRectangle, previousItem);
    } else {
      newRectangle.getContainerParent().addIItem(newRectangle);
    }
    addRedoProperty(new PropertyChangeRecord(newRectangle.getContainerParent(), "add child"));
    reattachModels();
    return 0;
  }

  @Override
  public List<AbstractModel> getSelectionModels() {

    List list = new ArrayList();

    list.add(newRectangle);
    return list;
  }

  @Override
  public AbstractModel getFocusModelUndo() {
    return parentGroup;
  }

  @Override
  public String getMetricName() {
    return super.getMetricName();
  }
}
