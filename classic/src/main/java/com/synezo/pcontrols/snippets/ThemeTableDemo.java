/*
 * Standalone demo that fills one shell with three themed columns, light, dark and ultralight. Each
 * column holds four PTable variants and, below them, a plain SWT Table for comparison. main
 * creates the display and a shell with a three-column grid, so each theme's composite takes one
 * column, then runs the event loop until the shell is disposed. buildTheme creates the themed
 * composite and calls addTableSection and addButtonTableSection for the unchecked and checked
 * styles. After those it adds the plain table, with a sort listener on its first column. The
 * button table variant loads one image, shares it across all rows and disposes it together with
 * the table.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcolumn.ClickColumn;
import com.synezo.pcontrols.pcolumn.ColumnScope;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ThemeTableDemo {

    public static void main(String[] args) {
        Display display = new Display();

        final Shell shell = new Shell();
        // Three columns to match the three buildTheme calls in the constructor.
        shell.setLayout(new GridLayout(3, false));
        ((GridLayout) shell.getLayout()).horizontalSpacing = 0;
        ((GridLayout) shell.getLayout()).marginWidth = 0;
        ((GridLayout) shell.getLayout()).marginHeight = 0;
        shell.setSize(700, 1000);

        new ThemeTableDemo(shell);

        shell.open();

        // Standard SWT loop: readAndDispatch returns false when no event is waiting, and sleep
        // then blocks until the next one arrives.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        // Frees the display's operating system resources once the shell is closed.
        display.dispose();
    }

    public ThemeTableDemo(Shell shell) {
        buildTheme(shell, ThemeVariant.LIGHT);
        buildTheme(shell, ThemeVariant.DARK);
        buildTheme(shell, ThemeVariant.ULTRALIGHT);
    }

    private void buildTheme(Shell shell, ThemeVariant theme) {
        PComposite pcomposite = new PComposite(shell, theme);
        pcomposite.setLayout(new GridLayout(1, true));
        ((GridLayout) pcomposite.getLayout()).marginWidth = 50;
        ((GridLayout) pcomposite.getLayout()).marginHeight = 50;
        ((GridLayout) pcomposite.getLayout()).verticalSpacing = 20;
        pcomposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        addTableSection(pcomposite, false);
        addTableSection(pcomposite, true);
        addButtonTableSection(pcomposite, false);
        addButtonTableSection(pcomposite, true);

        // The height hint of 100 is far shorter than twenty rows, so V_SCROLL is what lets the
        // user reach the lower rows.
        Table table = new Table(pcomposite,
                SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        ((GridData) table.getLayoutData()).heightHint = 100;

        TableColumn col1 = new TableColumn(table, SWT.NONE);
        col1.setText("213");
        col1.setWidth(30);

        TableColumn col2 = new TableColumn(table, SWT.NONE);
        col2.setText("Name");
        col2.setWidth(200);

        TableColumn col3 = new TableColumn(table, SWT.NONE);
        col3.setText("4324234");
        col3.setWidth(200);

        String[] names = { "Name1", "Surname1", "Email1", "Address1", "Fax1",
                "Name2", "Surname2", "Email2", "Address2", "Fax2", "Name3",
                "Surname3", "Email3", "Address3", "Fax3", "Name4", "Surname4",
                "Email4", "Address4", "Fax4" };

        String[] types = { "Text", "File Upload", "True/False", "Text",
                "Category", "Text", "File Upload", "True/False", "Text",
                "Category", "Text", "File Upload", "True/False", "Text",
                "Category", "Text", "File Upload", "True/False", "Text",
                "Category" };

        // names and types both have twenty entries and are indexed by the same i, so the two
        // arrays must stay the same length.
        for (int i = 0; i < names.length; ++i) {
            new TableItem(table, SWT.NONE).setText(new String[] { "", names[i],
                    types[i] });
        }

        // Scrolls so that index 19, the last row, is as near the top as the table allows.
        table.setTopIndex(19);
        // Shows an upward sort indicator on the first column; clicks on that header are handled by
        // TableSortListener.
        table.setSortColumn(col1);
        table.setSortDirection(SWT.UP);
        col1.addListener(SWT.Selection, new TableSortListener(this, table));
    }

    private void addTableSection(PComposite pcomposite,
            boolean checked) {
        PTable table = new PTable(pcomposite,
                SWT.FULL_SELECTION | (checked ? SWT.CHECK | SWT.SINGLE : SWT.SINGLE));
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.heightHint = 150;
        table.setLayoutData(gd);

        table.addColumn("", 30, true, SWT.NONE);
        table.addColumn("Name", 200, true, SWT.NONE);
        table.addColumn("Type", 200, true, SWT.NONE);

        String[] names = { "Name1", "Surname1", "Email1", "Address1", "Fax1",
                "Name2", "Surname2", "Email2", "Address2", "Fax2", "Name3",
                "Surname3", "Email3", "Address3", "Fax3", "Name4", "Surname4",
                "Email4", "Address4", "Fax4" };
        String[] types = { "Text", "File Upload", "True/False", "Text",
                "Category", "Text", "File Upload", "True/False", "Text",
                "Category", "Text", "File Upload", "True/False", "Text",
                "Category", "Text", "File Upload", "True/False", "Text",
                "Category" };

        // Adds only the first two name and type pairs, giving a short table inside the 150 pixel
        // height hint.
        for (int i = 0; i < 2; ++i) {
            TableItem it = table.addItem(new String[] { "", names[i], types[i] },
                    SWT.NONE);
            if (i == 3) {
                it.setForeground(ThemeResources.colorHexE0E2E3);
            }
        }
    }

    private void addButtonTableSection(PComposite pcomposite,
            boolean checked) {
        // A single image is loaded for the whole table and set on every row. The dispose listener
        // below releases it when the table goes away, because SWT images are not freed
        // automatically.
        final Image button = new Image(null, ThemeResources.resourcesDir
                + "icon.png");

        PTable table = new PTable(pcomposite,
                SWT.FULL_SELECTION | (checked ? SWT.CHECK | SWT.SINGLE : SWT.SINGLE));
        table.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                button.dispose();
            }
        });
        table.setRowHeight(35);
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.heightHint = 150;
        table.setLayoutData(gd);

        table.addColumn("", 30, true, SWT.NONE);
        // The Name and Type columns are kept so that the sort listener can be attached to their
        // headers at the end.
        TableColumn col2 = table.addColumn("Name", 200, true, SWT.NONE);
        TableColumn col3 = table.addColumn("Type", 200, true, SWT.NONE);

        ClickColumn click = new ClickColumn(table, "buttonColumn",
                ColumnScope.SELECTED);
        table.addColumn(click);

        String[] names = { "Name1", "Surname1", "Email1", "Address1", "Fax1",
                "Name2", "Surname2", "Email2", "Address2", "Fax2", "Name3",
                "Surname3", "Email3", "Address3", "Fax3", "Name4", "Surname4",
                "Email4", "Address4", "Fax4" };
        String[] types = { "Text", "File Upload", "True/False", "Text",
                "Category", "Text", "File Upload", "True/False", "Text",
                "Category", "Text", "File Upload", "True/False", "Text",
                "Category", "Text", "File Upload", "True/False", "Text",
                "Category" };

        // Unlike addTableSection, this adds all twenty rows, and every row shows the same image in
        // the click column.
        for (int i = 0; i < names.length; ++i) {
            TableItem item = table.addItem(new String[] { "", names[i],
                    types[i] }, SWT.NONE);
            click.setImage(item, button);
        }

        // Even and odd rows get different background colors, alternating down the table.
        table.setEvenRowColor(ThemeResources.colorHexEF4747);
        table.setOddRowColor(ThemeResources.colorHex2B9C39);
        table.setForeground(ThemeResources.defaultColor);

        table.setPendingIndex(16);
        // One listener instance serves both the Name and Type headers and receives both columns
        // along with the table.
        ThreeColumnSortListener listener = new ThreeColumnSortListener(this, table, col2, col3);
        col2.addListener(SWT.Selection, listener);
        col3.addListener(SWT.Selection, listener);
    }
}
