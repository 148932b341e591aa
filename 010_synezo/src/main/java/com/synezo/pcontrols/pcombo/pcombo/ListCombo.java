package com.synezo.pcontrols.pcombo.pcombo;

import javafx.scene.control.Skin;

public class ListCombo<T> extends PComboBox<T> {

  @Override
  protected void customize() {
  }

  @Override
  protected Skin<?> createDefaultSkin() {
    final ListComboSkin<T> listComboSkin = new ListComboSkin<T>(this);
    return listComboSkin;
  }
  
}
