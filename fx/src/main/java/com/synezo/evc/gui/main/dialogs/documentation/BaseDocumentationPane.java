package com.synezo.evc.gui.main.dialogs.documentation;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.ptabfolder.PTabItem;

import javafx.geometry.Insets;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Base pane for the tabs of the documentation dialog.
 * 
 */
public abstract class BaseDocumentationPane extends Pane implements DataDialog {

	/**
	 * The pane's title.
	 */
	protected String title = null;

	/**
	 * Initializes the underlying view.
	 * 
	 * @param tab the tab to which the pane is added
	 * @return the main grid pane
	 */
	public PGridPane createTabContent(PTabItem tab) {

		// Each tab gets a VBox holding a single grid. The grid grows to fill the tab's height, has
		// margins of 20 on the top and sides and 10 at the bottom, and a 10 pixel gap between
		// rows.
		VBox content = ComponentFactory.create(VBox.class);
		PGridPane grid = ComponentFactory.create(PGridPane.class);
		VBox.setMargin(grid, new Insets(20, 20, 10, 20));
		VBox.setVgrow(grid, Priority.ALWAYS);
		grid.setVgap(10);

		content.getChildren().add(grid);
		tab.setContent(content);

		return grid;
	}

	/**
	 * Sets the initial parameters to setup this controller.
	 * 
	 * @param context the parameters
	 */
	@Override
	public void setInitialData(OperationParameters context) {
		// Do nothing
	}

	/**
	 * Refresh the contents of the pane if needed
	 */
	protected void refresh() {
	}

	/**
	 * Returns the pane's title
	 * 
	 * @return the title
	 */
	public String getTitle() {
		// Null unless a subclass assigns it.
		return title;
	}
	
	
}
