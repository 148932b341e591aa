/*
 * Builds one dialog for creating or editing screens, templates, masters and scenarios, with its
 * rows chosen by the CanvasDialogType read in setData. setData must run before addGridPane and
 * addBodyContent, because both read dialogType; it also stores each incoming parameter in an
 * initial field. addGridPane creates only the controls the type needs and leaves the rest null.
 * postBuild fills the created controls from the stored values and installs converters, while two
 * combo listeners keep devices, orientation and size in step with the chosen category and device.
 * createEmptyData reads back only the controls that exist.
 */
package com.synezo.evc.gui.main.dialogs.canvas;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.device.DeviceCategories;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Dialog Pane for setting the
 * properties of a canvas.
 */
public class CanvasPropertiesDialogPane extends OperationDialogPane {
	/**
	 * Classifies the dialog, and the predicates overlap: EDIT_MULTIPLE_SCREENS is a screen, an
	 * edit and a multiple edit at once. NEW_SCENARIO is only a scenario and is not counted as a
	 * new type.
	 */
	public enum CanvasDialogType {
		NEW_SCREEN, EDIT_SCREEN, EDIT_MULTIPLE_SCREENS, NEW_TEMPLATE, EDIT_TEMPLATE, EDIT_MULTIPLE_TEMPLATES, NEW_MASTER, EDIT_MASTER, EDIT_MULTIPLE_MASTERS, NEW_SCENARIO, EDIT_SCENARIO;
		
		public boolean isScreenType(){
			return this == NEW_SCREEN || this == EDIT_SCREEN || this == EDIT_MULTIPLE_SCREENS;
		}
		
		public boolean isTemplateType(){
			return this == NEW_TEMPLATE || this == EDIT_TEMPLATE || this == EDIT_MULTIPLE_TEMPLATES;
		}
		
		public boolean isMasterType(){
			return this == NEW_MASTER || this == EDIT_MASTER || this == EDIT_MULTIPLE_MASTERS;
		}
		
		public boolean isNewType(){
			return this == NEW_SCREEN || this == NEW_TEMPLATE || this == NEW_MASTER;
		}
		
		public boolean isEditType(){
			// EDIT_SCENARIO and the three multiple-edit values count as edits too.
			return this == EDIT_SCREEN || this == EDIT_TEMPLATE  || this == EDIT_MASTER || this == EDIT_SCENARIO || this == EDIT_MULTIPLE_SCREENS || this == EDIT_MULTIPLE_TEMPLATES || this == EDIT_MULTIPLE_MASTERS;
		}
		
		public boolean isScenario(){
			return this == NEW_SCENARIO || this == EDIT_SCENARIO;
		}

		public boolean isMultipleEdit(){
			return this == EDIT_MULTIPLE_SCREENS || this == EDIT_MULTIPLE_TEMPLATES || this==EDIT_MULTIPLE_MASTERS;
		}
	}
	
	/**
	 * Set only in setData; the build methods branch on it.
	 */
	private CanvasDialogType dialogType;
	
	/**
	 * Taken from the project manager in setData; it supplies the template list and the default
	 * template.
	 */
	private EVCProjectModel project;  // convenience
	
	/**
	 * Controls stay null when addGridPane skips their row for the dialog type, so later code
	 * null-checks them. orientationBox and sizeGrid are protected so CanvasMultipleEditDialogPane
	 * can hide their rows.
	 */
	private BaseTextField nameField;
	private PComboBox<DeviceCategories> deviceCategoryBox;
	private PComboBox<Device> deviceBox;
	protected PComboBox<Orientation> orientationBox;
	private PXSpinner widthSpinner;
	private PXSpinner heightSpinner;
	protected PGridPane sizeGrid;
	private PComboBox<TemplateAction> templateBox;
	private BaseTextField descriptionField;
	private TypedCheckBox initialScreenBox;
	private TypedCheckBox defaultTemplateBox;
	private TypedCheckBox centerBox;
	private TypedCheckBox lockVerticalBox;
	private TypedCheckBox lockHorizontalBox;
	
	// initial values
	private String initialName;
	/**
	 * Copied from the setData parameters and applied to the controls in postBuild; null means no
	 * value was supplied.
	 */
	private TemplateAction initialTemplate;
	private Device initialDevice;
	private Orientation initialOrientation;
	private Double initialWidth;
	private Double initialHeight;
	private String initialDescription;
	private Boolean initialScreen;
	private Boolean initialDefaultTemplate;
	private Boolean initialCenter;
	private Boolean initialLockVertical;
	private Boolean initialLockHorizontal;
		
