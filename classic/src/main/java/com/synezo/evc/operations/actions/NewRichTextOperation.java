/*
 * Creates a RichText box filled with placeholder text as an undoable operation. The context must
 * be an IItemContainer; its item group owns the new text, and its layout type decides whether
 * insertion uses an anchor item. doOperation sets the look-and-feel, lock type, position, size and
 * text, then calls redo for the first insertion. undo removes the same instance and redo re-adds
 * it, each recording a PropertyChangeRecord.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.RichText;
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

public class NewRichTextOperation extends ViewerParametersOperation {

  private RichText richText;
  private ResourceBundle bundle;
  private IItemContainer container;

  private IItem previousItem;

  public NewRichTextOperation(AbstractModel context) {
    super(context);
    // Any context that is not an IItemContainer throws ClassCastException here.
    container = (IItemContainer) context;
    bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
  }

  @Override
  public int doOperation(List<OperationParameter> params) {

    richText = new RichText(container.itemGroup());
    richText.setLookNFeel(richText.getLnFTemplateFor().getClone());

    // The lock type follows the template's auto-fit setting first; a requested size can override
    // it below.
    if (richText.getLookNFeel().getDimensionStyle().isAutoFit()) {
      richText.setLockedType(LockType.VERTICAL);
    } else {
      richText.setLockedType(LockType.NONE);
    }

    // An explicit size that differs from the template's style size turns auto-fit off and unlocks
    // the text, while an equal size keeps auto-fit and the VERTICAL lock. The comparison runs
    // before setSize, so it is made against the template size. The cast is unchecked, so with
    // auto-fit on, a non-EVCDimension third parameter throws ClassCastException.
    if ((richText.getLookNFeel().getDimensionStyle().isAutoFit())
       && (params.size() == 3)) {
      if (!((EVCDimension) params.get(2).getValue())
             .equals(richText.getLookNFeel().getDimensionStyle().getSize())) {
        richText.getLookNFeel().getDimensionStyle().setAutoFit(false);
        richText.setLockedType(LockType.NONE);
      }
    }

    // Parameter 1 must hold an EVCPoint. Parameter 2 is applied as the size only when it is an
    // EVCDimension.
    richText.setPosition((EVCPoint) params.get(1).getValue());
    if (params.size() == 3) {
      if (params.get(2).getValue() instanceof EVCDimension) {
        richText.setSize((EVCDimension) params.get(2).getValue());
      }
    }
    richText.setText("Lorem ipsum dolor sit amet, sapien etiam, nunc amet dolor ac odio "
       + "mauris justo. Luctus arcu, urna praesent at id quisque ac. Arcu es massa vestibulum "
       + "malesuada, integer vivamus elit eu mauris eus, cum eros quis aliquam wisi. Nulla "
       + "wisi laoreet suspendisse integer vivamus elit eu mauris hendrerit facilisi, mi mattis "
       + "pariatur aliquam pharetra eget.");

    // The layout type comes from the container's item group, both here and on each redo.
    if (!container.itemGroup().getLayoutType().equals(LayoutType.FREE)) {
      if (params.get(0).getValue() instanceof IItem) {
        previousItem = (IItem) params.get(0).getValue();
      }
    }
    return redo();
  }

  @Override
  public String getDescription() {
    return bundle.getString("newTextBox");
  }

  @Override
  public String getName() {
    return "newTextBox";
  }

  @Override
  public List<OperationParameter> getParametersToShow() {
    Vector params = new Vector();
    addParameter(params, "previousItem",
       IItem.class, "", "", false);
    return params;
  }

  @Override
  public int getType() {
    return 0;
  }

  @Override
  public int undo() {
    // Models are detached before removal, the reverse of redo, which reattaches them after adding.
    detachModels();
    IItemContainer parent = richText.getContainerParent();
    parent.removeIItem(richText);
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
    if (!container.itemGroup().getLayoutType().equals(LayoutType.FREE)) {
      richText.getContainerParent().addIItem(richText, previousItem);
    } else {
      richText.getContainerParent().addIItem(richText);
    }
    addRedoProperty(new PropertyChangeRecord(richText.getContainerParent(), "add child"));
    reattachModels();
    return 0;
  }

  @Override
  public List<AbstractModel> getSelectionModels() {

    List list = new ArrayList();

    list.add(richText);
    return list;
  }

  @Override
  public AbstractModel getFocusModelUndo() {
    // Returns null when the container is not also an AbstractModel.
    return container instanceof AbstractModel ? (AbstractModel) container : null;
  }
}
