/*
 * Edits a list of strings. Column 0 holds a text field above a reorderable list, and column 1
 * holds a column of icon buttons. Pressing Enter in the field or clicking the add button appends
 * the field text. Double-clicking a row, or clicking the settings button, opens an edit dialog
 * whose OK result replaces that row. The up, down and delete buttons act on the selected row, and
 * the list's items are reached through getItems and setItems.
 */
package com.synezo.evc.gui.controls;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.TypedResultDialog;
import com.synezo.evc.gui.main.dialogs.businessObject.EditValueDialogPane;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.plist.ReorderableList;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import java.util.List;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.scene.control.ListCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * list of editable items that lets new items to be added and allows other functions
 */

public class WidgetListEditor extends PGridPane {
	
	private BaseTextField inputField;
	/**
	 * Holds the items; every add, replace, move and remove goes through its methods.
	 */
	private ReorderableList list;
	private VBox listBox;
	private VBox buttonBox;
	
	public WidgetListEditor() {
		buildLayout();
	}
	
	private void buildLayout() {
		this.setColumns(2);
		this.setHgap(10);
		// Column 0, the list side, takes the extra width.
		this.setFlexibleColumn(0);
		
		this.listBox = ComponentFactory.create(VBox.class);
		this.listBox.setFillWidth(true);
		this.listBox.setSpacing(15);
		
		this.inputField = ComponentFactory.create(BaseTextField.class);
		
		this.list = ComponentFactory.create(ReorderableList.class);
		this.list.setCellFactory(cb -> {
			// Each cell gets its own double-click handler, so the dialog edits the row that was
			// clicked.
			ListCell cell = new ListEditorCell(this);
			cell.setOnMouseClicked(cme -> {
				MouseEvent me = cme;
				// Only a primary-button click with a click count above 1 opens the editor.
				if (me.getButton().equals(MouseButton.PRIMARY) && me.getClickCount() > 1) {
					
					// Empty cells below the last item have an index past the end, so clicking them
					// does nothing.
					if (cell.getIndex() >= this.getItems().size()) {
						return;
					}
					
					TypedResultDialog<EditValueDialogPane> dialog = new CellEditDialog(this);
					OperationParameters dialogParams = new OperationParameters();
					
					// The current row text is passed in under the VALUE key and read back under
					// the same key when the result is OK.
					dialogParams.put(ParameterKeyType.VALUE.name(), cell.getText());
					dialog.setData(dialogParams);
					
					Optional<Integer> result = dialog.showAndWait();
					if (result.get() == DialogResult.OK) {
						this.list.replaceItem(cell.getIndex(), (String) dialog.getData().get(ParameterKeyType.VALUE.name()));
					}
				}
			});
			return cell;
		});
		this.listBox.getChildren().addAll(this.inputField, this.list);
		
		
		this.buttonBox = ComponentFactory.create(VBox.class);
		this.buttonBox.setSpacing(8);
		
		IconButton addButton = ComponentFactory.create(IconButton.class);
		addButton.setSize(IconButtonSize.SMALL);
		addButton.addImageStyle(ImageResources.ADD_ICON_LIST.getResourceName());
		addButton.applyTint(TintEffectFactory.TintEffectType.STRONG);
		
		IconButton setButton = ComponentFactory.create(IconButton.class);
		setButton.setSize(IconButtonSize.SMALL);
		// Unlike the add and delete buttons, the settings, up and down buttons get their icon as a
		// plain style class and no tint.
		setButton.getStyleClass().add(ImageResources.SETTINGS_ICON_LIST.getResourceName());
		
		IconButton upButton = ComponentFactory.create(IconButton.class);
		upButton.setSize(IconButtonSize.SMALL);
		upButton.getStyleClass().add(ImageResources.UP_ICON_LIST.getResourceName());
		
		IconButton downButton = ComponentFactory.create(IconButton.class);
		downButton.setSize(IconButtonSize.SMALL);
	    downButton.getStyleClass().add(ImageResources.DOWN_ICON_LIST.getResourceName());
		
		IconButton deleteButton = ComponentFactory.create(IconButton.class);
		deleteButton.setSize(IconButtonSize.SMALL);
		deleteButton.addImageStyle(ImageResources.DELETE_ICON_LIST.getResourceName());
		
		
		// Handlers are bound here, after the field and list exist, because they read both.
		this.bindButtonActions(addButton, setButton, upButton, downButton, deleteButton);
		
		this.buttonBox.getChildren().addAll(addButton, setButton, upButton, downButton, deleteButton);
		
		this.addAll(this.listBox, this.buttonBox);
	}
	