	@Override
	public PGridPane addGridPane(VBox body) {
		PGridPane grid = super.addGridPane(body);
		grid.setColumns(2);
		grid.setFlexibleColumn(1);
		
		// Name
		if (!dialogType.isMultipleEdit()) {
			// Multiple edits get no name row, leaving nameField null.
			PLabel nameLabel = ComponentFactory.create(PLabel.class);
			nameLabel.setText(Messages.getMessage("CanvasPropertiesDialogPane.name"));
			
			nameField = ComponentFactory.create(BaseTextField.class);
			
			grid.addAll(nameLabel, nameField);
		}
		
		// Device, orientation and width/height spinners
		if (!dialogType.isScenario()) {
			// Scenarios skip the device and size rows entirely. Masters keep only the size row, so
			// for them deviceCategoryBox, deviceBox and orientationBox stay null.
			if (!dialogType.isMasterType()) {
				PLabel categoryLabel = ComponentFactory.create(PLabel.class);
				categoryLabel.setText(Messages.getMessage("CanvasPropertiesDialogPane.deviceCategory"));
				
				// The change listener repopulates devices and orientation whenever the category
				// changes.
				deviceCategoryBox = ComponentFactory.createBound(PComboBox.class, null, "",
						(source, oldObject, newObject, oldIndex, newIndex) -> {
							updateDeviceCategory(grid);
						});
				
				grid.addAll(categoryLabel, deviceCategoryBox);

				PLabel deviceLabel = ComponentFactory.create(PLabel.class);
				deviceLabel.setText(Messages.getMessage("CanvasPropertiesDialogPane.device"));
				
				// Changing the device resets the size spinners and the visibility of the
				// orientation and size rows.
				deviceBox = ComponentFactory.createBound(PComboBox.class, null, "",
						(source, oldObject, newObject, oldIndex, newIndex) -> {
							updateDevice(grid);
						});
				
				grid.addAll(deviceLabel, deviceBox);
				
				PLabel orientationLabel = ComponentFactory.create(PLabel.class);
				orientationLabel.setText(Messages.getMessage("CanvasPropertiesDialogPane.orientation"));
				
				orientationBox = ComponentFactory.create(PComboBox.class);
				
				grid.addAll(orientationLabel, orientationBox);
			}
			
			// The width label sits in the outer grid's label column. sizeGrid's three columns hold
			// the width spinner, the height label and the height spinner; both spinners grow and
			// accept no value under 1.
			PLabel sizeLabel = ComponentFactory.create(PLabel.class);
			sizeLabel.setText(Messages.getMessage("CanvasPropertiesDialogPane.width"));
			
			sizeGrid = ComponentFactory.create(PGridPane.class);
			sizeGrid.setColumns(3);
			sizeGrid.setAlignment(Pos.CENTER_LEFT);
			sizeGrid.setHgap(5);
			
			widthSpinner = ComponentFactory.create(PXSpinner.class);
			widthSpinner.setMinimum(Double.valueOf(1));
			PGridPane.setHgrow(widthSpinner, Priority.ALWAYS);
			
			PLabel heightLabel = ComponentFactory.create(PLabel.class);
			heightLabel.setText(Messages.getMessage("CanvasPropertiesDialogPane.height"));
			
			heightSpinner = ComponentFactory.create(PXSpinner.class);
			heightSpinner.setMinimum(Double.valueOf(1));
			PGridPane.setHgrow(heightSpinner, Priority.ALWAYS);
			
			sizeGrid.addAll(widthSpinner, heightLabel, heightSpinner);
			
			grid.addAll(sizeLabel, sizeGrid);
			
			// Template/master selector:  display in/for screens
			if (Application.instance.getPerspective().hasTemplates()) {
				// Needs project from setData. A NEW_SCREEN in a project with one template gets no
				// template row, so TEMPLATE is left out of createEmptyData; an EDIT_SCREEN gets
				// the row even then.
				if (dialogType.isScreenType()) {
					//Only display the choice when there is more than one template or we are editing a screen.
					if (project.getTemplates().size() > 1 || dialogType.isEditType()) {
						PLabel templateLabel = ComponentFactory.create(PLabel.class);
						templateLabel.setText(Messages.getMessage("CanvasPropertiesDialogPane.template"));
						
						templateBox = ComponentFactory.create(PComboBox.class);
						
						grid.addAll(templateLabel, templateBox);
					}
				}
			}
		}
		
		// Description, display on edit for everything but templates
		if (dialogType.isEditType() && !dialogType.isTemplateType()) {
			// This row appears for EDIT_SCREEN, EDIT_MASTER, EDIT_SCENARIO and the multiple screen
			// and master edits.
			PLabel descriptionLabel = ComponentFactory.create(PLabel.class);
			descriptionLabel.setText(Messages.getMessage("CanvasPropertiesDialogPane.description"));
			
			descriptionField = ComponentFactory.create(BaseTextField.class);
			
			grid.addAll(descriptionLabel, descriptionField);
		}
		
		// initial screen, default template,
		// center content & scrolling options:
		// 		display on edit, except for scenarios
		if (dialogType.isEditType() && !dialogType.isScenario()) {
			// initial screen (if screen)
			if (dialogType.isScreenType() && !dialogType.isMultipleEdit()) {
				// Each empty Pane fills the label column, so its checkbox lands in the flexible
				// second column of the two-column grid.
				this.initialScreenBox = ComponentFactory.create(TypedCheckBox.class);
				this.initialScreenBox.setText(Messages.getMessage("CanvasPropertiesDialogPane.initialScreen"));
				grid.addAll(new Pane(), this.initialScreenBox);
			}
			
			// default template (if template)
			if (dialogType.isTemplateType() && !dialogType.isMultipleEdit()) {
				this.defaultTemplateBox = ComponentFactory.create(TypedCheckBox.class);
				this.defaultTemplateBox.setText(Messages.getMessage("CanvasPropertiesDialogPane.defaultTemplate"));
				grid.addAll(new Pane(), this.defaultTemplateBox);
			}
			
			// center content (if screen or template)
			if (dialogType.isScreenType() || dialogType.isTemplateType()) {
				// Only edited screens and templates get this box; for every other type,
				// createEmptyData falls back to the alignment preference.
				centerBox = ComponentFactory.create(TypedCheckBox.class);
				centerBox.setText(dialogType.isTemplateType() ? Messages.getMessage("CanvasPropertiesDialogPane.centerTemplate") : Messages.getMessage("CanvasPropertiesDialogPane.centerScreen"));
				grid.addAll(new Pane(), centerBox);
			}
			
			// scroll locking (if screen)
			if (dialogType.isScreenType()) {
			    
			    lockVerticalBox = ComponentFactory.create(TypedCheckBox.class);
			    lockVerticalBox.setText(Messages.getMessage("CanvasPropertiesDialogPane.lockVerticalScroll"));
				
			    lockHorizontalBox = ComponentFactory.create(TypedCheckBox.class);
			    lockHorizontalBox.setText(Messages.getMessage("CanvasPropertiesDialogPane.lockHorizontalScroll"));

				// Four cells in a two-column grid make two rows, one per lock checkbox.
				grid.addAll(new Pane(), lockVerticalBox, new Pane(), lockHorizontalBox);
			}
		}
		
		return grid;
	}
	
