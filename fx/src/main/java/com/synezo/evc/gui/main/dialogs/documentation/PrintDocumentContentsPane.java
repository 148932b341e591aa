package com.synezo.evc.gui.main.dialogs.documentation;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.PrototypePartSelector;
import com.synezo.evc.gui.controls.PrototypePartSelector.PrototypePart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.actions.documentation.docx4j.DocxProcessor;
import com.synezo.evc.gui.main.dialogs.task.ReportingThread;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

/**
 * Defines the dialog to obtain the operation parameters to display the document
 * generation
 * tab of the documentation dialog.
 * 
 */
public class PrintDocumentContentsPane extends BaseDocumentationPane {

	/** The template combo. */
	private PComboBox<File> templateCombo;

	/** The custom template selector. */
	private PXBrowse templatePathBrowse;

	/** The radio button set to define if default templates are used. */
	private RadioButtonControl defaultTemplatesRadio;

	/** The radio button set to define if user templates are used. */
	private RadioButtonControl userDefinedRadio;
	
	
	/**Icon button for the help icon**/
	private IconButton helpButton;

	/** Toggle group to manage template selection. */
	private ToggleGroup templateGroup;

	/** The component tree to select document contents from. */
	private PrototypePartSelector partSelector;

	/** Whether a custom template is used. */
	private Boolean customTemplate;

	/**
	 * The path of the selected template (default or user defined). The user
	 * defined could be no loaded yet.
	 */
	private String templatePath;

	/** The templates list. */
	private List<File> templates;

	/** Prototype parts currently read from a template. */
	private List<PrototypePart> prototypeParts;

	/** Signals that the prototype parts of a template have been read. */
	private BooleanProperty loading = new SimpleBooleanProperty(false);

	/** Define if data has been loaded. */
	private boolean loaded = false;

	/** Number of the latest requested template load. */
	private int loadRequest = 0;

	/** Whether the listener on loading has been registered. */
	private boolean loadListenerAdded = false;

