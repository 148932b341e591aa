/*
 * Shows and edits one version of a requirement in a side palette: a read-only code, date and
 * version header, the fixed fields the requirements manager marks visible, a category combo, the
 * visible custom fields, text-area tabs, the linked components, and Save, Activate and New version
 * buttons. onModelChanged loads the manager and the legend categories. When the requirements
 * editor is current and has exactly one selection, it calls setRequirement and then refresh, which
 * rebuilds every control from scratch. Each editable control gets a listener that compares its
 * value with the value captured at build time, and the resulting flags decide whether Save and New
 * version are enabled. Model events arriving through handleChange update categories or linked
 * components, or switch to the placeholder.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.requirements;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.requirements.ActivateRequirementVersionAction;
import com.synezo.evc.gui.main.dialogs.requirements.NewRequirementVersionAction;
import com.synezo.evc.gui.main.dialogs.requirements.SaveRequirementAction;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.types.table.RequirementsEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.categorycombo.ColoredListItem;
import com.synezo.pcontrols.pcombo.categorycombo.CategoryComboBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plabel.PSmallLabel;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementTypeEnum;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TabPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Subscribes to the project model in onModelChanged and to the shown requirement's parent in
 * setRequirement; onActivate removes both subscriptions and clears the content.
 */
public class RequirementDetailsPalette extends AbstractPalette implements PropertyChangeListener {

	/**
	 * Uses a 12-hour clock with an AM/PM marker, so an afternoon time shows as 02:05 PM rather
	 * than 14:05.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
	private PTabFolder tabFolder;
	/**
	 * Maps each visible custom field's name to its text box. It is cleared and refilled on every
	 * build, so collectFieldValues only sees the boxes currently on screen.
	 */
	private HashMap<String, BaseTextField> customFieldBoxes = new HashMap<>();
	private RequirementsManagerModel requirementsManager;
	private List<LegendItem> categories;
	private Requirement2 requirement;
	private PGridPane fieldsGrid;
	private VBox contentBox3;
	/**
	 * One dirty flag per editable control, from nameChanged through customFieldChanged. They stay
	 * null until populateContent sets them to false, and hasPendingChanges unboxes all of them, so
	 * populateContent must run before any change listener fires.
	 */
	private Boolean nameChanged;
	private Boolean typeChanged;
	private Boolean sourceChanged;
	private Boolean categoryChanged;
	private Boolean descriptionChanged;
	private Boolean justificationChanged;
	private Boolean commentsChanged;
	private Boolean fitCriteriaChanged;
	private Boolean testChanged;
	private Boolean customFieldChanged;
	/**
	 * Holds the custom text boxes whose text currently differs from their build-time value;
	 * customFieldChanged is true exactly while this set is non-empty.
	 */
	private Set<BaseTextField> changedCustomFields = new HashSet<BaseTextField>();
	private PButton saveButton;
	private PButton activateButton;
	private PButton newVersionButton;
	private PXTextArea descriptionField;
	private PXTextArea justificationField;
	private PXTextArea commentsField;
	private PXTextArea fitCriteriaField;
	private PXTextArea testField;
	private BaseTextField codeField;
	private BaseTextField dateField;
	private BaseTextField nameField;
	private BaseTextField authorField;
	private BaseTextField sourceField;
	private PComboBox<String> typeCombo;
	private CategoryComboBox<ColoredListItem> categoryCombo;
	private PLabel versionLabel;
	private FlowPane relatedComponentsFlow;
	private VBox relatedComponentsBox;

	@Override
	public void configureHeader(HBox titleComponent) {
		// Hides the palette's own title row while still giving the title its text.
		NodeThemes.setVisibleManaged(titleComponent, false);
		title.setText(Messages.getMessage("RequirementDetailsPalette.headerTabText"));
	}

	@Override
	public void populateContent(StackPane contentArea) {
		// The placeholder is added before contentBox3, and showNoSelection toggles which of the
		// two stacked panes is visible and managed.
		contentArea.setPrefWidth(260d);
		initPlaceholder();
		contentBox3 = ComponentFactory.create(VBox.class);
		contentArea.getStyleClass().add("RequirementsDetailsPalette");
		contentArea.getChildren().add(placeholderPane);
		contentArea.getChildren().add(contentBox3);
		showNoSelection(true);
		nameChanged = false;
		typeChanged = false;
		sourceChanged = false;
		categoryChanged = false;
		descriptionChanged = false;
		justificationChanged = false;
		commentsChanged = false;
		fitCriteriaChanged = false;
		testChanged = false;
		customFieldChanged = false;
		// Save and New version are created once here and reused by every rebuild; the Activate
		// button, by contrast, is recreated on each buildButtonBar call.
		saveButton = createButton(
				Messages.getMessage("RequirementDetailsPalette.saveChangesButton"),
				ButtonStyleClass.HIGH,
				100);
		newVersionButton = createButton(Messages.getMessage("RequirementDetailsPalette.newVersionButton"), ButtonStyleClass.TRANSPARENT);
	}