	/**
	 * Fills the device and orientation selectors for the selected device category.
	 */
	private void updateDeviceCategory(PGridPane grid) {
		// Example: picking TABLET loads its devices, selects the first and selects the second
		// Orientation value, while any other category selects the first. Categories reporting
		// isMobile disable the center checkbox.
		DeviceCategories category = deviceCategoryBox.getSelectionModel().getSelectedItem();
		deviceBox.setItems(FXCollections.observableArrayList(Device.getDevicesByCategory(category)));
		deviceBox.getSelectionModel().select(0);
		orientationBox.setItems(FXCollections.observableArrayList(Orientation.values()));
		if (category.equals(DeviceCategories.TABLET)) {
			orientationBox.getSelectionModel().select(1);
		} else {
			orientationBox.getSelectionModel().select(0);
		}

		if (centerBox != null) {
			centerBox.setDisable(category.isMobile());
		}
	}
	
	/**
	 * Configures the width and height spinners for the given device.
	 */
	protected void updateDevice(PGridPane grid) {
		// With no selection there is nothing to apply, so the rows and spinners are left as they
		// are.
		Device device = deviceBox.getSelectionModel().getSelectedItem();
		if (device == null) {
			return;
		}
		// The orientation row's flag is !isEditable(), and the size row's flag is the opposite,
		// forced false for masters. For example, an editable device in a screen dialog passes
		// false for orientation and true for size.
		boolean custom = !device.isEditable();
		boolean mobile = device.isMobile();
		
		grid.hideShowRowContaining(orientationBox, custom);
		custom = custom || dialogType.isMasterType();
		grid.hideShowRowContaining(sizeGrid, !custom);
		
		// This runs only when a description row exists. The row is re-toggled, then the pane is
		// autosized and the window height set to match, since showing or hiding rows changes the
		// height the content needs.
		if (descriptionField != null) {
			boolean template = dialogType.isTemplateType(); 
			grid.hideShowRowContaining(descriptionField, !template);
			super.autosize();
			dialog.getDialogPane().getScene().getWindow().setHeight(getHeight());
		}
		
		if (centerBox != null) {
			centerBox.setDisable(mobile);
		}
		
		// The spinners take the device's size, replacing any value typed earlier. WEB devices get
		// a fresh orientation list with the first entry selected, and custom devices reset to the
		// first entry.
		widthSpinner.setNullableValue(Double.valueOf(device.getWidth()));
		heightSpinner.setNullableValue(Double.valueOf(device.getHeight()));
		if (device.getCategory().equals(DeviceCategories.WEB)) {
			orientationBox.setItems(FXCollections.observableArrayList(Orientation.values()));
			orientationBox.getSelectionModel().select(0);
		} else if (Device.isCustomDevice(device)) {
			orientationBox.getSelectionModel().select(0);
		}
		
		// Lays the pane out again after rows were shown or hidden.
		super.layout();
	}
	