	/**
	 * Create the tab content for the generation tab of the dialog.
	 * 
	 * @param tab the generation tab to add the content to
	 * @return the created grid pane.
	 */
	@Override
	public PGridPane createTabContent(PTabItem tab) {

		PGridPane grid = super.createTabContent(tab);
		grid.setColumns(2);
		grid.setFirstColumnWidth(140);
		grid.setFlexibleColumn(1);

		// Create template selector radio buttons
		templateGroup = new ToggleGroup();

		// Default is always present
		defaultTemplatesRadio = ComponentFactory.create(RadioButtonControl.class);
		defaultTemplatesRadio
				.setText(Messages.getMessage("PrintDocumentContentsDialogPane.defaultTemplates"));

		userDefinedRadio = ComponentFactory.create(RadioButtonControl.class);
		userDefinedRadio
				.setText(Messages.getMessage("PrintDocumentContentsDialogPane.userDefined"));
		PGridPane.setMargin(userDefinedRadio, new Insets(0, 10, 0, 0));

		//Create the help button to show the support link to create user defined templates
		helpButton = ComponentFactory.create(IconButton.class);
		helpButton.setSize(IconButtonSize.SMALL);
		helpButton.getStyleClass().add("faq_icon");

		PGridPane radioButtonGrid = ComponentFactory.create(PGridPane.class);
		templateCombo = ComponentFactory.create(PComboBox.class);
		// templatePathBrowse is created only in the branch that allows custom templates. Without
		// that permission, only the default radio joins the toggle group and the user-defined
		// radio is never added to the grid.
		if (!Application.instance.getPerspective().hasUpdates()) {

			// Only the default templates are available
			templateGroup.getToggles().add(defaultTemplatesRadio);

			grid.addAll(defaultTemplatesRadio, templateCombo);
		} else {

			radioButtonGrid.setColumns(2);
			templateGroup.getToggles().addAll(defaultTemplatesRadio, userDefinedRadio);

			radioButtonGrid.addAll(userDefinedRadio,helpButton);
			
			//Open support site of creating user defined templates
			helpButton.setOnAction(eh->{
				
				new OpenUrlAction("https://support.example/creating-specifications-document-templates?utm_source=prototyper&utm_medium=documentationdialog&utm_campaign=helpcustomdocumentation").executeNow();
				
			});
			
			templatePathBrowse = ComponentFactory.create(PXBrowse.class);

			grid.addAll(defaultTemplatesRadio, templateCombo);
			grid.addAll(radioButtonGrid, templatePathBrowse);
			
			// If user changes custom templates, update prototype parts too
			templatePathBrowse.textProperty().addListener((observable, oldValue, newValue) -> {
				// Every change to the path text starts a new asynchronous read of the template's
				// parts.
				loadTemplatesAsync(templatePathBrowse.getText());
			});

			// When making custom template disabled -> enabled, refresh prototype
			// parts (as they may have changed)
			templatePathBrowse.disabledProperty().addListener((observable, oldValue, newValue) -> {
				if (!newValue) {
					loadTemplatesAsync(templatePathBrowse.getText());
				}
			});

			// When Using default template or custom template changes, activate
			// according view
			templateGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
				// Each radio disables the other mode's input. That change fires the disabled
				// listeners, which reload the parts for the input that has just been enabled.
				templatePathBrowse.setDisable(newValue.equals(defaultTemplatesRadio)); // if default enabled => disable path
				templateCombo.setDisable(newValue.equals(userDefinedRadio)); // if user enabled => disable default
			});
		}

		// A margin for radio buttons
		PGridPane.setMargin(defaultTemplatesRadio, new Insets(8, 0, 0, 0));
		PGridPane.setMargin(templateCombo, new Insets(8, 0, 0, 0));

		PGridPane.setMargin(radioButtonGrid, new Insets(4, 0, 4, 0));
		
		
		
		// Load prototype parts when default template is selected
		templateCombo.valueProperty().addListener((observable, oldValue, newValue) -> {
			loadTemplatesAsync(templateCombo.getSelectionModel().getSelectedItem().getAbsolutePath());
		});

		// When making default template disabled -> enabled, refresh prototype
		// parts (as they may have changed)
		templateCombo.disabledProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue) {

				// Enabling the combo before any template is selected loads nothing.
				if (templateCombo.getSelectionModel().getSelectedItem() != null) {
					loadTemplatesAsync(templateCombo.getSelectionModel().getSelectedItem().getAbsolutePath());
				}
			}
		});

		// Configure the pane where the component tree is shown
		StackPane componentTreePane = ComponentFactory.create(StackPane.class);
		VBox treeVbox = ComponentFactory.create(VBox.class);
		treeVbox.setBackground(
				new Background(new BackgroundFill(Color.DARKTURQUOISE, null, null)));

		// The tree to select prototype parts to document
		partSelector = ComponentFactory.create(PrototypePartSelector.class);
		componentTreePane.getChildren().addAll(partSelector);

		// The part tree spans both columns and takes all the remaining height.
		PGridPane.setColumnSpan(componentTreePane, 2);
		PGridPane.setVgrow(componentTreePane, Priority.ALWAYS);
		grid.add(componentTreePane);

		return grid;
	}

	/**
	 * Read from the context the necessary input of the dialog.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void setData(OperationParameters data) {

		// These values are only stored here and are applied to the controls in refresh. refresh
		// relies on templates and customTemplate being present.
		templates = data.getAs(List.class, ParameterKeyType.TEMPLATE.name());
		customTemplate = data.getAs(Boolean.class, ParameterKeyType.CUSTOM_TEMPLATE.name());
		templatePath = data.getAs(String.class, ParameterKeyType.TEMPLATE_PATH.name());
	}

	/**
	 * Filter a list of items selected out of the PrototypePartSelector to keep only those that
	 * are instances of the supplied Class.
	 * 
	 * @param type the class of the items to keep
	 * @param listItems the items to filter, may be null
	 * @return The subset of the supplied list, containing only objects of type T
	 */
	public <T> List<T> filterInstances(Class<T> type, List<ModelElement> listItems) {

		List<T> selectedItems = new ArrayList<>();

		if (listItems != null) {
			for (ModelElement selectedItem : listItems) {
				if (type.isInstance(selectedItem)) {
					selectedItems.add((T) selectedItem);
				}
			}
		}

		return selectedItems;
	}

	/**
	 * Send document generation args through the context.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public OperationParameters getData() {

		OperationParameters data = new OperationParameters();

		// Get template parts
		String templatePath = defaultTemplatesRadio.isSelected()
				? templateCombo.getValue().getPath().trim()
				: templatePathBrowse.getText().trim();

		// Send data
		data.put(ParameterKeyType.TEMPLATE_PATH.name(), templatePath);
		data.put(ParameterKeyType.CUSTOM_TEMPLATE.name(), userDefinedRadio.isSelected());

		// If the part selector has not been loaded yet
		if (!loaded) {
			// Load prototype parts directly
			List<PrototypePart> parts = readPrototypeParts(templatePath);
			List<ModelElement> screens = new ArrayList<>();
			List<ModelElement> patterns = new ArrayList<>();
			List<ModelElement> scenarios = new ArrayList<>();
			List<ModelElement> dataMasters = new ArrayList<>();

			// Fill the lists if needed
			for (PrototypePart part : parts) {

				if (part.equals(PrototypePart.SCREENS)) {
					screens.addAll(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreens());
				} else if (part.equals(PrototypePart.TEMPLATES)) {
					patterns.addAll(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getTemplates());
				} else if (part.equals(PrototypePart.SCENARIOS)) {
					scenarios.addAll(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScenarios());
				} else if (part.equals(PrototypePart.DATA_MASTERS)) {
					dataMasters.addAll(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusinessObjects());
				}
			}

			data.put(ParameterKeyType.SCREEN_LIST.name(), screens);
			data.put(ParameterKeyType.TEMPLATE_LIST.name(), patterns);
			data.put(ParameterKeyType.SCENARIO_LIST.name(), scenarios);
			data.put(ParameterKeyType.DATAMASTER_LIST.name(), dataMasters);
		}
		// Filter and send part selection
		else {

			// Get selected parts
			Map<PrototypePart, List<ModelElement>> selectedItems = partSelector
					.getCheckedModels();

			// Send data
			data.put(ParameterKeyType.SCREEN_LIST.name(),
					filterInstances(ScreenAction.class,
							selectedItems.get(PrototypePart.SCREENS)));

			data.put(ParameterKeyType.TEMPLATE_LIST.name(),
					filterInstances(TemplateAction.class,
							selectedItems.get(PrototypePart.TEMPLATES)));

			data.put(ParameterKeyType.SCENARIO_LIST.name(),
					filterInstances(Scenario.class,
							selectedItems.get(PrototypePart.SCENARIOS)));

			data.put(ParameterKeyType.DATAMASTER_LIST.name(),
					filterInstances(BusinessObject.class,
							selectedItems.get(PrototypePart.DATA_MASTERS)));

		}

		return data;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate(ValidationResult result) {
	}


	/**
	 * Refresh the contents of the pane if needed
	 */
	@Override
	public void refresh() {
		// Once data has been read, configure the dialog

		// Load documentation templates
		templateCombo.setItems(FXCollections.observableArrayList(templates));

		// Select current template
		if (!customTemplate) {

			// Get template name from path of template in use files
			String name = templatePath.substring(templatePath.lastIndexOf(File.separator) + 1);

			// Select from file list
			for (File file : templates) {
				if (file.getName().toLowerCase().equals(name.toLowerCase())) {
					templateCombo.getSelectionModel().select(file);
					break;
				}
			}
		} else if (templatePathBrowse != null) {
			// Show user template
			templatePathBrowse.setText(templatePath);
		}

		// Configure display format
		templateCombo.setConverter(new StringConverter<File>() {

			@Override
			public String toString(File object) {
				// Shows the name up to its first dot, so "Report.v2.docx" displays as "Report";
				// null shows as empty.
				return object != null
						? object.getName().substring(0, object.getName().indexOf("."))
						: "";
			}

			@Override
			public File fromString(String string) {

				// Select from file list
				for (File file : templates) {
					// Prefix match, so the first template in list order whose name starts with the
					// text is returned.
					if (file.getName().startsWith(string)) {
						return file;
					}
				}
				return null;
			}
		});

		// The radios are set after the items and the converter are in place. The resulting toggle
		// change enables the matching input, which then triggers a parts reload.
		defaultTemplatesRadio.setSelected(!customTemplate);
		if (!Application.instance.getPerspective().hasUpdates()) {

			// Only the default templates are available
			userDefinedRadio.setSelected(false);

		} else {

			userDefinedRadio.setSelected(customTemplate);
		}
	}

	/**
	 * Load templates data asynchronously.
	 * 
	 * @param templatePath the template path
	 */
	private void loadTemplatesAsync(String templatePath) {

		// Read the prototype parts of the template in a separate thread
		int request = ++loadRequest;
		new ReportingThread(() -> {
			List<PrototypePart> parts = readPrototypeParts(templatePath);
			// Publish on the FX thread, only if no newer load has been requested
			Platform.runLater(() -> {
				if (request == loadRequest) {
					prototypeParts = parts;
					loading.set(true);
				}
			});
		}).start();

		// Once the prototype parts have been read from the template, select them
		// in the part selector
		ChangeListener<Boolean> logsReadListener = (observable, oldValue, newValue) -> {

			if (newValue) {

				// Select listed parts
				selectPartsOnFxThread(prototypeParts);

				// Setting loading back to false makes the next set(true) a real change. A
				// BooleanProperty notifies listeners only when its value changes.
				loading.set(false);
				partSelector.selectAll();
				loaded = true;
			}
		};

		// The listener is the same for every load, so it is registered only once
		if (!loadListenerAdded) {
			loading.addListener(logsReadListener);
			loadListenerAdded = true;
		}
	}

	/**
	 * Read the prototype parts listed in a given template.
	 * 
	 * @param templatePath the path of the template to take the prototype parts from
	 * @return the prototype parts read, empty if the template could not be read
	 */
	public static List<PrototypePart> readPrototypeParts(String templatePath) {

		// Any failure while listing the parts leaves this list empty, so the caller gets no parts
		// rather than an exception.
		List<PrototypePart> result = new ArrayList<>();

		try {
			result.addAll(DocxProcessor.listPrototypeParts(templatePath));
		} catch (Exception e) {

			// Print the error and return the parts read so far
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Select parts from loaded documentation template in FX-App-Thread.
	 * 
	 * @param parts the parts to select
	 */
	private void selectPartsOnFxThread(List<PrototypePart> parts) {

		// Select loaded parts
		Runnable runSelection = () -> {

			PrototypePart[] selectedParts = parts
					.toArray(new PrototypePart[parts.size()]);
			partSelector.replaceParts(selectedParts);

		};

		// Run directly on the FX thread, otherwise wait for the FX thread to run it
		if (Platform.isFxApplicationThread()) {
			runSelection.run();
		} else {

			CountDownLatch latch = new CountDownLatch(1);
			Platform.runLater(() -> {
				runSelection.run();
				latch.countDown();
			});

			try {
				// Blocks the calling thread until the FX thread has replaced the parts. An
				// interrupt ends the wait early and is ignored.
				latch.await();
			} catch (InterruptedException e) {
				// Nothing to do here
			}
		}
	}
}
