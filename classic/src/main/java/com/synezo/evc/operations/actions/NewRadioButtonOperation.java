/*
 * Creates a radio-button category item inside an item group as an undoable operation. The
 * constructor resolves the target group from the context. doOperation builds and configures the
 * item from the parameter list, then calls redo to perform the first insertion. undo takes the
 * item out of its container parent and redo puts it back, each recording a PropertyChangeRecord.
 * The same item and anchor are reused on every cycle, so doOperation must run before either of
 * them.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.style.RadioButton;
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

@SuppressWarnings("unchecked")
public class NewRadioButtonOperation extends ViewerParametersOperation {

  /**
   * Target group; its layout type is read on every redo, and it is returned as the focus model
   * after undo.
   */
  protected AbstractItemGroup parentGroup;
  protected ResourceBundle bundle;

  protected SimpleCategoryItem newItem;

  protected RadioButton radioButtonStyle;
  protected Category category;

  /**
   * Anchor passed to addIItem in non-FREE layouts; it stays null when parameter 0 is not an IItem.
   */
  private IItem previousItem;

  public NewRadioButtonOperation(AbstractModel context) {
    super(context);

    // A context that is not an ItemContainer must itself be an AbstractItemGroup, otherwise this
    // cast throws ClassCastException.
    if (context instanceof ItemContainer) {
      parentGroup = ((ItemContainer) context).getItemGroup();
    } else {
      parentGroup = (AbstractItemGroup) context;
    }

    bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
  }

  @Override
  public int doOperation(List<OperationParameter> params) {
    radioButtonStyle = (RadioButton) RadioButton.getInstance();
    category = Category.getInstance();
    newItem = new SimpleCategoryItem(true, parentGroup);
    newItem.setAttType(category);
    newItem.setStyle(radioButtonStyle);

    newItem.setLookNFeel(newItem.getLnFTemplateFor().getClone());

    // Parameter 1 must hold an EVCPoint. Size is applied only when exactly three parameters are
    // given and the third is an EVCDimension.
    newItem.setPosition((EVCPoint) params.get(1).getValue());
    if (params.size() == 3) {
      if (params.get(2).getValue() instanceof EVCDimension) {
        newItem.setSize((EVCDimension) params.get(2).getValue());
      }
    }
    newItem.setOrientation(false);
    newItem.setEditable(true);

    // Produces "new value 1", "new value 2" and "new value 3", since i runs from 0 to 2 and the
    // label uses i + 1.
    List defaultValue = new ArrayList();
    for (int i = 0; i < 3; i++)
      defaultValue.add("new value " + (i + 1));
    newItem.setDefaultValue(defaultValue);

    if (!parentGroup.getLayoutType().equals(LayoutType.FREE)) {
      if (params.get(0).getValue() instanceof IItem)
        previousItem = (IItem) params.get(0).getValue();
    }
    // The first insertion goes through redo, so initial execution and redo share one path and both
    // record an "add child" change.
    return redo();
  }

  @Override
  public String getName() {
    return "opNewRadioButtonItem";
  }

  @Override
  public int getType() {
    return 0;
  }

  @Override
  public String getDescription() {
    return bundle.getString("newAttributeFormDescription");
  }

  @Override
  public List<OperationParameter> getParametersToShow() {
    Vector params = new Vector();
    addParameter(params, "previousItem",
       IItem.class, "", "", false);
    return params;
  }

  @Override
  public int undo() {
    // Models are detached before removal, mirroring redo, which reattaches them only after the
    // item is back in its container.
    detachModels();
    IItemContainer parent = newItem.getContainerParent();
    parent.removeIItem(newItem);
    addUndoProperty(new PropertyChangeRecord(parent, "remove child"));
    return 0;
  }

  /*
   * Devuelve si se puede rehacer la operación
   */
  @Override
  public boolean canRedo() {
    return true;
  }

  @Override
  public int redo() {
    // The layout type is re-read here, so a group switched to or from FREE since doOperation takes
    // the other branch, possibly with a null previousItem.
    if (!parentGroup.getLayoutType().equals(LayoutType.FREE)) {
      newItem.getContainerParent().addIItem(newItem, previousItem);
    } else {
      newItem.getContainerParent().addIItem(newItem);
    }
    addRedoProperty(new PropertyChangeRecord(newItem.getContainerParent(), "add child"));
    reattachModels();
    return 0;
  }

  @Override
  public List<AbstractModel> getSelectionModels() {
    List list = new ArrayList();
    list.add(newItem);
    return list;
  }

  @Override
  public AbstractModel getFocusModelUndo() {
    return parentGroup;
  }
}