	private void buildFieldsPanel() {
		// Adds the header grid, the version label and a separator to contentBox3 first, and also
		// switches off the placeholder.
		buildCodeAndDateSection();
		fieldsGrid = ComponentFactory.create(PGridPane.class);
		configureGridLayout(fieldsGrid);
		ScrollPane scrollPane = ComponentFactory.create(ScrollPane.class);
		scrollPane.setContent(fieldsGrid);
		// The fixed and custom fields scroll inside a pane capped at 200 high, so a long
		// custom-field list does not push the tabs and buttons down.
		scrollPane.setMaxHeight(200d);
		scrollPane.setFitToWidth(true);

		// Each fixed field is built only when the manager's field definition is visible. A hidden
		// field leaves its control unassigned, and populateFields and collectFieldValues then skip
		// it by its null check.
		if (requirementsManager.getField(RequirementFixField.AUTHOR.getName()).isVisible()) {
			PLabel authorLabel = ComponentFactory.create(PLabel.class);
			authorLabel.setText(Messages.getMessage("RequirementDialogPane.author"));
			authorField = ComponentFactory.create(BaseTextField.class);
			// Author is display-only; it is still sent back by collectFieldValues when present.
			authorField.setDisable(true);
			fieldsGrid.addAll(authorLabel, authorField);
		}
		if (requirementsManager.getField(RequirementFixField.NAME.getName()).isVisible()) {
			PLabel nameLabel = ComponentFactory.create(PLabel.class);
			nameLabel.setText(Messages.getMessage("RequirementDialogPane.name"));
			nameField = ComponentFactory.create(BaseTextField.class);
			fieldsGrid.addAll(nameLabel, nameField);
			// The listener is attached before populateFields writes the stored value. That later
			// setText sends the same text the listener compares against, so nameChanged stays
			// false.
			if (requirement != null) {
				String value = requirement.getFieldValue(RequirementFixField.NAME);
				bindTextFieldChange(nameField, value);
			}
		}
		if (requirementsManager.getField(RequirementFixField.TYPE.getName()).isVisible()) {
			PLabel typeLabel = ComponentFactory.create(PLabel.class);
			typeLabel.setText(Messages.getMessage("RequirementDialogPane.type"));
			typeCombo = ComponentFactory.create(PComboBox.class);
			// Offers the titles of all RequirementTypeEnum values; a stored type that maps to no
			// enum value is still shown as raw text by populateFields.
			typeCombo.setItemList(FXCollections.observableArrayList(RequirementTypeEnum.values()).stream()
					.map(rte -> rte.getTitle())
					.collect(Collectors.toList()));
			fieldsGrid.addAll(typeLabel, typeCombo);
			if (requirement != null) {
				String value = requirement.getFieldValue(RequirementFixField.TYPE);
				bindComboChange(typeCombo, value);
			}
		}
		if (requirementsManager.getField(RequirementFixField.SOURCE.getName()).isVisible()) {
			PLabel sourceLabel = ComponentFactory.create(PLabel.class);
			sourceLabel.setText(Messages.getMessage("RequirementDialogPane.source"));
			sourceField = ComponentFactory.create(BaseTextField.class);
			fieldsGrid.addAll(sourceLabel, sourceField);
			if (requirement != null) {
				String value = requirement.getFieldValue(RequirementFixField.SOURCE);
				bindTextFieldChange(sourceField, value);
			}
		}

		// The category row is added regardless of any field visibility setting.
		PLabel categoryLabel = ComponentFactory.create(PLabel.class);
		categoryLabel.setText(Messages.getMessage("RequirementDialogPane.category"));
		categoryCombo = ComponentFactory.create(CategoryComboBox.class);
		fieldsGrid.addAll(categoryLabel, categoryCombo);

		customFieldBoxes.clear();
		changedCustomFields.clear();
		for (RequirementField field : requirementsManager.getFields()) {
			if (field.isVisible()) {
				PLabel newLabel = ComponentFactory.create(PLabel.class);
				newLabel.setText(field.getName());
				BaseTextField newTextField = ComponentFactory.create(BaseTextField.class);
				// A custom field the requirement has no entry for starts from an empty original,
				// so typing any text into it marks it changed.
				String value = "";
				// Here the requirement is used without a null check, so this loop requires a
				// requirement to be set whenever a visible custom field exists.
				if (requirement.getField(field.getName()) != null) {
					value = requirement.getField(field.getName()).getValue();
					newTextField.setText(value);
				}
				// Custom boxes get their text before the listener is bound, so filling them never
				// triggers a change event.
				bindCustomFieldChange(newTextField, value);
				customFieldBoxes.put(field.getName(), newTextField);
				fieldsGrid.addAll(newLabel, newTextField);
				PGridPane.setMargin(newLabel, new Insets(0, 10d, 0, 0));
			}
		}
		PGridPane centerGrid = ComponentFactory.create(PGridPane.class);
		configureGridLayout(centerGrid);
		VBox.setVgrow(centerGrid, Priority.ALWAYS);
		
		PSeparator separator = ComponentFactory.create(PSeparator.class);
		buildDescriptionTabs(centerGrid);
		contentBox3.getChildren().addAll(scrollPane, separator, centerGrid);
		VBox.setMargin(scrollPane, new Insets(0d, 15d, 0d, 15d));
		VBox.setMargin(separator, new Insets(15d, 0d, 0d, 0d));
		VBox.setMargin(centerGrid, new Insets(15d, 15d, 0d, 15d));
		// populateFields must run last. It writes into the controls created above and appends the
		// related-components box and the button bar after centerGrid, giving the final
		// top-to-bottom order: header, version, fields, tabs, related components, buttons.
		populateFields();
	}

