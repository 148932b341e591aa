package com.synezo.pcontrols.pcombo.pcombo;

import com.synezo.ImageResources;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;

import javafx.scene.control.ListView;

/**
 * Image combo whose items can show an icon alongside their text.
 * 
 */
public class CheckCombo extends ImageComboBox<ImageItem> {

  public static final String ID = "PCheckCombo";

	public CheckCombo(){
    getStyleClass().add("PImageCombo");
    setVisibleRowCount(15);
	}

  @Override
  protected void setupCellFactory() {

    setCellFactory((ListView<ImageItem> param) -> new CheckComboCell(CheckCombo.this));
  }

  /**
	 * Adds an item with the given text, marked with the burger icon when requested.
	 * 
	 */
	public void addItem(String prefix, boolean hasIcon) {
    ImageItem item = new ImageItem(prefix);
    item.setStyleClass(hasIcon ? ImageResources.BURGER.name().toLowerCase() : "");
    getItems().add(item);
	}
}