	@Override
	public void setData(OperationParameters data) {
		// Only records values and the current project, and postBuild applies them to the controls.
		// TYPE must be present, since addGridPane, postBuild and addBodyContent call methods on
		// dialogType.
		project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

		dialogType = data.get(CanvasDialogType.class, ParameterKeyType.TYPE.name());
		
		// name
		initialName = data.get(String.class, ParameterKeyType.NAME.name());
		
		// template
		initialTemplate = data.get(TemplateAction.class, ParameterKeyType.TEMPLATE.name());
		
		// device
		initialDevice = data.get(Device.class, ParameterKeyType.DEVICE.name());
		initialOrientation = data.get(Orientation.class, ParameterKeyType.ORIENTATION.name());
		
		// dimensions
		initialWidth = data.get(Double.class, ParameterKeyType.WIDTH.name());
		initialHeight = data.get(Double.class, ParameterKeyType.HEIGHT.name());
		
		// description
		initialDescription = data.get(String.class, ParameterKeyType.DESCRIPTION.name());
		
		// flags
		initialScreen = data.get(Boolean.class, ParameterKeyType.INITIAL_SCREEN.name());
		initialDefaultTemplate = data.get(Boolean.class, ParameterKeyType.DEFAULT_TEMPLATE.name());
		initialCenter = data.get(Boolean.class, ParameterKeyType.CENTER_CONTENT.name());
		initialLockVertical = data.get(Boolean.class, ParameterKeyType.LOCK_VERTICAL.name());
		initialLockHorizontal = data.get(Boolean.class, ParameterKeyType.LOCK_HORIZONTAL.name());
	}
	