	public void refresh(){
		// Removes every child, so a rebuild never stacks a second copy of the panel.
		contentBox3.getChildren().removeAll(contentBox3.getChildren());
		buildFieldsPanel();
	}
	/**
	 * Builds the read-only code and date rows and the version label, and assigns codeField,
	 * dateField and versionLabel, which populateFields fills in.
	 */
	private void buildCodeAndDateSection() {
		showNoSelection(false);
		PGridPane headerGrid = ComponentFactory.create(PGridPane.class);
		contentBox3.getChildren().add(headerGrid);
		VBox.setMargin(headerGrid, new Insets(15d));
		configureGridLayout(headerGrid);
		PLabel sourceLabel = ComponentFactory.create(PLabel.class);
		sourceLabel.setText(Messages.getMessage("RequirementDetailsPalette.codeLabel"));
		codeField = ComponentFactory.create(BaseTextField.class);
		codeField.setDisable(true);
		headerGrid.addAll(sourceLabel, codeField);
		PLabel dateLabel = ComponentFactory.create(PLabel.class);
		dateLabel.setText(Messages.getMessage("RequirementDetailsPalette.dateLabel"));
		dateField = ComponentFactory.create(BaseTextField.class);
		dateField.setDisable(true);
		headerGrid.addAll(dateLabel, dateField);

		versionLabel = ComponentFactory.create(PLabel.class);
		versionLabel.setText(Messages.getMessage("RequirementDetailsPalette.versionLabelContent"));

		PSeparator separator = ComponentFactory.create(PSeparator.class);
		contentBox3.getChildren().addAll(versionLabel, separator);
		VBox.setMargin(versionLabel, new Insets(5d, 0d, 0d, 15d));
		VBox.setMargin(separator, new Insets(15d, 0d, 20d, 0d));
	}

	/**
	 * Builds a standalone code and date grid for the caller. It reassigns the shared codeField and
	 * dateField, so a later populateFields writes into these new fields instead of the ones in
	 * contentBox3.
	 */
	public PGridPane getHeaderArea(){
		PGridPane headerGrid = ComponentFactory.create(PGridPane.class);
		configureGridLayout(headerGrid);
		PLabel codeLabel = ComponentFactory.create(PLabel.class);
		codeLabel.setText(Messages.getMessage("RequirementDetailsPalette.codeLabel"));
		codeField = ComponentFactory.create(BaseTextField.class);
		codeField.setDisable(true);
		headerGrid.addAll(codeLabel, codeField);
		PLabel dateLabel = ComponentFactory.create(PLabel.class);
		dateLabel.setText(Messages.getMessage("RequirementDetailsPalette.dateLabel"));
		dateField = ComponentFactory.create(BaseTextField.class);
		dateField.setDisable(true);
		headerGrid.addAll(dateLabel, dateField);

		return headerGrid;
	}

	/**
	 * Gives a fixed 82-wide first column for labels and a second column that takes all remaining
	 * width, with 10 between rows.
	 */
	public void configureGridLayout(PGridPane gridPane) {
		gridPane.setColumns(2);
		gridPane.setVgap(10d);
		ColumnConstraints constraint1 = new ColumnConstraints(82d);
		gridPane.getColumnConstraints().add(constraint1);
		ColumnConstraints constraint2 = new ColumnConstraints();
		constraint2.setHgrow(Priority.ALWAYS);
		gridPane.getColumnConstraints().add(constraint2);
	}

	/**
	 * Moves this listener from the old requirement to the new one. A Requirement resolves to its
	 * current version. Any other ModelElement fails the cast, and null fails on
	 * getCurrentVersion. The UI is not rebuilt here; callers call refresh.
	 */
	public void setRequirement(ModelElement canvasElement) {
		if (requirement != null) {
			// Listens on the parent requirement rather than on the version, so events about any
			// version of the shown requirement arrive in handleChange.
			requirement.getParent().removeListener(this);
		}
		if (canvasElement instanceof Requirement2) {
			requirement = (Requirement2) canvasElement;
		} else {
			requirement = ((Requirement) canvasElement).getActiveVersion();
		}
		requirement.getParent().addListener(this);
	}

