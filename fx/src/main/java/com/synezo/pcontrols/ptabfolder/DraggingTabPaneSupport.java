package com.synezo.pcontrols.ptabfolder;

import java.util.concurrent.atomic.AtomicLong;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

public class DraggingTabPaneSupport {

	private Tab draggedTab;

	private static final AtomicLong idCounter = new AtomicLong();
	/**
	 * The key is unique per instance, such as "DraggingTabPaneSupport-1", so panes set up by
	 * different supports ignore each other's drags.
	 */
	private final String dragDataKey = "DraggingTabPaneSupport-" + idCounter.incrementAndGet();

	public void install(final TabPane pane) {

		// Ensure all existing Tabs are set up
		pane.getTabs().forEach(this::setupTab);

		// Ensure new tabs are set up
		pane.getTabs().addListener((ListChangeListener<? super Tab>) change -> {
			// Every sub-change is walked; removed tabs lose their drag handlers.
			while (change.next()) {
				if (change.wasAdded()) {
					change.getAddedSubList().forEach(this::setupTab);
				}
				if (change.wasRemoved()) {
					change.getRemoved().forEach(this::teardownTab);
				}
			}
		});

		// Configure the TabPane as a drag target.
		// Accept the drag if it is relevant, and move the dragged Tab into this TabPane
		// if it didn't originate from here.
		pane.setOnDragOver(event -> {
			// Accepts only drags from this support whose tab is not already in this pane.
			if (dragDataKey.equals(event.getDragboard().getString())
					&& draggedTab != null && draggedTab.getTabPane() != pane) {
				event.acceptTransferModes(TransferMode.MOVE);
			}
		});
		pane.setOnDragDropped(event -> {
			if (dragDataKey.equals(event.getDragboard().getString())
					&& draggedTab != null && draggedTab.getTabPane() != pane) {

				// Move Tab to the end of this TabPane
				draggedTab.getTabPane().getTabs().remove(draggedTab);
				pane.getTabs().add(draggedTab);
				draggedTab.getTabPane().getSelectionModel().select(draggedTab);
			}
		});
	}

	private void setupTab(Tab tab) {
		// Generate default graphic from text
		if ((tab.getText() != null && !tab.getText().isEmpty()) || tab.getGraphic() == null) {
			Label label = new Label(tab.getText(), tab.getGraphic());
			tab.setText(null);
			tab.setGraphic(label);
		}

		Node graphic = tab.getGraphic();
		graphic.setOnDragDetected(event -> {

			// Create the Drag Event and track the moving Tab
			Dragboard dragboard = graphic.startDragAndDrop(TransferMode.MOVE);

			ClipboardContent content = new ClipboardContent();
			content.putString(dragDataKey);
			dragboard.setContent(content);

			// "Drags" the actual Tab graphic
			dragboard.setDragView(graphic.snapshot(null, null));

			// Track the dragged tab
			draggedTab = tab;
			// The tab stays in its pane while dragging; only a drop moves it.
		});

		graphic.setOnDragOver(event -> {
			if (dragDataKey.equals(event.getDragboard().getString())
					&& draggedTab != null && draggedTab.getGraphic() != graphic){
				event.acceptTransferModes(TransferMode.MOVE);
			}
		});

		graphic.setOnDragDropped(event -> {
			if (dragDataKey.equals(event.getDragboard().getString())
					&& draggedTab != null && draggedTab.getGraphic() != graphic) {

				// Move Tab into this TabPane at the correct position
				draggedTab.getTabPane().getTabs().remove(draggedTab);
				int index = tab.getTabPane().getTabs().indexOf(tab);
				tab.getTabPane().getTabs().add(index, draggedTab);
				draggedTab.getTabPane().getSelectionModel().select(draggedTab);
			}
		});

		graphic.setOnDragDone(event -> {
			// Cleared after each drag so a later drag never reuses an old tab.
			draggedTab = null;
		});
	}

	/**
	 * Expects the graphic that setupTab used.
	 */
	private void teardownTab(Tab tab) {
		tab.getGraphic().setOnDragDetected(null);
		tab.getGraphic().setOnDragOver(null);
		tab.getGraphic().setOnDragDropped(null);
		tab.getGraphic().setOnDragDone(null);
	}
}