	class ListEditorCell extends ListCell<String> {
		
		final WidgetListEditor owner;
		
		ListEditorCell(WidgetListEditor fatherCompo) {
			super();
			owner = fatherCompo;
		}
		
		/**
		 * Called from updateItem. It calls super.updateItem as ListCell requires, and clears the
		 * text for empty cells so a reused cell doesn't show a stale value.
		 */
		public void updateCellText(String item, boolean empty) {
			super.updateItem(item, empty);
			if (!empty) {
				setText(item);
			} else {
				setText(null);
			}
		}
		
		@Override
		public void updateItem(String item, boolean empty) {
			this.updateCellText(item, empty);
		}
	}
	
	
	class CellEditDialog extends TypedResultDialog<EditValueDialogPane> {
		
		final WidgetListEditor owner;
		
		CellEditDialog(WidgetListEditor fatherCompo) {
			super();
			owner = fatherCompo;
		}
	}
	
	
	class SettingsEditDialog extends TypedResultDialog<EditValueDialogPane> {
		
		final WidgetListEditor owner;
		
		SettingsEditDialog(WidgetListEditor fatherCompo) {
			super();
			owner = fatherCompo;
		}
	}
	
	private void bindButtonActions(IconButton addButton, IconButton setButton, IconButton upButton, IconButton downButton, IconButton deleteButton) {
		
		// An event filter catches Enter before the field's own handlers see it. The event is
		// consumed whether or not text was added, and an empty field adds nothing.
		this.inputField.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
			KeyEvent ke = e;
			if (ke.getCode().equals(KeyCode.ENTER)) {
				if (!this.inputField.getText().isEmpty()) {
					this.list.addItem(this.inputField.getText());
					this.inputField.setText("");
					this.inputField.requestFocus();
				}
				ke.consume();
			}
		});
		addButton.setOnAction(ae -> {
			// Adds the field text without the emptiness check the Enter path makes, then clears
			// the field and returns focus to it.
			this.list.addItem(this.inputField.getText());
			this.inputField.setText("");
			this.inputField.requestFocus();
		});
		
		
		setButton.setOnAction(e -> {
			// Acts only when exactly one row is selected; the dialog edits that row's value.
			if (this.list.getSelectionModel().getSelectedItems().size() == 1) {
				
				TypedResultDialog<EditValueDialogPane> dialog = new SettingsEditDialog(this);
				OperationParameters dialogParams = new OperationParameters();
				
				dialogParams.put(ParameterKeyType.VALUE.name(), this.list.getSelectionModel().getSelectedItem());
				dialog.setData(dialogParams);
				
				Optional<Integer> result = dialog.showAndWait();
				if (result.get() == DialogResult.OK) {
					this.list.replaceItem(this.list.getSelectionModel().getSelectedIndex(), (String) dialog.getData().get(ParameterKeyType.VALUE.name()));
				}
			}
		});
		
		upButton.setOnAction(e -> {
			// Requires a single selection and skips index 0, since the first row can't move up.
			if (this.list.getSelectionModel().getSelectedItems().size() == 1 && this.list.getSelectionModel().getSelectedIndex() > 0) {
				int selItem = this.list.getSelectionModel().getSelectedIndex();
				this.list.moveItemUp(selItem);
			}
		});
		
		downButton.setOnAction(e -> {
			int selItem = this.list.getSelectionModel().getSelectedIndex();
			// Skips index -1 (no selection) and the last index. For example, with 3 items, index 2
			// fails the check 2 < 2.
			if (selItem >= 0 && selItem < this.list.getItems().size() - 1) {
				this.list.moveItemDown(selItem);
			}
		});
		
		
		deleteButton.setOnAction(e -> {
			// Removes a row only when exactly one row is selected.
			if (this.list.getSelectionModel().getSelectedItems().size() == 1) {
				this.list.removeItem(this.list.getSelectionModel().getSelectedIndex());
			}
		});
	}
	
	
	public List<String> getItems() {
		return this.list.getItems();
	}
	
	public void setItems(ObservableList items) {
		this.list.setItems(items);
	}
	
	public void setInputPrompt(String prompt) {
		this.inputField.setPromptText(prompt);
	}
	
	/**
	 * Overrides the list spacing of 15 and the button spacing of 8 set in buildLayout.
	 */
	public void setBoxSpacing(double listSpacing, double buttonSpacing) {
		this.listBox.setSpacing(listSpacing);
		this.buttonBox.setSpacing(buttonSpacing);
	}
}