	private void populateFields() {
		// The code comes from the parent requirement, while the date and version come from the
		// selected version.
		codeField.setText(requirement.getParent().getCode());
		dateField.setText(dateFormat.format(requirement.getDate()));
		if (authorField != null && requirement.getFieldValue(RequirementFixField.AUTHOR) != null) {
			authorField.setText(requirement.getFieldValue(RequirementFixField.AUTHOR));
		}
		if (sourceField != null && requirement.getFieldValue(RequirementFixField.SOURCE) != null) {
			sourceField.setText(requirement.getFieldValue(RequirementFixField.SOURCE));
		}
		if (nameField != null && requirement.getFieldValue(RequirementFixField.NAME) != null) {
			nameField.setText(requirement.getFieldValue(RequirementFixField.NAME));
		}
		// Compares by identity. For example, viewing version 2 while version 2 is active gives
		// "Version 2 (Current Version)", whereas an inactive version 1 shows just "Version 1".
		if (requirement.getParent().getActiveVersion() == requirement) {
			versionLabel.setText("Version " + requirement.getVersion() + " (Current Version)");
		} else {
			versionLabel.setText("Version " + requirement.getVersion());
		}
		if (typeCombo != null && requirement.getFieldValue(RequirementFixField.TYPE) != null) {
			// Looks the stored text up as a type. On a match it shows that type's title; otherwise
			// it shows the stored text unchanged.
			typeCombo.setValue(
					RequirementTypeEnum.getType(requirement.getFieldValue(RequirementFixField.TYPE)) == null
							? requirement.getFieldValue(RequirementFixField.TYPE)
							: RequirementTypeEnum.getType(requirement.getFieldValue(RequirementFixField.TYPE)).getTitle());
		}
		if (descriptionField != null && requirement.getFieldValue(RequirementFixField.DESCRIPTION) != null) {
			descriptionField.setText(requirement.getFieldValue(RequirementFixField.DESCRIPTION));
		}
		if (justificationField != null && requirement.getFieldValue(RequirementFixField.JUSTIFICATION) != null) {
			justificationField.setText(requirement.getFieldValue(RequirementFixField.JUSTIFICATION));
		}
		if (commentsField != null && requirement.getFieldValue(RequirementFixField.COMMENTS) != null) {
			commentsField.setText(requirement.getFieldValue(RequirementFixField.COMMENTS));
		}
		if (fitCriteriaField != null && requirement.getFieldValue(RequirementFixField.FIT_CRITERIA) != null) {
			fitCriteriaField.setText(requirement.getFieldValue(RequirementFixField.FIT_CRITERIA));
		}
		if (testField != null && requirement.getFieldValue(RequirementFixField.TEST) != null) {
			testField.setText(requirement.getFieldValue(RequirementFixField.TEST));
		}

		// Builds the related-components box now and shows it only when the version has at least
		// one link.
		refreshRelatedComponents(false, requirement.getLinks().size() > 0);

		String currentCategory;
		if (requirement.getCategory() != null) {
			currentCategory = requirement.getCategory().getName();
		} else {
			// A version with no category is compared against the localized "none" text.
			// populateCategories then selects the first item if no legend item has that name.
			currentCategory = Messages.getMessage("RequirementModel.none");
		}
		populateCategories(categories, currentCategory);
		// Bound after populateCategories has already selected the starting item, so the initial
		// selection does not set categoryChanged.
		bindComboChange(categoryCombo, currentCategory);
		buildButtonBar();
	}

	private void buildButtonBar() {
		HBox downpane = ComponentFactory.create(HBox.class);
		downpane.setSpacing(10d);
		downpane.setAlignment(Pos.CENTER);
		// Save and New version start disabled on every build and are only enabled by
		// updateButtonStates once a field differs from its original.
		saveButton.setDisable(true);
		activateButton = createButton(Messages.getMessage("RequirementDetailsPalette.activateButton"), ButtonStyleClass.MEDIUM,
				75);

		// Activation is pointless when the requirement has a single version or this version is
		// already active, so the button starts disabled in both cases.
		if (requirement.getParent().getVersions().size() == 1
				|| requirement.getParent().getActiveVersion() == requirement) {
			activateButton.setDisable(true);
		}
		newVersionButton.setDisable(true);
		VBox newPane = ComponentFactory.create(VBox.class);
		newPane.setAlignment(Pos.TOP_CENTER);
		newPane.getChildren().add(newVersionButton);
		downpane.getChildren().addAll(saveButton, activateButton, newPane);

		Region middleSpace = ComponentFactory.create(Region.class);
		contentBox3.getChildren().addAll(middleSpace, downpane);
		downpane.setAlignment(Pos.BOTTOM_LEFT);
		VBox.setMargin(downpane, new Insets(30d, 10d, 15d, 10d));

		// Handlers are set again on each build, and they close over the current requirement field,
		// so they always act on the version shown at click time.
		saveButton.setOnAction(e -> {
			HashMap<String, String> fieldValues = collectFieldValues();

			new SaveRequirementAction(requirement, fieldValues).executeNow();
			// After a save both buttons are disabled again until the next edit fires a change
			// listener.
			saveButton.setEnabledState(false);
			newVersionButton.setEnabledState(false);
		});
		activateButton.setOnAction(e -> {
			new ActivateRequirementVersionAction(requirement).executeNow();
		});
		newVersionButton.setOnAction(e -> {
			HashMap<String, String> fieldValues = collectFieldValues();

			// Passes the selected category text explicitly, in addition to the CATEGORY entry in
			// the collected map.
			new NewRequirementVersionAction(requirement, fieldValues,
					categoryCombo.getSelectionModel().getSelectedItem().toString())
							.executeNow();
			saveButton.setEnabledState(false);
			newVersionButton.setEnabledState(false);
		});
	}

