/*
 * Combo box behavior that moves the selection to the previous or next item while skipping items
 * that are Pairs with a true value. Both moves walk the item list recursively from the selected
 * index; reaching either end, meeting an item that is not a Pair or finding no selectable item
 * leaves the selection unchanged.
 */
package com.synezo.pcontrols.pcombo.pcombo;

import com.sun.javafx.scene.control.behavior.ComboBoxListViewBehavior;

import javafx.scene.control.ComboBox;
import javafx.scene.control.SingleSelectionModel;
import javafx.util.Pair;

/**
 * Behavior class for a subclass of ComboBoxListViewSkin control, which provides behavior for managing
 * popup list selection for disabled cells.
 * 
 * @param <T>
 *            the type of the combo box items
 */
public class SkippingComboBoxBehavior<T> extends ComboBoxListViewBehavior<T> {

  public SkippingComboBoxBehavior(ComboBox<T> comboBox) {
    super(comboBox);
  }

  protected void selectPrevious() {
    final SingleSelectionModel<T> sm = getComboBox().getSelectionModel();
    if (sm == null) {
      return;
    }
    int index = findPreviousEnabledIndex(sm.getSelectedIndex());
    if (index < 0) {
      return;
    }
    sm.select(index);
  }

  protected void selectNext() {
    
    final SingleSelectionModel<T> sm = getComboBox().getSelectionModel();
    if (sm == null) {
      return;
    }
    int index = findNextEnabledIndex(sm.getSelectedIndex());
    if (index < 0) {
      return;
    }
    sm.select(index);
  }

  /**
   * With nothing selected (index -1) or the first item selected there is nothing before it, so -1
   * is returned.
   */
  private int findPreviousEnabledIndex(int index) {
    if (index <= 0) {
        return -1;
    }

    T nextItem = getComboBox().getItems().get(index - 1);
    if (nextItem instanceof Pair) {
        Pair<?, Boolean> nextPair = (Pair<?, Boolean>) nextItem;
        if (nextPair.getValue()) {

            return findPreviousEnabledIndex(index - 1);
        } else {
            return index - 1;
        }
    } else {
        return -1;
    }
  } 
  
  /**
   * Example: items that are Pairs with values [false, true, true, false] and item 0 selected:
   * items 1 and 2 are skipped and 3 is returned. With nothing selected the search starts at item
   * 0; an empty list returns -1 at once.
   */
  private int findNextEnabledIndex(int focusedIndex) {
    if (focusedIndex == getComboBox().getItems().size() - 1) {
      return -1;
    }
    
    T nextItem = getComboBox().getItems().get(focusedIndex +1);
    if ( nextItem instanceof Pair) {
        Pair<?,Boolean> nextPair = (Pair<?,Boolean>) nextItem;
        if (nextPair.getValue()) {

            return findNextEnabledIndex(focusedIndex + 1);
        } else {
            return focusedIndex + 1;
        }
    } else {
        return -1;
    }
  }

}
