package com.synezo.pcontrols.ptable;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.application.Platform;
import javafx.scene.control.TableCell;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;

/**
 * The table cell of the controls' tables: it shows its item through its converter and, when the
 * table is editable, edits it in a BaseTextField that commits on Enter and when it loses the focus.
 */
public class BaseTableCell<S, T> extends TableCell<S, T> {

	private static final String STYLED_CLASS = "styled";

	private final StringConverter<T> converter;
	private BaseTextField textField;
	/** While set, losing the focus does not commit the edit. */
	boolean commitSuppressed = false;

	public BaseTableCell() {
		this(null);
	}

	public BaseTableCell(StringConverter<T> converter) {
		this.converter = converter;
	}

	public StringConverter<T> getConverter() {
		return converter;
	}

	public void setStyled(boolean styled) {
		getStyleClass().remove(STYLED_CLASS);
		if (styled) {
			getStyleClass().add(STYLED_CLASS);
		}
	}

	@Override
	public void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);
		if (empty) {
			setText(null);
			setGraphic(null);
		} else if (isEditing() && textField != null) {
			textField.setText(toText(item));
			setText(null);
			setGraphic(textField);
		} else {
			setText(toText(item));
			setGraphic(null);
		}
	}

	@Override
	public void startEdit() {
		if (!isEditable() || getTableView() == null || !getTableView().isEditable()
				|| (getTableColumn() != null && !getTableColumn().isEditable())) {
			return;
		}
		super.startEdit();
		if (!isEditing()) {
			return;
		}
		if (textField == null) {
			textField = ControlFactory.createNode(BaseTextField.class);
			textField.setOnKeyPressed(event -> {
				if (event.getCode() == KeyCode.ENTER) {
					commitSuppressed = true;
					commitEdit(getEditorValue());
					commitSuppressed = false;
					event.consume();
				} else if (event.getCode() == KeyCode.ESCAPE) {
					commitSuppressed = true;
					cancelEdit();
					commitSuppressed = false;
					event.consume();
				}
			});
			textField.focusedProperty().addListener((ov, wasFocused, focused) -> {
				if (!focused) {
					Platform.runLater(new FocusLostCommit(this, textField));
				}
			});
		}
		textField.setText(toText(getItem()));
		setText(null);
		setGraphic(textField);
		textField.selectAll();
		textField.requestFocus();
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		setText(toText(getItem()));
		setGraphic(null);
	}

	/**
	 * The value typed in the editor, read through the converter.
	 */
	@SuppressWarnings("unchecked")
	public T getEditorValue() {
		String text = textField == null ? "" : textField.getText();
		return converter != null ? converter.fromString(text) : (T) text;
	}

	/**
	 * Commits the value if the cell is still editing; a cell that already ended its edit ignores it.
	 */
	public void silentCommitEdit(T value) {
		if (isEditing()) {
			commitEdit(value);
		}
	}

	private String toText(T item) {
		if (item == null) {
			return null;
		}
		return converter != null ? converter.toString(item) : item.toString();
	}
}
