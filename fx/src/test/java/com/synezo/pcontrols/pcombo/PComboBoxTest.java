/*
 * Opens a combo with three items in a shown stage, checks that its popup list opens below the
 * combo, then picks the second item and hides the popup. Afterwards it checks the value, the item
 * count and the text of the cell shown in the combo. Each step runs on the FX thread through Fx,
 * with a settle between steps so the show and the hide are laid out before the checks.
 */
package com.synezo.pcontrols.pcombo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;

import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

class PComboBoxTest {

	/**
	 * Set inside the test and closed by close() after each test.
	 */
	private Stage stage;

	@AfterEach
	void close() throws Exception {
		Fx.run(() -> stage.close());
	}

	@Test
	@SuppressWarnings("unchecked")
	void selectsAnItemFromItsPopupBelowTheCombo() throws Exception {
		PComboBox<String> combo = Fx.call(() -> {
			PComboBox<String> box = ControlFactory.createNode(PComboBox.class);
			box.setItemList(Arrays.asList("Phone", "Tablet", "Desktop"));
			stage = new Stage();
			stage.setScene(new Scene(new StackPane(box), 300, 200));
			stage.show();
			box.show();
			return box;
		});
		Fx.settle();
		Fx.run(() -> {
			assertTrue(combo.isShowing());
			ListView<String> list = (ListView<String>) ((ComboBoxListViewSkin<String>) combo.getSkin()).getPopupContent();
			Window popup = list.getScene().getWindow();
			Bounds comboOnScreen = combo.localToScreen(combo.getLayoutBounds());
			// the skin opens the popup under the combo, moved by its offset
			assertTrue(popup.getY() >= comboOnScreen.getMaxY());

			// Index 1 is "Tablet"; it is checked as the combo's value only after the popup has
			// closed.
			list.getSelectionModel().select(1);
			combo.hide();
		});
		Fx.settle();
		Fx.run(() -> {
			assertFalse(combo.isShowing());
			assertEquals("Tablet", combo.getValue());
			assertEquals(3, combo.getItemCount());
			ListCell<?> shown = (ListCell<?>) combo.lookup(".list-cell");
			assertEquals("Tablet", shown.getText());
		});
	}
}