	@Override
	public OperationParameters createEmptyData() {
		// Despite the name, this collects the current control values. A key is written only when
		// its control was created, except CENTER_CONTENT, which both branches write.
		OperationParameters out = super.createEmptyData();
		
		if (nameField != null) {
			// Name and description are trimmed, and a null text becomes an empty string.
			out.put(ParameterKeyType.NAME.name(), nameField.getText() != null ? nameField.getText().trim() : "");
		}
		if (templateBox != null) {
			out.put(ParameterKeyType.TEMPLATE.name(), templateBox.getSelectionModel().getSelectedItem());
		}
		
		if (deviceBox != null) {
			out.put(ParameterKeyType.DEVICE.name(), deviceBox.getSelectionModel().getSelectedItem());
		}
		
		if (orientationBox != null) {
			out.put(ParameterKeyType.ORIENTATION.name(), orientationBox.getSelectionModel().getSelectedItem());
		}
		
		if (widthSpinner != null) {
			out.put(ParameterKeyType.WIDTH.name(), widthSpinner.getValue());
		}
		
		if (heightSpinner != null) {
			out.put(ParameterKeyType.HEIGHT.name(), heightSpinner.getValue());
		}
		
		if (descriptionField != null) {
			out.put(ParameterKeyType.DESCRIPTION.name(), descriptionField.getText() != null ? descriptionField.getText().trim() : "");
		}
		
		if (initialScreenBox != null) {
			out.put(ParameterKeyType.INITIAL_SCREEN.name(), initialScreenBox.isSelected());
		}
		
		if (defaultTemplateBox != null) {
			out.put(ParameterKeyType.DEFAULT_TEMPLATE.name(), defaultTemplateBox.isSelected());
		}
		
		if (centerBox != null) {
			out.put(ParameterKeyType.CENTER_CONTENT.name(), centerBox.isSelected());
		} else {
			// if null, grab the preference value
			out.put(ParameterKeyType.CENTER_CONTENT.name(), Preferences2.get(Boolean.class, PreferenceKeyType.ALIGN_CANVAS_CENTER));
		}
		
		if (lockVerticalBox != null) {
			out.put(ParameterKeyType.LOCK_VERTICAL.name(), lockVerticalBox.isSelected());
		}
		
		if (lockHorizontalBox != null) {
			out.put(ParameterKeyType.LOCK_HORIZONTAL.name(), lockHorizontalBox.isSelected());
		}
		
		return out;
	}
	
