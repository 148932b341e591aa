/*
 * Lets the user edit the cells of the attribute viewer of a BusinessObjectDialog through the JFace
 * cell modifier protocol, for the properties "name", "type" and "values". The viewer asks
 * canModify, reads the editor value with getValue, then hands the edited value back to modify. A
 * name edit keeps four things in step: the dialog's name list, its attribute key table, item.name
 * and the item's first parameter. A type edit selects the first style of the new type. In mode
 * other than 0, each change is also applied to the matching instance column.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.util.xml.XMLUtils;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * This class manages how the modifications on the Attributes bo viewer are done.
 */
class AttributeCellModifier implements ICellModifier {

  final BusinessObjectDialog owner;

  AttributeCellModifier(BusinessObjectDialog ownerX) {
    owner = ownerX;
  }

  /**
   * "values" can be edited only when the item's description equals the category type label from
   * the params bundle; every other property can always be edited.
   */
  public boolean canModify(Object element, String property) {
    ItemDescriptor item = (ItemDescriptor) element;
    return (property == "values") ?
            item.description.equals(BusinessObjectDialog.getParamsBundle().getString("objAttTypeCategory")) : true;
  }

  /**
   * "name" gives the trimmed name, and "type" gives the index of the description among the
   * attribute type names, or null if it is not there. "values" looks up item.tags in a one-element
   * array that holds the unused-names list, so the result is 0 when tags equals that list and null
   * otherwise.
   */
  public Object getValue(Object element, String property) {
    ItemDescriptor item = (ItemDescriptor) element;
    Object result = null;
    if (property == "name") {
      result = item.name.trim();
    } else if (property == "type") {
      int index = Arrays.asList(BusinessObjectDialog.getAttributeTypeNames(owner)).indexOf(item.description);
      result = (index == -1) ? null : new Integer(index);
    } else if (property == "values") {
      int index = Arrays.asList(new List[] { BusinessObjectDialog.getUnusedNames(owner) }).indexOf(item.tags);
      result = (index == -1) ? null : new Integer(index);
    }
    return result;
  }

  public void modify(Object element, String property, Object value) {
    // The viewer may pass the table Item rather than the row object, so the item is unwrapped to
    // its data first.
    if (element instanceof Item) element = ((Item) element).getData();
    ItemDescriptor item = (ItemDescriptor) element;

    if (property == "name") {
      String newName = (String) value;// the new name inserted by the user.

      //remove unsupported chars
      newName = XMLUtils.removeUnsupportedChars(newName.trim());

      // An empty old name with a non-empty new one is treated as a new attribute and added. A
      // non-empty old name is renamed in the else branch. An empty new name changes nothing. For
      // example, "" to "Price" adds "Price", while "Cost" to "Price" replaces "Cost" in the name
      // list.
      if (!newName.equalsIgnoreCase("") && item.name.equalsIgnoreCase("")) {
        if (isNameTaken(item.name, newName)) {
          String messageX = BusinessObjectDialog.getErrorsBundle().getString("existingAttribute");

          owner.setMessage(messageX, IMessageProvider.ERROR);
        }
        else {
          owner.setMessage(BusinessObjectDialog.getOperationsBundle().getString("NewOrModdifyBOMsg"));

          BusinessObjectDialog.getBoNameList(owner).addItem(newName);
          // The key is removed under the old name and put back under the new one, so the table
          // holds each name once. The value is only a placeholder.
          BusinessObjectDialog.getAttributeKeys(owner).remove(item.name);
          item.name = newName;
          BusinessObjectDialog.getAttributeKeys(owner).put(item.name, new Object());
          item.parameters.get(0).setValue((Object) newName);
          if (BusinessObjectDialog.getMode(owner) != 0) {
            BusinessObjectDialog.addInstanceColumnOf(owner, item);
          }
        }
      } else {
        if (!newName.equalsIgnoreCase("")) {
          if (isNameTaken(item.name, newName.trim())) {
            String message = BusinessObjectDialog.getErrorsBundle().getString("existingAttribute");

            owner.setMessage(message, IMessageProvider.ERROR);
          }
          else {
            owner.setMessage(BusinessObjectDialog.getOperationsBundle().getString("NewOrModdifyBOMsg"));

            // The instance column is renamed while item.name still holds the old name, because the
            // column is looked up by that name.
            if (BusinessObjectDialog.getMode(owner) != 0) {
              BusinessObjectDialog.renameInstanceColumnOf(owner, item.name, newName);
            }
            BusinessObjectDialog.getBoNameList(owner).replaceItem(item.name, newName);
            BusinessObjectDialog.getAttributeKeys(owner).remove(item.name);
            item.name = newName;
            BusinessObjectDialog.getAttributeKeys(owner).put(item.name, new Object());
            item.parameters.get(0).setValue((Object) newName);
          }
        }
      }
    } else if (property == "type" && value instanceof Integer) {
      // The value is an index into the attribute type names; for example, 2 selects the third
      // name.
      int x = ((Integer) value).intValue();
      item.description = BusinessObjectDialog.getAttributeTypeNames(owner)[x];
      AttributeType attributeType = StyleUtils.getTypeFromTranslatedName(item.description);
      item.style = attributeType.getStyles().get(0);// we associate the first style of the list, and then the user can edit it.

      // The style button is enabled only when the new type offers more than one style.
      if (attributeType.getStyles().size() > 1) {
        BusinessObjectDialog.getModifyStyleButton(owner).setEnabled(true);
      } else {
        BusinessObjectDialog.getModifyStyleButton(owner).setEnabled(false);
      }

      if (BusinessObjectDialog.getMode(owner) != 0) {
        BusinessObjectDialog.refreshInstanceColumnOf(owner, item);
      }
    }
    // The row is refreshed on every path, including when a name was rejected with an error
    // message.
    BusinessObjectDialog.getAttributesViewer(owner).update(item, null);
  }

  /**
   * Checks if the name received is already being used for another attribute for this bo.
   * @param oldName The current name of the attribute being modified. (we need to skip it!)
   * @param newName The name we want to set as new name for this attribute.
   * @return If the name is being used by another attribute for this bo.
   */
  private boolean isNameTaken(String oldName, String newName) {
    // The scan stops at the first clash. A key that is the same String object as oldName is
    // skipped, and the match ignores case. For example, with keys "Cost" and "price", renaming
    // "Cost" to "PRICE" is taken.
    boolean result = false;
    for (Enumeration en = BusinessObjectDialog.getAttributeKeys(owner).keys(); en.hasMoreElements() && !result;) {
      String attName = (String) en.nextElement();
      result = ((attName != oldName) && attName.equalsIgnoreCase(newName));
    }
    return result;
  }

}