	/**
	 * Builds a name-to-text map from every control that exists in the current build, keyed by the
	 * fixed field names and then by custom field names. Because custom fields are put last, a
	 * custom field sharing a fixed field's name overwrites that entry.
	 */
	private HashMap<String, String> collectFieldValues() {
		HashMap<String, String> fieldValues = new HashMap<>();
		if (authorField != null) {
			fieldValues.put(RequirementFixField.AUTHOR.getName(), authorField.getText());
		}
		if (sourceField != null) {
			fieldValues.put(RequirementFixField.SOURCE.getName(), sourceField.getText());
		}
		if (nameField != null) {
			fieldValues.put(RequirementFixField.NAME.getName(), nameField.getText());
		}
		if (typeCombo != null) {
			// Sends the selected type title as shown in the combo, not a converted enum value.
			fieldValues.put(RequirementFixField.TYPE.getName(), typeCombo.getSelectionModel().getSelectedItem());
		}
		if (descriptionField != null) {
			fieldValues.put(RequirementFixField.DESCRIPTION.getName(), descriptionField.getText());
		}
		if (justificationField != null) {
			fieldValues.put(RequirementFixField.JUSTIFICATION.getName(), justificationField.getText());
		}
		if (commentsField != null) {
			fieldValues.put(RequirementFixField.COMMENTS.getName(), commentsField.getText());
		}
		if (fitCriteriaField != null) {
			fieldValues.put(RequirementFixField.FIT_CRITERIA.getName(), fitCriteriaField.getText());
		}
		if (testField != null) {
			fieldValues.put(RequirementFixField.TEST.getName(), testField.getText());
		}
		if (categoryCombo != null) {
			fieldValues.put(RequirementFixField.CATEGORY.getName(), this.categoryCombo.getSelectionModel().getSelectedItem().toString());
		}
		customFieldBoxes.forEach((name, component) -> fieldValues.put(name, component.getText()));
		return fieldValues;
	}

	/**
	 * Uses both flags so a hidden box also gives up its layout space in the VBox.
	 */
	private void setRelatedVisible(boolean visible) {
		relatedComponentsBox.setManaged(visible);
		relatedComponentsBox.setVisible(visible);
	}

	/**
	 * When created is false, the box is built and appended to contentBox3. When true, the existing
	 * flow is cleared on a later FX pulse.
	 */
	private void refreshRelatedComponents(boolean created, boolean visible) {
		// A false created value belongs to the initial build from populateFields; handleChange
		// passes true to reuse the box after association events.
		if (!created) {
			relatedComponentsBox = ComponentFactory.create(VBox.class);
			PSeparator separator = ComponentFactory.create(PSeparator.class);
			PLabel relatedLabel = ComponentFactory.create(PLabel.class);
			relatedLabel.setText(Messages.getMessage("RequirementDetailsPalette.relatedComponentLabel"));
			relatedComponentsFlow = ComponentFactory.create(FlowPane.class);
			PSeparator separator2 = ComponentFactory.create(PSeparator.class);
			relatedComponentsBox.getChildren().addAll(separator, relatedLabel, relatedComponentsFlow, separator2);
			contentBox3.getChildren().add(relatedComponentsBox);
			setRelatedVisible(visible);
			VBox.setMargin(separator, new Insets(15d, 0d, 0d, 0d));
			VBox.setMargin(relatedLabel, new Insets(15d, 0d, 0d, 15d));
			VBox.setMargin(relatedComponentsFlow, new Insets(10d, 0d, 0d, 15d));
			VBox.setMargin(separator2, new Insets(15d, 0d, 0d, 0d));
		} else {
			setRelatedVisible(visible);
			// The clear is queued rather than run directly, so it stays ordered ahead of the label
			// additions queued below on the FX thread.
			Platform.runLater(() -> relatedComponentsFlow.getChildren().clear());
		}
		// A local copy is captured by the queued lambdas so each label lands in the flow that
		// existed when it was created.
		FlowPane flow = relatedComponentsFlow;

		for (RequirementStore rc : (ArrayList<RequirementStore>) requirement.getLinks()) {
			PSmallLabel sLabel = ComponentFactory.create(PSmallLabel.class);
			FlowPane.setMargin(sLabel, new Insets(0d, 6d, 6d, 0d));
			// Labels show the owner's name, falling back to its display name when the name is
			// null.
			if (rc.getOwner().getName() != null) {
				sLabel.setText(rc.getOwner().getName());
			} else {
				sLabel.setText(rc.getOwner().getDisplayName());
			}
			// Labels are added on a later FX pulse, after any clear queued above.
			Platform.runLater(() -> flow.getChildren().add(sLabel));

		}
	}

