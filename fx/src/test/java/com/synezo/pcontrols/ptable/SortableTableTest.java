/*
 * Checks that a SortableTable leaves its rows alone on sort() until it is made sortable, then
 * orders them by the one column in its sort order, ascending by default and descending once the
 * column's sort type is switched.
 */
package com.synezo.pcontrols.ptable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.control.TableColumn;

class SortableTableTest {

	@Test
	@SuppressWarnings("unchecked")
	void sortsByAColumnOnlyWhenSortable() throws Exception {
		Fx.run(() -> {
			SortableTable<String> table = ControlFactory.createNode(SortableTable.class);
			TableColumn<String, String> name = new TableColumn<>("Name");
			// Each row's cell value is the row string itself, so sorting compares the names as
			// plain strings.
			name.setCellValueFactory(row -> new ReadOnlyStringWrapper(row.getValue()));
			table.getColumns().add(name);
			table.getItems().setAll("Login", "About", "Settings");

			// not sortable (the default): a sort request leaves the rows as they are
			table.getSortOrder().add(name);
			table.sort();
			assertEquals(Arrays.asList("Login", "About", "Settings"), List.copyOf(table.getItems()));

			table.setSortable(true);
			table.sort();
			// The ascending order follows the first letters A, L, S.
			assertEquals(Arrays.asList("About", "Login", "Settings"), List.copyOf(table.getItems()));

			name.setSortType(TableColumn.SortType.DESCENDING);
			table.sort();
			assertEquals(Arrays.asList("Settings", "Login", "About"), List.copyOf(table.getItems()));
		});
	}
}
