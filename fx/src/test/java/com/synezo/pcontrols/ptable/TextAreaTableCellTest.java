/*
 * Opens an editable table of string properties whose one column edits through TextAreaTableCell.
 * It then checks that moving the edit from row 0 to row 1 commits the text typed in row 0, and
 * that cancelling with edit(-1, null) drops the text typed in row 1.
 */
package com.synezo.pcontrols.ptable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.Fx;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.Scene;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

class TextAreaTableCellTest {

	/**
	 * Opened inside the test and closed after it by close().
	 */
	private Stage stage;

	@AfterEach
	void close() throws Exception {
		Fx.run(() -> stage.close());
	}

	@Test
	void movingTheEditCommitsTheTypedTextAndCancellingKeepsTheValue() throws Exception {
		TableView<SimpleStringProperty> table = Fx.call(() -> {
			TableView<SimpleStringProperty> rows = new TableView<>();
			rows.setEditable(true);
			TableColumn<SimpleStringProperty, String> value = new TableColumn<>("Value");
			// The row's property itself is the cell value, so a committed edit is written straight
			// into the item the assertions read.
			value.setCellValueFactory(row -> row.getValue());
			value.setCellFactory(TextAreaTableCell.defaultColumnFactory());
			rows.getColumns().add(value);
			rows.getItems().setAll(new SimpleStringProperty("first"), new SimpleStringProperty("second"));
			stage = new Stage();
			stage.setScene(new Scene(rows, 300, 200));
			// The table is put in a shown window so that its cells, and the editor looked up by
			// style class, exist.
			stage.show();
			return rows;
		});
		TableColumn<SimpleStringProperty, ?> column = table.getColumns().get(0);
		Fx.settle();
		Fx.run(() -> table.edit(0, column));
		Fx.settle();
		Fx.run(() -> {
			((TextArea) table.lookup(".text-area")).setText("typed");
			table.edit(1, column);
		});
		Fx.settle();
		Fx.run(() -> {
			// the first row took the typed text; the second row is now the one being edited
			assertEquals("typed", table.getItems().get(0).get());
			assertEquals(1, table.getEditingCell().getRow());
			((TextArea) table.lookup(".text-area")).setText("dropped");
			// A row of -1 with no column ends editing without committing, which the next block
			// checks.
			table.edit(-1, null);
		});
		Fx.settle();
		Fx.run(() -> {
			assertNull(table.getEditingCell());
			assertEquals("second", table.getItems().get(1).get());
		});
	}
}