	private void buildDescriptionTabs(PGridPane centerGrid) {
		// Counts the visible text-area fields; when the count is zero, no tab folder is created
		// and the text-area fields stay unassigned.
		int tabNumber = 0;
		boolean descriptionVisible = requirementsManager.getField(RequirementFixField.DESCRIPTION.getName()).isVisible();
		boolean justificationVisible = requirementsManager.getField(RequirementFixField.JUSTIFICATION.getName())
				.isVisible();
		boolean commentsVisible = requirementsManager.getField(RequirementFixField.COMMENTS.getName()).isVisible();
		boolean fitCriteriaVisible = requirementsManager.getField(RequirementFixField.FIT_CRITERIA.getName())
				.isVisible();
		boolean testVisible = requirementsManager.getField(RequirementFixField.TEST.getName()).isVisible();
		if (descriptionVisible) {
			tabNumber++;
		}
		if (justificationVisible) {
			tabNumber++;
		}
		if (commentsVisible) {
			tabNumber++;
		}
		if (fitCriteriaVisible) {
			tabNumber++;
		}
		if (testVisible) {
			tabNumber++;
		}
		if (tabNumber > 0) {
			tabFolder = ComponentFactory.create(PTabFolder.class);
			PGridPane.setVgrow(tabFolder, Priority.ALWAYS);
			tabFolder.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
			tabFolder.applyStyle(PXTabFolderStyle.UNDERLINE);
			tabFolder.setHeaderVisible(false);
			PGridPane.setColumnSpan(tabFolder, 2);
			// The folder spans both grid columns and tracks the grid's width, with a preferred
			// height of 180.
			tabFolder.prefWidthProperty().bind(centerGrid.widthProperty());
			tabFolder.setPrefHeight(180d);
			centerGrid.add(tabFolder);

			// Tabs are added in a fixed order (description, justification, comments, fit criteria,
			// test), each only if its field is visible.
			if (descriptionVisible) {
				PTabItem descriptionTab = ComponentFactory.create(PTabItem.class);
				descriptionTab.setText(Messages.getMessage("RequirementDialogPane.description"));
				tabFolder.addTab(descriptionTab);
				descriptionField = ComponentFactory.create(PXTextArea.class);
				descriptionTab.setContent(descriptionField);
				// As with the text fields, the listener compares against the stored value, so the
				// later setText in populateFields leaves the flag false.
				if (requirement != null) {
					String value = requirement.getFieldValue(RequirementFixField.DESCRIPTION);
					bindTextAreaChange(descriptionField, value);
				}
			}
			if (justificationVisible) {
				PTabItem justificationTab = ComponentFactory.create(PTabItem.class);
				justificationTab.setText(Messages.getMessage("RequirementDialogPane.justification"));
				tabFolder.addTab(justificationTab);
				justificationField = ComponentFactory.create(PXTextArea.class);
				justificationTab.setContent(justificationField);
				if (requirement != null) {
					String value = requirement.getFieldValue(RequirementFixField.JUSTIFICATION);
					bindTextAreaChange(justificationField, value);
				}
			}
			if (commentsVisible) {
				PTabItem commentsTab = ComponentFactory.create(PTabItem.class);
				commentsTab.setText(Messages.getMessage("RequirementDialogPane.comments"));
				tabFolder.addTab(commentsTab);
				commentsField = ComponentFactory.create(PXTextArea.class);
				commentsTab.setContent(commentsField);
				if (requirement != null) {
					String value = requirement.getFieldValue(RequirementFixField.COMMENTS);
					bindTextAreaChange(commentsField, value);
				}
			}
			if (fitCriteriaVisible) {
				PTabItem fitCriteriaTab = ComponentFactory.create(PTabItem.class);
				fitCriteriaTab.setText(Messages.getMessage("RequirementDialogPane.fitCriteria"));
				tabFolder.addTab(fitCriteriaTab);
				fitCriteriaField = ComponentFactory.create(PXTextArea.class);
				fitCriteriaTab.setContent(fitCriteriaField);
				if (requirement != null) {
					String value = requirement.getFieldValue(RequirementFixField.FIT_CRITERIA);
					bindTextAreaChange(fitCriteriaField, value);
				}
			}
			if (testVisible) {
				PTabItem testTab = ComponentFactory.create(PTabItem.class);
				testTab.setText(Messages.getMessage("RequirementDialogPane.test"));
				tabFolder.addTab(testTab);
				testField = ComponentFactory.create(PXTextArea.class);
				testTab.setContent(testField);
				if (requirement != null) {
					String value = requirement.getFieldValue(RequirementFixField.TEST);
					bindTextAreaChange(testField, value);
				}
			}
		}
	}

