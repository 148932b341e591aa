/*
 * Creates a category item styled as a DropDown inside an item group as an undoable operation. The
 * target group comes from the context: either an ItemContainer's group or the context itself as an
 * AbstractItemGroup. doOperation sets the position, optional size, category type, DropDown style
 * and default values from the parameter list. It records an anchor item when the layout is not
 * FREE, then calls redo for the first insertion. undo removes the same item from its container
 * parent and redo re-adds it, each recording a PropertyChangeRecord.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.style.DropDown;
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
 * Creates a new Select BO Attribute.
 */
public class NewSelectBOAttribute extends ViewerParametersOperation {

  protected AbstractItemGroup parentGroup;
  protected ResourceBundle bundle;

  /**
   * Built once in doOperation and reused by every undo and redo, so neither may run first.
   */
  protected SimpleCategoryItem newItem;

  protected Category category;

  protected DropDown dropDownStyle;

  /**
   * Stays null in FREE layouts or when parameter 0 is not an IItem.
   */
  private IItem previousItem;


  /**
   * Instantiates a new SelectBO attribute operation.
   * 
   * @param context Window context model.
   */
  public NewSelectBOAttribute(AbstractModel context) {
    super(context);

    if (context instanceof ItemContainer) {
      parentGroup = ((ItemContainer) context).getItemGroup();
    } else {
      // Any context that is neither an ItemContainer nor an AbstractItemGroup throws
      // ClassCastException here.
      parentGroup = (AbstractItemGroup) context;
    }

    bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
  }

  @Override
  public int doOperation(List<OperationParameter> params) {

    dropDownStyle = (DropDown) DropDown.getInstance();
    category = Category.getInstance();
    newItem = new SimpleCategoryItem(true, parentGroup);
    // The look-and-feel is a clone taken from the canvas object's template, using its default for
    // LnFAttributeForm.
    newItem.setLookNFeel(newItem.getCanvasObject().getLnFTemplate().getDefaultByLookNFeelClass(LnFAttributeForm.class).getClone());

    // DEFAULT PROPERTIES
    // Position
    newItem.setPosition((EVCPoint) params.get(1).getValue());
    // Size
    if (params.size() == 3) {
      // Size applies only with exactly three parameters and an EVCDimension at index 2; otherwise
      // the item keeps the size it was constructed with.
      if (params.get(2).getValue() instanceof EVCDimension) {
        newItem.setSize((EVCDimension) params.get(2).getValue());
      }
    }

    newItem.setAttType(category);
    newItem.setStyle(dropDownStyle);
    newItem.setOrientation(false);
    newItem.setEditable(true);

    // Default Value
    List defaultValue = new ArrayList();
    // With a DropDown style the list gets a leading empty entry, giving four values: "", "new
    // value 1", "new value 2" and "new value 3".
    if (newItem.getAttributeStyle() instanceof DropDown)
        defaultValue.add(""); // empty first entry for the drop-down
    for (int i = 0; i < 3; i++)
      defaultValue.add("new value " + (i + 1));
    newItem.setDefaultValue(defaultValue);
    // END DEFAULT PROPERTIES

    if (!parentGroup.getLayoutType().equals(LayoutType.FREE)) {
      if (params.get(0).getValue() instanceof IItem)
        previousItem = (IItem) params.get(0).getValue();
    }

    // Insertion happens in redo, so the first run and every redo record the same "add child"
    // change.
    return redo();
  }

  @Override
  public String getName() {
    return "newSelectBO";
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
    addParameter(params, "previousItem", IItem.class, "", "", false);
    return params;
  }

  @Override
  public int undo() {
    detachModels();
    IItemContainer parent = newItem.getContainerParent();
    parent.removeIItem(newItem);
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

  @Override
  public int redo() {
    // The layout type is re-read on each redo, so a group switched away from FREE since
    // doOperation inserts with a null anchor.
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