	@Override
	public void validate(ValidationResult result) {
		super.validate(result);
		
		// Clearing first keeps the error class from stacking across repeated validations.
		if (nameField != null) {
			nameField.getStyleClass().remove("error");
		}
		
		// Any failure marks the name field, even one from DOE. Only one message is shown, with
		// NAME taking precedence over DOE.
		if (!result.isValid()) {
			if (nameField != null) {
				nameField.getStyleClass().add("error");
			}
			
			if (result.find(ParameterKeyType.NAME.name()) != null) {
				showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.NAME.name())));
			} else if (result.find(ParameterKeyType.DOE.name()) != null) {
				showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.DOE.name())));
			}
		}
	}
	
	@Override
	protected void postBuild() {
		if (initialName != null) {
			nameField.setText(initialName);
		}
		
		if (descriptionField != null) {
			descriptionField.setText(initialDescription);
		}
		
		if(!dialogType.isScenario()){
			if (!dialogType.isMasterType()) {
					deviceCategoryBox.setItems(FXCollections.observableArrayList(DeviceCategories.values()));
				// The stored device is selected after its category. If the category selection runs
				// updateDeviceCategory, which picks the first device, the stored device is still
				// the one left selected.
				if (initialDevice != null) {
					deviceBox.setItems(FXCollections.observableArrayList(Device.getDevicesByCategory(initialDevice.getCategory())));
					deviceCategoryBox.getSelectionModel().select(initialDevice.getCategory());
					deviceBox.getSelectionModel().select(initialDevice);
				} else {
					// simply initialize with the WEB devices
					deviceBox.setItems(FXCollections.observableArrayList(Device.getDevicesByCategory(DeviceCategories.WEB)));
					// With no stored device, the list is filled with WEB devices and the first
					// category is selected.
					deviceCategoryBox.getSelectionModel().select(0);
				}
				
				// Set after the device, so a stored orientation overrides the one chosen by the
				// device and category handlers; without one, the first value is selected.
				orientationBox.setItems(FXCollections.observableArrayList(Orientation.values()));
				if (initialOrientation != null) {
					orientationBox.getSelectionModel().select(initialOrientation);
				} else {
					orientationBox.getSelectionModel().select(0);
				}
			}
			
			// Stored dimensions are applied after the device selection, so they override any
			// device size updateDevice copied into the spinners.
			if (initialWidth != null) {
				widthSpinner.setNullableValue(initialWidth);
			}
			
			if (initialHeight != null) {
				heightSpinner.setNullableValue(initialHeight);
			}
			
			if (templateBox != null) {
				// Lists every project template and selects the stored one, or the project default
				// when none was given.
				templateBox.setItems(FXCollections.observableArrayList(project.getTemplates()));
				if (initialTemplate != null) {
					templateBox.getSelectionModel().select(initialTemplate);
				} else {
					templateBox.getSelectionModel().select(project.getDefaultTemplate());
				}
			}
			
			if (initialScreenBox != null)  {
				initialScreenBox.setSelected(initialScreen);
				// An initial-screen box that starts checked is disabled, so that screen can't be
				// unset here.
				if (initialScreen) { 
					initialScreenBox.setDisable(true);
				}
			}
			
			if (defaultTemplateBox != null) {
				defaultTemplateBox.setSelected(initialDefaultTemplate);
			}
			
			if (centerBox != null) {
				centerBox.setSelected(initialCenter);
			}
			
			if (lockVerticalBox != null) {
				lockVerticalBox.setSelected(initialLockVertical);
			}
			
			if (lockHorizontalBox != null) {
				lockHorizontalBox.setSelected(initialLockHorizontal);
			}
			
			if(deviceCategoryBox!=null){
				// fromString ignores its text and returns the entry of DeviceCategories.values()
				// at the combo's selected index.
				deviceCategoryBox.setConverter(new StringConverter<DeviceCategories>() {
					
					@Override
					public String toString(DeviceCategories object) {
						return object.getReadableName();
					}
					
					@Override
					public DeviceCategories fromString(String string) {
						return DeviceCategories.values()[deviceCategoryBox.getSelectionModel().getSelectedIndex()];
					}
				});
			}
			
			if(deviceBox!=null){
				// Items show their readable names and a null item shows empty text; typed text
				// maps back through Device.getDeviceFromName.
				deviceBox.setConverter(new StringConverter<Device>() {
					
					@Override
					public String toString(Device object) {
						if (object != null) {
							return object.getReadableName();
						}
						
						return "";
					}
					
					@Override
					public Device fromString(String string) {
						return Device.getDeviceFromName(string);
					}
				});
				
			}
			
			if (orientationBox!=null) {
				orientationBox.setConverter(new StringConverter<Orientation>() {

					@Override
					public String toString(Orientation object) {
						if (object != null) {
							// The message key is "Orientation." plus the lowercased orientation
							// text, with ".custom" appended while the selected device is custom.
							if(Device.isCustomDevice(deviceBox.getSelectionModel().getSelectedItem())){
								return Messages.getMessage("Orientation." + object.getOrientation().toLowerCase() + ".custom");
							}
							return Messages.getMessage("Orientation." + object.getOrientation().toLowerCase());
						}
						
						return "";
					}

					@Override
					public Orientation fromString(String string) {
						return Orientation.getOrientation(string);
					}

				});
			}
			
			if (templateBox != null) {
				templateBox.setConverter(new StringConverter<TemplateAction>() {
					
					@Override
					public String toString(TemplateAction object) {
						return object.getName();
					}
					
					// Returns the first template whose name is exactly equal, or null if none
					// matches; with duplicate names, the earlier one in the project list wins.
					public TemplateAction findTemplate(String string){
						return project.getTemplates().stream().filter(t -> t.getName().equals(string))
								.findFirst().orElse(null);
					}
					
					@Override
					public TemplateAction fromString(String string) {
						return findTemplate(string);
					}
					
				});
			}
		}
	}

	@Override
	protected void addBodyContent() {
		String title = "";
		// Every edit type, single or multiple, shares the modify title, and each new type has its
		// own.
		switch (dialogType) {
		case NEW_SCREEN:
			title = Messages.getMessage("NewScreenAction.name");
			break;
		
		case EDIT_SCREEN:
		case EDIT_MULTIPLE_SCREENS:
		case EDIT_TEMPLATE:
		case EDIT_MULTIPLE_TEMPLATES:
		case EDIT_MASTER:
		case EDIT_MULTIPLE_MASTERS:
		case EDIT_SCENARIO:
			title = Messages.getMessage("ModifyDialog.title");
			break;
			
		case NEW_TEMPLATE:
			title = Messages.getMessage("NewTemplateAction.name");
			break;
		
		case NEW_MASTER:
			title = Messages.getMessage("NewMasterAction.name");
			break;
			
		case NEW_SCENARIO:
			title = Messages.getMessage("NewScenarioAction.name");
			break;

		default:  // do nothing
			break;
		}
		
		super.setTitleText(title);
	}
}