	/**
	 * Rebuilds the combo items from the legend, each colored with its legend color, and selects
	 * the one whose name matches currentCategory, or the first item when none matches.
	 */
	private void populateCategories(List<LegendItem> categories, String currentCategory) {
		ColoredListItem currentCategoryItem = null;
		List<ColoredListItem> categoriesItems = new ArrayList<>();
		for (LegendItem category : categories) {
			ColoredListItem item = new ColoredListItem(category.getName());
			item.setColor(FxStyleUtils.toColor(category.getColor()));
			categoriesItems.add(item);
			if (currentCategory != null && currentCategory.equals(category.getName())) {
				currentCategoryItem = item;
			}
		}
		categoryCombo.setItems(FXCollections.observableArrayList(categoriesItems));

		if (currentCategoryItem != null) {
			categoryCombo.getSelectionModel().select(currentCategoryItem);
		} else {
			categoryCombo.getSelectionModel().select(0);
		}
		categoryCombo.setConverter(new StringConverter<ColoredListItem>() {
			@Override
			public String toString(ColoredListItem item) {
				return item.getText();
			}

			@Override
			public ColoredListItem fromString(String stringCategory) {
				for (ColoredListItem category : categoryCombo.getItems()) {
					if (category.getText().equals(stringCategory)) {
						return category;
					}
				}
				return categoryCombo.getItems().get(0);
			}
		});
	}

	private void bindTextFieldChange(BaseTextField textField, String originalValue) {
		textField.textProperty().addListener((observable, oldValue, newValue) -> {
			// Compares with the value captured at bind time, so reverting an edit clears the flag.
			// For example, changing "Pump" to "Pumps" sets nameChanged, and typing "Pump" again
			// resets it. A null original counts every non-null text as a change.
			if (!newValue.equals(originalValue)) {
				if (textField == nameField) {
					nameChanged = true;
				} else if (textField == sourceField) {
					sourceChanged = true;
				}
			} else {
				if (textField == nameField) {
					nameChanged = false;
				} else if (textField == sourceField) {
					sourceChanged = false;
				}
			}
			updateButtonStates();
		});
	}

	/**
	 * Both buttons always share one enabled state, recomputed after every change event.
	 */
	private void updateButtonStates() {
		newVersionButton.setEnabledState(hasPendingChanges());
		saveButton.setEnabledState(hasPendingChanges());
	}

	private boolean hasPendingChanges() {
		return nameChanged || typeChanged || categoryChanged || sourceChanged || descriptionChanged
				|| justificationChanged || testChanged || fitCriteriaChanged || commentsChanged || customFieldChanged;
	}

