/*
 * Builds a shell with a flat tool bar holding one MenuToolItem, whose populateMenu adds two push
 * entries and counts its calls. The item is then driven with synthetic Selection events. The test
 * checks that each selection refills the one menu the item's menu creator holds, and that a plain
 * selection event reaches no outside listener while fireSelected does. It also checks that
 * disposing the item disposes the menu.
 */
package com.synezo.pcontrols;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tool bar's drop-down item opens its menu, filled anew on each opening. */
class MenuToolItemTest {

	static Display display;

	@BeforeAll
	static void open() {
		display = new Display();
	}

	@AfterAll
	static void close() {
		display.dispose();
	}

	@Test
	void selectingTheItemOpensItsMenuBelowIt() {
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		ToolBar toolBar = new ToolBar(shell, SWT.FLAT);
		List<String> picked = new ArrayList<String>();
		// A one-element array lets the anonymous subclass count fills, which a plain local int
		// changed inside it could not.
		int[] fills = { 0 };
		MenuToolItem item = new MenuToolItem(toolBar) {
			@Override
			protected void populateMenu(Menu menu) {
				fills[0]++;
				for (String name : new String[] { "Solid", "Dashed" }) {
					MenuItem entry = new MenuItem(menu, SWT.PUSH);
					entry.setText(name);
				}
			}
		};
		item.setText("Line");
		item.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				picked.add(((MenuToolItem) e.widget).getText());
			}
		});
		shell.setSize(200, 60);
		shell.open();

		// A Selection event sent straight to the item fills its menu, which is then reached
		// through the item's menu creator.
		item.notifyListeners(SWT.Selection, new Event());
		// The menu creator is cast to FolderTransfer to read its menu field directly, so the check
		// depends on the item using that creator.
		Menu menu = ((FolderTransfer) item.getMenuCreator()).menu;
		assertEquals(2, menu.getItemCount());
		assertEquals("Dashed", menu.getItem(1).getText());

		// a second opening rebuilds the items in the same menu
		item.notifyListeners(SWT.Selection, new Event());
		assertSame(menu, ((FolderTransfer) item.getMenuCreator()).menu);
		assertEquals(2, menu.getItemCount());
		// Two selections and two fills show the entries were rebuilt, while the same-menu check
		// above shows the menu itself was kept.
		assertEquals(2, fills[0]);
		// outside listeners hear only fireSelected
		assertTrue(picked.isEmpty());
		item.fireSelected();
		assertEquals(List.of("Line"), picked);

		// The menu is hidden before the item is disposed, and the following check holds the item
		// responsible for disposing it.
		menu.setVisible(false);
		item.dispose();
		assertTrue(menu.isDisposed());
		shell.dispose();
	}
}
