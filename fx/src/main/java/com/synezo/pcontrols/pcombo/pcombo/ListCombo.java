/*
 * PComboBox that skips the customize step and uses a ListComboSkin as its default skin.
 */
package com.synezo.pcontrols.pcombo.pcombo;

import javafx.scene.control.Skin;

public class ListCombo<T> extends PComboBox<T> {

  @Override
  protected void customize() {
  }

  @Override
  protected Skin<?> createDefaultSkin() {
    return new ListComboSkin<T>(this);
  }
  
}
