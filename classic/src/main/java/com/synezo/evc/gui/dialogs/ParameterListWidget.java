/*
 * Two-list chooser for an operation parameter whose value is a list. Possible values that are not
 * already selected go on the left, and the current selections go on the right. Each object is
 * shown by a string key, and itemsByKey maps keys back to objects so getValue2 can return the
 * chosen objects in right-list order. Modification and editability answers come from
 * ControlFactory.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.SwapLists;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.graphics.Color;

public class ParameterListWidget
    extends SwapLists
    implements ParameterEditor2 {

  OperationParameter parameter;
  Hashtable itemsByKey;

  Hashtable itemCache;
  private Color highlightColor;

  protected void checkSubclass() {

  }

  /**
   * A String is its own key, and an AbstractModel is keyed by its id. Any other object gets null,
   * which setValue skips when it registers keys.
   */
  public String toKey(Object element) {
    if (element instanceof String) {
      return (String) element;
    }
    if (element instanceof AbstractModel) {
      return ( (AbstractModel) element).getId();
    }
    return null;
  }

  public ParameterListWidget(PComposite parent, int style,
                             OperationParameter parameter) {
    super(parent, style);
    this.parameter = parameter;
    this.itemsByKey = new Hashtable();
    if (!GefUtilities.macPlatform)
      setBackground(GefUtilities.greyPale);
    List options = this.parameter.getPossibleValues();
    List selections = (List) this.parameter.getValue();
    // Selected values are removed from the options first, using the objects' equals, so no item
    // appears on both sides.
    if (selections != null && options != null) {
      options.removeAll(selections);
    }
    if (options != null) {
      String[] keys = new String[options.size()];
      int i = 0;
      for (Object o : options) {
        String key = toKey(o);
        keys[i] = key;
        itemsByKey.put(key, o);
        i++;
      }
      this.setLeftItems(keys);
    }
    if (selections != null) {
      int i = 0;
      String[] keys = new String[selections.size()];
      for (Object o : selections) {
        String key = toKey(o);
        keys[i] = key;
        itemsByKey.put(key, o);
        i++;
      }
      this.setRightItems(keys);
    }
  }

  /**
   * Valid when the right list holds at least one item, or when the widget is hidden. A hidden
   * widget therefore never blocks validation.
   */
  public boolean isValid() {
    if ( (getRightCount() > 0 || !this.isVisible() ) )
      return true;
    else
      return false;
  }


  /**
   * A null value is ignored. The given values are appended to the right list, and existing right
   * items stay.
   */
  public void setValue(Object newValue) {
    if (newValue == null) {
      return;
    }
    List<Object> values = (List<Object>) newValue;
    String[] valArr = new String[values.size()];
    int i = 0;
    for (Object o : values) {
      valArr[i] = this.toKey(o);
      if (valArr[i] != null) {
        itemsByKey.put(valArr[i], o);
      }
      i++;
    }

    // These keys are registered in itemsByKey so getValue2 can map them back to their objects.
    this.addRightItems(valArr);
  }

  /**
   * Returns null while invalid, meaning visible with an empty right list. Otherwise it returns a
   * new Vector of the mapped objects.
   */
  public Object getValue2() {
    if (isValid()) {
      List<Object> selected = new Vector<Object> ();
      String[] keys = this.getRightItems();
      for (int i = 0; i < keys.length; i++) {
        selected.add(itemsByKey.get(keys[i]));
      }
      return selected;
    }
    return null;
  }

  /**
   * Both this and isEditable pass this parameter and this widget to ControlFactory and return its
   * answer unchanged.
   */
  public boolean isModified() {
    return ControlFactory.validateParameter(this.parameter,this);
  }

  public boolean isEditable(){
    return ControlFactory.isRequiredUnfilled(this.parameter,this);
  }

  public OperationParameter getParameter() {
    return parameter;
  }
  /**
   * The preferred height is at least 50. Example: a computed height of 30 gives 50, and 120 stays
   * 120.
   */
  public int getPreferredHeight() {
    int y = this.computeSize(-1, -1).y;
    if (y < 50) {
      return 50;
    }
    else {
      return y;
    }

  }

  public void setRequired(boolean required) {
    super.setRequired(required);
  }
}
