/*
 * Builds tab folders in a shown stage and checks tab switching, closing and the hidden header. The
 * first test adds three tabs, selects the second and closes it through its header's close button.
 * It then checks that the close handler got that tab and that the selection still agrees with the
 * tab list. The second test reads the content's y in the scene: about 0 while the header is
 * hidden, and more than 10 once it shows.
 */
package com.synezo.pcontrols.ptabfolder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;

import javafx.scene.AccessibleAction;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.stage.Stage;

class PTabFolderTest {

	/**
	 * Set by each test and closed after it.
	 */
	private Stage stage;

	@AfterEach
	void close() throws Exception {
		Fx.run(() -> stage.close());
	}

	@Test
	void switchesAndClosesTabs() throws Exception {
		List<PTabItem> closed = new ArrayList<>();
		PTabFolder folder = Fx.call(() -> {
			PTabFolder tabs = ControlFactory.createNode(PTabFolder.class);
			tabs.setTabClosingPolicy(TabClosingPolicy.ALL_TABS);
			for (String name : new String[] { "Screens", "Events", "Scenarios" }) {
				PTabItem tab = ControlFactory.createNode(PTabItem.class);
				tab.setText(name);
				tab.setContent(new Label(name + " content"));
				tabs.addTab(tab);
			}
			// The handler is given each closed tab item.
			tabs.setOnClose(closed::add);
			stage = new Stage();
			stage.setScene(new Scene(tabs, 500, 300));
			stage.show();
			return tabs;
		});
		Fx.settle();
		Fx.run(() -> {
			// The first tab carries the "first" style class, and there is one header node per tab.
			assertTrue(folder.getTabs().get(0).getStyleClass().contains("first"));
			assertEquals(3, folder.getHeaderNodes().size());

			folder.getSelectionModel().select(1);
			assertEquals("Events", folder.getSelectionModel().getSelectedItem().getText());

			// a tab item stays closable whatever is set on it
			PTabItem events = (PTabItem) folder.getTabs().get(1);
			events.setClosable(false);
			assertTrue(events.isClosable());

			// close the selected tab with its close button
			Node closeButton = folder.getHeaderNodes().get(1).lookup(".tab-close-button");
			// The FIRE action presses the close button as a click would, without any mouse events.
			closeButton.executeAccessibleAction(AccessibleAction.FIRE);
		});
		Fx.settle();
		Fx.run(() -> {
			assertEquals(2, folder.getTabs().size());
			assertEquals(1, closed.size());
			assertEquals("Events", closed.get(0).getText());
			// After the selected tab at index 1 is closed, the selected index and the selected
			// item must still name the same tab.
			assertSame(folder.getTabs().get(folder.getSelectionModel().getSelectedIndex()),
					folder.getSelectionModel().getSelectedItem());
		});
	}

	@Test
	void aHiddenHeaderLeavesTheWholeFolderToTheContent() throws Exception {
		// Created off the FX thread, which is allowed while the label is not yet in a scene.
		Label content = new Label("content");
		PTabFolder folder = Fx.call(() -> {
			PTabFolder tabs = ControlFactory.createNode(PTabFolder.class);
			PTabItem tab = ControlFactory.createNode(PTabItem.class);
			tab.setText("Functions");
			tab.setContent(content);
			tabs.addTab(tab);
			tabs.setHeaderVisible(false);
			stage = new Stage();
			stage.setScene(new Scene(tabs, 400, 200));
			stage.show();
			return tabs;
		});
		Fx.settle();
		// A delta of 0.5 allows for rounding in the layout.
		Fx.run(() -> assertEquals(0, content.localToScene(0, 0).getY(), 0.5));
		Fx.run(() -> folder.setHeaderVisible(true));
		Fx.settle();
		Fx.run(() -> assertTrue(content.localToScene(0, 0).getY() > 10));
	}
}
