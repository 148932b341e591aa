/*
 * ComboBox for colored items that shows each popup row and the closed button as a label beside a
 * color swatch. It uses the shared popup skin and customizer, and it can stretch to fill its
 * layout.
 */
package com.synezo.pcontrols.pcombo.categorycombo;

import com.synezo.pcontrols.pcombo.pcombo.ComboCustomizer;
import com.synezo.pcontrols.pcombo.pcombo.ComboPopupSkin;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Skin;

/**
 * Default ComboBox
 */
public class CategoryComboBox<T extends ColoredListItem> extends ComboBox<T> {

	/**
	 * FXMl tag
	 */
	public static final String ID = "PCategoryCombo";

	public CategoryComboBox() {
		getStyleClass().add("PCombo");
		initCellFactory();
		initButtonCell();

		// Allows expanding in layout
		setMaxWidth(Double.MAX_VALUE);

		setEditable(false);

		// The customizer runs last, after the style class, cells and editability are already set.
		applyCustomizer();
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		// JavaFX calls this when the control first needs a skin, so the popup skin replaces the
		// default one.
		return new ComboPopupSkin<T>(this);
	}

	protected void applyCustomizer() {
		ComboCustomizer.customize(this);
	}

	protected void initCellFactory() {
		// Each popup row gets its own new cell, with T inferred from the combo's item type.
		setCellFactory(list -> {
			return new CategoryComboCell<>();
		});
	}

	protected void initButtonCell() {
		setButtonCell(new CategoryComboCell<T>() {
			@Override
			protected void updateItem(T item, boolean empty) {
				// For a non-empty selection the swatch is made managed and visible again before
				// the base update runs, so the selected value shows its color.
				if (!empty) {
					swatch.setManaged(true);
					swatch.setVisible(true);
				}
				super.updateItem(item, empty);
			}
		});
	}

	/**
	 * Number of items in the combo
	 * 
	 * @return Number of items
	 */
	public int getItemCount() {
		return getItems().size();
	}
	
	/**
	 * Clear combobox elements
	 */
	public void clearItems(){
		getItems().clear();
	}

}
