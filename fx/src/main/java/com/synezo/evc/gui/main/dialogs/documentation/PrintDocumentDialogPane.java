/*
 * Assembles the documentation dialog from three tab panes, for destination file, contents and
 * filters, each filling its own tab. postBuild hands the dialog's data to every pane and only then
 * refreshes them, and createEmptyData merges each pane's getData into the base parameters in tab
 * order. Only the destination pane takes part in validation here.
 */
package com.synezo.evc.gui.main.dialogs.documentation;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;

import javafx.geometry.Insets;
import javafx.scene.control.TabPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class PrintDocumentDialogPane extends OperationDialogPane {
	// sections
	private DocumentationDestinationFilePane destinationPane;
	private PrintDocumentContentsPane contentsPane;
	private DocumentationDialogFiltersPane filtersPane;


	public PrintDocumentDialogPane() {
		setSize(650, 540);
		getStyleClass().add("documentation-dialog-pane");
	}

	@Override
	public PGridPane addGridPane(VBox dialogBox) {
		PGridPane body = super.addGridPane(dialogBox);
		VBox.setMargin(body, new Insets(0, 0, 0, 0));
		body.setFirstColumnWidth(-1);

		// Tabs can be neither closed nor dragged, so the three tabs stay in the order they are
		// added.
		PTabFolder tabFolder = ComponentFactory.create(PTabFolder.class);
		tabFolder.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
		tabFolder.setTabDragPolicy(TabPane.TabDragPolicy.FIXED);

		// The tab folder fills and grows in both directions, so the panes take the whole dialog
		// body.
		PGridPane.setFillHeight(tabFolder, true);
		PGridPane.setFillWidth(tabFolder, true);
		PGridPane.setHgrow(tabFolder, Priority.ALWAYS);
		PGridPane.setVgrow(tabFolder, Priority.ALWAYS);
		body.add(tabFolder);

		PTabItem destinationFileTab = ComponentFactory.create(PTabItem.class);
		destinationFileTab.setText(Messages.getMessage("PrintDocumentDialogPane.tab1"));
		addDestinationTab(destinationFileTab);

		PTabItem contentsTab = ComponentFactory.create(PTabItem.class);
		contentsTab.setText(Messages.getMessage("PrintDocumentDialogPane.tab2"));
		addContentsTab(contentsTab);

		PTabItem filtersTab = ComponentFactory.create(PTabItem.class);
		filtersTab.setText(Messages.getMessage("PrintDocumentDialogPane.tab3"));
		addFiltersTab(filtersTab);

		tabFolder.getTabs().addAll(destinationFileTab, contentsTab, filtersTab);

		return body;
	}

	/**
	 * createTabContent fills the given tab and creates the pane's controls, which setData, refresh
	 * and getData all need, so these helpers must run before postBuild and createEmptyData.
	 */
	private void addDestinationTab(PTabItem tab) {
		destinationPane = ComponentFactory.create(DocumentationDestinationFilePane.class);
		destinationPane.createTabContent(tab);
	}

	private void addContentsTab(PTabItem tab) {
		contentsPane = ComponentFactory.create(PrintDocumentContentsPane.class);
		contentsPane.createTabContent(tab);
	}

	private void addFiltersTab(PTabItem tab) {
		filtersPane = ComponentFactory.create(DocumentationDialogFiltersPane.class);
		filtersPane.createTabContent(tab);
	}


	@Override
	public void addDefaultButtons(HBox buttonBar) {
		// Button index 0 generates the document and index 1 cancels.
		addButton(buttonBar, 0, Messages.getMessage("PrintDocumentDialogPane.generateButton"), true);
		addButton(buttonBar, 1, com.synezo.Messages.translate("GenericButton.CANCEL"), false);
	}

	@Override
	public OperationParameters createEmptyData() {
		// Each pane's getData builds parameters from its controls' current state; they are added
		// to the base data in tab order.
		OperationParameters data = super.createEmptyData();
		data.putAll(destinationPane.getData());
		data.putAll(contentsPane.getData());
		data.putAll(filtersPane.getData());
		return data;
	}

	@Override
	public void validate(ValidationResult errors) {
		super.validate(errors);
		// The contents and filters panes are not asked to validate.
		destinationPane.validate(errors);
	}

	@Override
	public void addBodyContent() {
		super.setTitleText(Messages.getMessage("PrintDocumentDialogPane.title"));
	}

	@Override
	protected void postBuild() {
		// All three panes receive the data before any refresh, and each refresh applies only what
		// its own setData staged.
		destinationPane.setData(data);
		contentsPane.setData(data);
		filtersPane.setData(data);
		destinationPane.refresh();
		contentsPane.refresh();
		filtersPane.refresh();
	}

}