	private void bindTextAreaChange(PXTextArea textArea, String originalValue) {
		textArea.textProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue.equals(originalValue)) {
				if (textArea == descriptionField) {
					descriptionChanged = true;
				} else if (textArea == justificationField) {
					justificationChanged = true;
				} else if (textArea == commentsField) {
					commentsChanged = true;
				} else if (textArea == fitCriteriaField) {
					fitCriteriaChanged = true;
				} else if (textArea == testField) {
					testChanged = true;
				}
			} else {
				if (textArea == descriptionField) {
					descriptionChanged = false;
				} else if (textArea == justificationField) {
					justificationChanged = false;
				} else if (textArea == commentsField) {
					commentsChanged = false;
				} else if (textArea == fitCriteriaField) {
					fitCriteriaChanged = false;
				} else if (textArea == testField) {
					testChanged = false;
				}
			}
			updateButtonStates();
		});
	}

	private void bindComboChange(ComboBox<?> combo, String originalValue) {
		combo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			// Matching is case-insensitive on the item's text, and a cleared selection (null)
			// counts as unchanged.
			if (newValue != null && !newValue.toString().equalsIgnoreCase(originalValue)) {
				if (combo == categoryCombo) {
					categoryChanged = true;
				} else if (typeCombo == combo) {
					typeChanged = true;
				}
			} else {
				if (combo == categoryCombo) {
					categoryChanged = false;
				} else if (typeCombo == combo) {
					typeChanged = false;
				}
			}
			updateButtonStates();
		});
	}

	private void bindCustomFieldChange(BaseTextField textField, String originalValue) {
		textField.textProperty().addListener((observable, oldValue, newValue) -> {
			// Each custom box is tracked separately. For example, with two edited boxes of which
			// one is reverted, the set still holds one box and customFieldChanged stays true.
			if (!newValue.equals(originalValue)) {
				changedCustomFields.add(textField);
			} else {
				changedCustomFields.remove(textField);
			}
			customFieldChanged = !changedCustomFields.isEmpty();
			updateButtonStates();
		});
	}

	private PButton createButton(String text, ButtonStyleClass style, int prefWidth) {
		PButton btn = ComponentFactory.create(PButton.class);
		btn.setText(text);
		btn.setStyleClass(style);
		btn.setPrefWidth(prefWidth);
		return btn;
	}

	private PButton createButton(String text, ButtonStyleClass style) {
		PButton btn = ComponentFactory.create(PButton.class);
		btn.setText(text);
		btn.setStyleClass(style);
		return btn;
	}

	/**
	 * Reloads the legend items and adjusts the combo by a single entry. When allignPriority is
	 * true, it adds the first legend item missing from the combo; when false, it removes the first
	 * combo item no longer in the legend. The existing selection is kept.
	 */
	private void updateCategories(boolean allignPriority) {
		categories = new ArrayList<>(requirementsManager.getProject().getLegendModel()
				.getLegend("RequirementModel").getItems());
		List<ColoredListItem> combocategories = categoryCombo.getItems();
		if (allignPriority) {
			for (LegendItem category : categories) {
				boolean categoryExists = false;
				for (ColoredListItem comboCategory : combocategories) {
					if (comboCategory.getText().equals(category.getName())) {
						categoryExists = true;
					}
				}
				if (!categoryExists) {
					ColoredListItem item = new ColoredListItem(category.getName());
					item.setColor(FxStyleUtils.toColor(category.getColor()));
					categoryCombo.getItems().add(item);
					// Stops after one addition, so one event applies exactly one legend change.
					break;
				}
			}
		} else {
			for (ColoredListItem comboCategory : combocategories) {
				boolean categoryExists = false;
				for (LegendItem category : categories) {
					if (comboCategory.getText().equals(category.getName())) {
						categoryExists = true;
					}
				}
				if (!categoryExists) {
					categoryCombo.getItems().remove(comboCategory);
					// Breaking right after remove ends the iteration over the list just modified,
					// so the loop never continues over a changed list.
					break;
				}
			}
		}
	}

	@Override
	public void handleChange(PropertyChangeEvent event) {
		// Without a requirement, or once its parent is gone, there is nothing to show, so the
		// placeholder appears whatever the event.
		if (requirement == null || requirement.getParent() == null) {
			showNoSelection(true);
		} else {
			if (event.getName().equals("delete_requirement")) {
				// Hides the details when the deleted element is this version, or when it is the
				// parent and this was its only version.
				if (requirement.equals(event.getSource())
						|| (requirement.getParent().getVersions().size() == 1
								&& requirement.getParent().equals(event.getSource()))) {
					showNoSelection(true);
				}
			} else if (event.getName().equals("_categoryChanged")) {
				if (event.getNewValue() != null) {
					updateCategories((boolean) event.getNewValue());
				}
				// Reselects the requirement's own category by name among the possibly updated
				// items; if the name is not found, the combo keeps its current selection.
				if (requirement.getCategory() != null) {
					for (ColoredListItem categoryItem : categoryCombo.getItems()) {
						if (categoryItem.getText().equals(requirement.getCategory().getName())) {
							categoryCombo.setValue(categoryItem);
							break;
						}
					}

				}
				// LegendItem edits in progress are dropped: the combo is reset to the requirement's
				// category and the flag cleared.
				categoryChanged = false;
				updateButtonStates();
			} else if (event.getName().equals("disassociate_requirement")
					|| event.getName().equals("associate_requirement")) {
				// The flow exists only after a full build, so association events that arrive
				// before the first refresh are ignored.
				if (relatedComponentsFlow != null) {
					// Passes true for visibility, so the box is shown even if the last link was
					// just removed.
					refreshRelatedComponents(true, true);
				}
			}
		}
	}

	@Override
	public void showNoSelection(boolean show) {
		NodeThemes.setVisibleManaged(placeholderPane, show);
		NodeThemes.setVisibleManaged(contentBox3, !show);
	}

	@Override
	public void onActivate() {
		super.onActivate();
		// Clears the built controls and drops the manager, categories and requirement, undoing
		// what onModelChanged, setRequirement and refresh set up.
		contentBox3.getChildren().removeAll(contentBox3.getChildren());
		requirementsManager = null;
		categories = null;
		if (requirement != null) {
			requirement.getParent().removeListener(this);
		}
		requirement = null;
		// Unsubscribes from the project that onModelChanged registered on, as found through the
		// project manager's current project.
		EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().removeListener(this);
	}

	@Override
	public void onModelChanged(EVCProjectModel model) {
		super.onModelChanged(model);
		requirementsManager = model.getRequirementsManager();
		// Categories come from the project's "RequirementModel" legend, copied into a new list.
		categories = new ArrayList<>(requirementsManager.getProject().getLegendModel()
				.getLegend("RequirementModel").getItems());
		model.addListener(this);

		Editor editor = Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.REQUIREMENTS);
		// Loads a requirement only when the requirements editor is the current editor and exactly
		// one requirement is selected; otherwise the content stays empty.
		if (editor instanceof RequirementsEditor
				&& Application.instance.getEditorManager().getCurrentEditor().equals(editor)) {
			if (((RequirementsEditor) editor).getSelectedRequirements().size() == 1) {
				setRequirement(((RequirementsEditor) editor).getSelectedRequirements().get(0));
				refresh();
			}
		}
	}

	@Override
	public PalettesEnum getPaletteType() {
		return PalettesEnum.REQUIREMENT_DETAILS;
	}
}
