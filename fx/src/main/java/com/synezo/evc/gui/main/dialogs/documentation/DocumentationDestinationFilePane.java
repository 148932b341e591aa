/*
 * Builds the destination tab of the documentation dialog: a save-file chooser limited to .docx and
 * a grid of export option check boxes. setData copies saved parameter values into private fields,
 * refresh later pushes those fields into the controls, and getData reads the controls back into a
 * new OperationParameters. createTabContent must run before the others, and setData before
 * refresh. The chosen file is split into a folder (DESTINATION_PATH) and a file name (NAME).
 * validate marks the chooser with the "error" style class when no path is set.
 */
package com.synezo.evc.gui.main.dialogs.documentation;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.controls.ImageFileInput;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.separator.PSeparator;

import static com.synezo.evc.operations.ParameterKeyType.*;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class DocumentationDestinationFilePane extends BaseDocumentationPane {

	/**
	 * Controls created by createTabContent; every other method dereferences them, so they stay
	 * null until that call.
	 */
	private PXBrowse destinationBrowse;
	private TypedCheckBox numericMarkers;
	private TypedCheckBox mobileCase;
	private TypedCheckBox allEvents;
	private TypedCheckBox linkEvents;
	private TypedCheckBox dynamicPanes;
	private TypedCheckBox widgets;
	private TypedCheckBox includeLogo;
	private ImageFileInput logoInput;

	/**
	 * Values staged by setData and applied to the controls only in refresh; the Boolean ones are
	 * unboxed there, so each must be non-null by then.
	 */
	private String destinationPath;
	private String logoPath;
	private Boolean includeEvents;
	private Boolean includeNavigation;
	private Boolean generateDynamicPanes;
	private Boolean includeMyWidgets;
	private Boolean includeCustomLogo;
	private Boolean includeNumericMarkers;
	private Boolean includeMobileCase;


	// ---------------------------------------------------
	// PUBLIC
	// ---------------------------------------------------

	@Override
	public PGridPane createTabContent(PTabItem tab) {
		// Starts from the base pane's grid, then lays it out in two columns: labels in a first
		// column 140 wide and inputs in a flexible second column.
		PGridPane tabContent = super.createTabContent(tab);

		tabContent.setColumns(2);
		tabContent.setFirstColumnWidth(140);
		tabContent.setFlexibleColumn(1);

		PLabel destinationLabel = ComponentFactory.create(PLabel.class);

		destinationLabel.setText(Messages.getMessage("DocumentationDestinationFilePane.destinationFolder"));

		destinationBrowse = ComponentFactory.create(PXBrowse.class);
		destinationBrowse.setBrowseType(PXBrowse.BrowseType.SAVE);
		destinationBrowse.setForceExtension(true);
		Map<String, List<String>> extensionFilters = new HashMap<>();
		List<String> acceptedExtensions = new ArrayList<>();
		acceptedExtensions.add("*.docx");
		extensionFilters.put("Document file", acceptedExtensions);
		destinationBrowse.addExtensionFilters(new HashMap<>(extensionFilters));

		tabContent.addAll(destinationLabel, destinationBrowse);

		PGridPane.setMargin(destinationLabel, new Insets(8, 0, 4, 0));
		PGridPane.setMargin(destinationBrowse, new Insets(8, 0, 4, 0));

		// The options section spans both columns of the tab grid: a heading, a separator and a
		// two-column grid whose columns both grow with the dialog width.
		VBox parameterBox = ComponentFactory.create(VBox.class);
		parameterBox.setFillWidth(true);

		PGridPane.setColumnSpan(parameterBox, 2);
		PGridPane.setMargin(parameterBox, new Insets(20, 0, 0, 0));

		PLabel optionsLabel = ComponentFactory.create(PLabel.class);
		optionsLabel.setText(Messages.getMessage("DocumentationDestinationFilePane.exportOptions"));

		PSeparator sep = ComponentFactory.create(PSeparator.class);
		VBox.setMargin(sep, new Insets(5, 0, 0, 0));

		PGridPane optionsPane = ComponentFactory.create(PGridPane.class);
		VBox.setMargin(optionsPane, new Insets(10, 0, 0, 0));
		optionsPane.setColumns(2);
		optionsPane.setVgap(10);
		ColumnConstraints cc1 = new ColumnConstraints();
		cc1.setHgrow(Priority.ALWAYS);
		ColumnConstraints cc2 = new ColumnConstraints();
		cc2.setHgrow(Priority.ALWAYS);
		optionsPane.getColumnConstraints().addAll(cc1, cc2);

		allEvents = ComponentFactory.create(TypedCheckBox.class);
		allEvents.setText(Messages.getMessage("DocumentationDestinationFilePane.allEventsDescription"));
		// onAction fires on user clicks, not on setSelected, so refresh repeats this disabling
		// when a saved value selects allEvents. Choosing all events greys out the navigation-link
		// option.
		allEvents.setOnAction(event -> linkEvents.setDisable(allEvents.isSelected()));

		linkEvents = ComponentFactory.create(TypedCheckBox.class);
		linkEvents.setText(Messages.getMessage("DocumentationDestinationFilePane.linkEventsDescription"));
		PGridPane.setMargin(linkEvents, new Insets(0, 0, 0, 20));

		// The logo check box and image picker share one VBox, so they take a single cell of the
		// options grid.
		VBox logoBox = ComponentFactory.create(VBox.class);
		includeLogo = ComponentFactory.create(TypedCheckBox.class);
		includeLogo.setText(Messages.getMessage("DocumentationDestinationFilePane.includeLogo"));
		logoInput = ComponentFactory.create(ImageFileInput.class);
		logoBox.getChildren().addAll(includeLogo, logoInput);
		VBox.setMargin(logoInput, new Insets(10, 0, 0, 0));


		numericMarkers = ComponentFactory.create(TypedCheckBox.class);
		numericMarkers.setText(Messages.getMessage("DocumentationDestinationFilePane.numericMarkers"));

		dynamicPanes = ComponentFactory.create(TypedCheckBox.class);
		dynamicPanes.setText(Messages.getMessage("DocumentationDestinationFilePane.allDynamicPanels"));

		widgets = ComponentFactory.create(TypedCheckBox.class);
		widgets.setText(Messages.getMessage("DocumentationDestinationFilePane.widgetsDescription"));

		mobileCase = ComponentFactory.create(TypedCheckBox.class);
		mobileCase.setText(Messages.getMessage("DocumentationDestinationFilePane.includeMobileCaseButton"));


		optionsPane.addAll(allEvents, numericMarkers, linkEvents, dynamicPanes, mobileCase, widgets, logoBox);

		parameterBox.getChildren().addAll(optionsLabel, sep, optionsPane);
		tabContent.add(parameterBox);
		return tabContent;
	}

	@Override
	public void setData(OperationParameters data) {
		destinationPath = data.get(String.class, DESTINATION_PATH.name());
		includeEvents = data.get(Boolean.class, INCLUDE_EVENTS.name());
		includeNavigation = data.get(Boolean.class, INCLUDE_NAVIGATION.name());
		generateDynamicPanes = data.get(Boolean.class, GENERATE_DYNAMIC_PANES.name());
		includeMyWidgets = data.get(Boolean.class, INCLUDE_MYWIDGETS.name());
		includeCustomLogo = data.get(Boolean.class, INCLUDE_CUSTOM_LOGO.name());
		logoPath = data.get(String.class, LOGO_PATH.name());
		includeNumericMarkers = data.get(Boolean.class, INCLUDE_NUMERIC_MARKERS.name());
		includeMobileCase = data.get(Boolean.class, INCLUDE_MOBILE_CASE.name());
	}

	@Override
	public OperationParameters getData() {
		OperationParameters operationParameters = new OperationParameters();
		String logo = logoInput.getImagePath();
		// Splits the typed path into folder and file name. Example on Unix:
		// "/docs/Shop_specifications.docx" gives fileName "Shop_specifications.docx"; replace
		// removes every occurrence of that text, leaving "/docs/", and the trailing separator is
		// then cut to give "/docs".
		String path = destinationBrowse.getText().trim();
		String fileName = new File(path).getName();
		path = path.replace(fileName, "");
		if (path.endsWith(File.separator)) {
			path = path.substring(0, path.length() - File.separator.length());
		}

		operationParameters.put(DESTINATION_PATH.name(), path);
		// NAME is recomputed from the same trimmed text, so it equals fileName above.
		operationParameters.put(ParameterKeyType.NAME.name(), new File(destinationBrowse.getText().trim()).getName());
		operationParameters.put(INCLUDE_NUMERIC_MARKERS.name(), numericMarkers.isSelected());
		// INCLUDE_MOBILE_CASE is written only while its check box is visible; otherwise the key is
		// absent from the result.
		if (mobileCase.isVisible()) {
			operationParameters.put(INCLUDE_MOBILE_CASE.name(), mobileCase.isSelected());
		}
		operationParameters.put(INCLUDE_EVENTS.name(), allEvents.isSelected());
		operationParameters.put(INCLUDE_NAVIGATION.name(), linkEvents.isSelected());
		operationParameters.put(GENERATE_DYNAMIC_PANES.name(), dynamicPanes.isSelected());
		operationParameters.put(INCLUDE_MYWIDGETS.name(), widgets.isSelected());
		operationParameters.put(INCLUDE_CUSTOM_LOGO.name(), includeLogo.isSelected());
		// A null image path becomes an empty string, so LOGO_PATH is always present and non-null.
		operationParameters.put(LOGO_PATH.name(), logo == null ? "" : logo);

		return operationParameters;
	}

	@Override
	public void validate(ValidationResult errors) {
		// Clearing the style class first stops an earlier failure from lingering after the path
		// has been filled in.
		destinationBrowse.getStyleClass().remove("error");
		// Empty means a null or zero-length value from getPath, which is checked here rather than
		// the raw text that getData splits.
		if (destinationBrowse.getPath() == null ||
			destinationBrowse.getPath().equals("")) {
			destinationBrowse.getStyleClass().add("error");
			// The message key is read from errors under "documentation_destinationPath",
			// translated, and stored in the inherited title field.
			title = ErrorMessages.getMessage(errors.getTyped(String.class, "documentation_destinationPath"));
		}
	}

	@Override
	public void refresh() {

		// Without a saved folder the chooser keeps its current text. With one, the suggested file
		// is the project name plus "_specifications.docx": folder "/docs" and project "Shop" give
		// "/docs/Shop_specifications.docx".
		if (destinationPath != null) {
			destinationBrowse.setPathText(destinationPath + File.separator + EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getName() + "_specifications.docx");
			destinationBrowse.setDefaultFileName(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getName() + "_specifications.docx");
		}

		allEvents.setSelected(includeEvents);

		// Mirrors the allEvents action handler, which does not run for this programmatic
		// selection.
		if (includeEvents == true) {
			linkEvents.setDisable(true);
		}

		linkEvents.setSelected(includeNavigation);
		dynamicPanes.setSelected(generateDynamicPanes);
		widgets.setSelected(includeMyWidgets);
		includeLogo.setSelected(includeCustomLogo);
		logoInput.loadImagePath(logoPath);
		numericMarkers.setSelected(includeNumericMarkers);
		// Same visibility rule as getData, so a hidden mobile option keeps its current state.
		if (mobileCase.isVisible()) {
			mobileCase.setSelected(includeMobileCase);
		}
	}

}
