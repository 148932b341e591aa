/*
 * List view combo skin whose createBehavior returns a behavior with an empty addMappings, so that
 * behavior registers no mappings of its own.
 */
package com.synezo.pcontrols.pcombo.pcombo;

import com.sun.javafx.scene.control.behavior.ComboBoxListViewBehavior;

import javafx.scene.control.ComboBox;
import javafx.scene.control.skin.ComboBoxListViewSkin;

public class ListComboSkin<T> extends ComboBoxListViewSkin<T> {
  public ListComboSkin(ComboBox<T> comboBox) {
    super(comboBox);
  }

  /**
   * Returns a new behavior on each call, bound to the given combo.
   */
  protected ComboBoxListViewBehavior<T> createBehavior(ComboBox<T> comboBox) {
    return new ListComboBehavior<T>(comboBox);
  }

  /**
   * Behavior that registers no key mappings.
   */
  private static class ListComboBehavior<K> extends ComboBoxListViewBehavior<K> {
    public ListComboBehavior(ComboBox<K> comboBox) {
      super(comboBox);
    }

    protected void addMappings(final ComboBox<K> comboBox) {
    }
  }
}
