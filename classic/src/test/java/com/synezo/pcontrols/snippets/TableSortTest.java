/*
 * Checks that a click on a PTable column header sorts the rows by that column, going up. The table
 * has an empty first column and three rows, and one ThreeColumnSortListener handles selection on
 * both the Name and Type columns. A MouseDown is sent to the header label stored under each
 * column's "column_header_label" data, Type first, then Name. After each click the rows and the
 * table's sort column and direction are recorded: Type gives Category, Text, True/False, and Name
 * gives Email1, Fax1, Name1.
 */
package com.synezo.pcontrols.snippets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.HostedTest;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.theme.ThemeVariant;

/** A click on a PTable's column header sorts its rows by that column, as the table demo sorts them. */
class TableSortTest extends HostedTest {

	@Test
	void clickingAColumnHeaderOrdersTheRowsByIt() throws Throwable {
		assertEquals(List.of(
				"Type: [Fax1 Category, Name1 Text, Email1 True/False] sorted by Type up",
				"Name: [Email1 True/False, Fax1 Category, Name1 Text] sorted by Name up"), host.call("sort"));
	}

	static class InHost {

		static final Display display = new Display();

		static List<String> sort() {
			Shell shell = new Shell(display);
			PTable table = new PTable(new PComposite(shell, ThemeVariant.LIGHT), SWT.FULL_SELECTION | SWT.SINGLE);
			table.addColumn("", 30, true, SWT.NONE);
			TableColumn name = table.addColumn("Name", 200, true, SWT.NONE);
			TableColumn type = table.addColumn("Type", 200, true, SWT.NONE);
			table.addItem(new String[] { "", "Name1", "Text" }, SWT.NONE);
			table.addItem(new String[] { "", "Email1", "True/False" }, SWT.NONE);
			table.addItem(new String[] { "", "Fax1", "Category" }, SWT.NONE);
			ThreeColumnSortListener listener = new ThreeColumnSortListener(null, table, name, type);
			name.addListener(SWT.Selection, listener);
			type.addListener(SWT.Selection, listener);

			List<String> seen = new ArrayList<String>();
			// Clicking Type first means the Name click lands on a column other than the current
			// sort column, and the expected direction is up both times.
			for (TableColumn column : new TableColumn[] { type, name }) {
				((Label) column.getData("column_header_label")).notifyListeners(SWT.MouseDown, new Event());
				List<String> rows = new ArrayList<String>();
				for (TableItem item : table.getItems()) {
					// Only columns 1 and 2 are read; column 0 holds empty text in every row.
					rows.add(item.getText(1) + " " + item.getText(2));
				}
				seen.add(column.getText() + ": " + rows + " sorted by " + table.getSortColumn().getText() + " "
						+ (table.getSortDirection() == SWT.UP ? "up" : "down"));
			}
			shell.dispose();
			return seen;
		}
	}
}
