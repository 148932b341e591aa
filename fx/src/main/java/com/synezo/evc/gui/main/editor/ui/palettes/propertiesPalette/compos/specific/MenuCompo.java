/*
 * Edits a navigation menu's orientation with a non-editable combo holding two localized entries,
 * horizontal at index 0 and vertical at index 1. refresh builds the combo and must run first.
 * setItems2 selects by index from the menu's horizontal flag. resolveOperation turns the selected
 * text back into a boolean under the ORIENTATION key.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class MenuCompo extends PropertiesPane implements PaletteRouter {
	public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.MenuCompo";

	protected PComboBox<String> orientationCombo;

	@Override
	public void refresh() {
		VBox vBox = ComponentFactory.create(VBox.class);
		vBox.setSpacing(5d);
		vBox.setAlignment(Pos.TOP_LEFT);
		getChildren().add(vBox);

		HBox hbox = ComponentFactory.create(HBox.class);
		hbox.setSpacing(5D);
		hbox.setAlignment(Pos.CENTER_LEFT);
		vBox.getChildren().add(hbox);

		PLabel label = ComponentFactory.create(PLabel.class);
		label.setText(Messages.getMessage("MenuCompo.orientation"));
		label.setPrefWidth(65.0);

		// Bound to this pane under the "ModifyOperation" key, like the combos of the other panels
		// here.
		orientationCombo = ComponentFactory.createBound(PComboBox.class, this, "ModifyOperation");
		// The entry order is a rule that setItems2 relies on: index 0 must be horizontal and index
		// 1 vertical.
		orientationCombo.setItems(FXCollections.observableArrayList(
				Messages.getMessage("Orientation.horizontal"),
				Messages.getMessage("Orientation.vertical")));
		orientationCombo.setPrefWidth(140.0);
		orientationCombo.setEditable(false);
		orientationCombo.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.MenuCompo.valueComboValue");
		hbox.getChildren().addAll(label, orientationCombo);
	}

	@Override
	public void setItems2(List<ModelElement> siteElementList) {
		NavigationMenu menuItem = (NavigationMenu) siteElementList.get(0);
		// The first element must be a NavigationMenu.
		orientationCombo.getSelectionModel().select(menuItem.isHorizontal() ? 0 : 1);
	}

	@Override
	public OperationParameters resolveOperation(ModelElement selectedItem) {
		OperationParameters params = new OperationParameters();
		// The flag is found by comparing the shown text with the localized horizontal message, so
		// horizontal gives true and the vertical entry gives false.
		boolean isHorizontal = orientationCombo.getValue().equals(Messages.getMessage("Orientation.horizontal"));
		params.put(ParameterKeyType.ORIENTATION.name(), isHorizontal);
		return params;
	}
}
