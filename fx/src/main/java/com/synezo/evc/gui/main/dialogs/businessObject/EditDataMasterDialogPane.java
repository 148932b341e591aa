/*
 * Edits a data master: a name, a table of field definitions and, for an existing data master, a
 * records table with one column per field. setData stores the incoming values and the
 * new-or-existing flag, addGridPane builds the tabs, postBuild fills the tables, and
 * createEmptyData turns them back into parameter lists; setData has to come before addGridPane. A
 * field carries a localized type label, mapped to a group by getGroupFromLabel, and a finer
 * attribute type. Each record keeps one value per field, and record column 0 is a checkbox column,
 * so field i owns column i + 1.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.datamaster.ExportRecordsAction;
import com.synezo.evc.gui.main.actions.datamaster.ImportRecordsAction;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.dialogs.TypedResultDialog;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.businessObjects.ObjectAttributeTypeGroup;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;
import com.synezo.pcontrols.ptable.BrowseTableCell;
import com.synezo.pcontrols.ptable.FolderTable;
import com.synezo.pcontrols.ptable.DropPopupTableCell;
import com.synezo.pcontrols.ptable.TableRow;
import com.synezo.pcontrols.ptable.CheckBoxColumn;
import com.synezo.pcontrols.ptable.FilteredSelectionModel;
import com.synezo.pcontrols.ptable.BaseTableCell;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.sun.istack.Nullable;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.Callback;

/**
 * The record type dialog pane.
 */
public class EditDataMasterDialogPane extends OperationDialogPane {

	private BaseTextField nameField;
	/**
	 * Holds the properties tab at index 0 and, for an existing data master, the records tab at
	 * index 1; validate selects index 0 and importRecords index 1.
	 */
	private PTabFolder tabPane;
	private VBox fieldButtonBox;
	/**
	 * Buttons of fieldButtonBox in the order add, settings, up, down, delete; index 0, the add
	 * button, is the one disableExtraFieldButtons leaves enabled.
	 */
	private List<IconButton> fieldButtons;

	private VBox recordButtonBox;
	/**
	 * Buttons of recordButtonBox in the order add, up, down, delete; disableExtraRecordButtons
	 * disables every entry after index 0.
	 */
	private List<IconButton> recordButtons;

	private FolderTable<FieldDefinition> fieldTable;
	/**
	 * Column 0 of the field table; each cell shows a field's selected property, and
	 * getSelectedFields reads the checked rows through it.
	 */
	private CheckBoxColumn<FieldDefinition> fieldSelectColumn;

	private CheckBoxColumn<RecordRow> recordSelectColumn;
	/**
	 * Created only by buildRecordsContent, so it stays null for a new data master; its column 0 is
	 * recordSelectColumn and column i + 1 shows field i.
	 */
	private FolderTable<RecordRow> recordTable;
	private String dataMasterName;
	/**
	 * Lists from setData, read in postBuild: a field entry is name, attribute type, category list
	 * and default value; a record entry holds one value per field, in field order.
	 */
	private List<List<Object>> fieldInit, recordInit;
	/**
	 * Set in setData; when true, addGridPane opens on the records tab.
	 */
	private boolean viewRecords;
	/**
	 * When true there is no records tab, and every step that keeps record cells and columns in
	 * step with the fields is skipped.
	 */
	private boolean newDataMaster = true;

	/**
	 * Enabled by updateSettingsButton only when exactly one field is checked and its group is
	 * neither BOOLEAN nor FILE.
	 */
	private IconButton settingsButton;

	/**
	 * Constructor
	 */
	public EditDataMasterDialogPane() {
		super();
		// Flags 3 sets both bits, so the minimum and the maximum size both follow the preferred
		// size.
		setMinMaxPrefSizes(3);
		setSize(650, 530);
		new CsvDragDropHandler(this);

		getStyleClass().add("datamaster-dialog");
	}

	/**
	 * Creates the content pane.
	 * 
	 * @param bottomPane
	 *            The bottom bar.
	 *
	 * @return The content pane.
	 */
	@Override
	public PGridPane addGridPane(VBox bottomPane) {
		PGridPane content = super.addGridPane(bottomPane);
		VBox.setMargin(content, new Insets(0, 0, 0, 0));

		tabPane = ComponentFactory.create(PTabFolder.class);
		tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
		tabPane.applyStyle(PXTabFolderStyle.UNDERLINE);
		tabPane.setTabDragPolicy(TabPane.TabDragPolicy.FIXED);

		PGridPane.setFillHeight(tabPane, true);
		PGridPane.setFillWidth(tabPane, true);
		PGridPane.setHgrow(tabPane, Priority.ALWAYS);
		PGridPane.setVgrow(tabPane, Priority.ALWAYS);

		content.add(tabPane);

		PTabItem tab = ComponentFactory.create(PTabItem.class);
		tab.setText(Messages.getMessage("EditDataMasterDialogPane.propertiesTab"));

		buildPropertiesContent(tab);

		tabPane.getTabs().add(tab);

		PTabItem recordTab = null;
		// Only an existing data master gets the records tab, and with it recordTable.
		if (!newDataMaster) {
			recordTab = ComponentFactory.create(PTabItem.class);
			recordTab.setText(Messages.getMessage("EditDataMasterDialogPane.recordsTab"));
			buildRecordsContent(recordTab);
			tabPane.getTabs().add(recordTab);
		}

		// For a new data master recordTab is still null here, so there is no records tab to open.
		if (viewRecords) {
			tabPane.getSelectionModel().select(recordTab);
		}
		return content;

	}

	private void buildPropertiesContent(PTabItem tab) {
		VBox content = ComponentFactory.create(VBox.class);
		content.setPadding(new Insets(20, 10, 1, 20));
		content.setSpacing(10);
		tab.setContent(content);

		VBox name = ComponentFactory.create(VBox.class);
		name.setPadding(new Insets(0, 30, 10, 0));
		name.setSpacing(10);
		content.getChildren().add(name);
		name.setMaxHeight(56);

		PLabel nameLabel = ComponentFactory.create(PLabel.class);
		nameLabel.setText(Messages.getMessage("EditDataMasterDialogPane.name"));
		name.getChildren().add(nameLabel);

		nameField = ComponentFactory.create(BaseTextField.class);
		name.getChildren().add(nameField);

		PLabel fieldLabel = ComponentFactory.create(PLabel.class);
		fieldLabel.setText(Messages.getMessage("EditDataMasterDialogPane.fields"));
		content.getChildren().add(fieldLabel);

		HBox fields = ComponentFactory.create(HBox.class);
		fields.setFillHeight(false);
		fields.setPrefHeight(230);
		fields.setSpacing(10);
		content.getChildren().add(fields);
		VBox.setVgrow(fields, Priority.ALWAYS);

		fieldTable = ComponentFactory.create(FolderTable.class);
		fieldTable.setCheckboxSelection(true);
		fieldTable.setEditable(true);

		fieldTable.setSelectionModel(new FilteredSelectionModel(fieldTable));
		fieldTable.setTableMode(0);

		fieldSelectColumn = new CheckBoxColumn<>();

		TableColumn<FieldDefinition, String> nameCol = new TableColumn<>(Messages.getMessage(
				"EditDataMasterDialogPane.nameColumn"));
		TableColumn<FieldDefinition, String> typeCol = new TableColumn<>(Messages.getMessage(
				"EditDataMasterDialogPane.typeColumn"));

		// Name takes half the table width and type the other half less the checkbox column's
		// minimum width and 2.5, so the three columns fit side by side: a 600 wide table gives
		// name 300 and type 297.5 less that minimum.
		typeCol.prefWidthProperty().bind(fieldTable.widthProperty().divide(2)
				.subtract(fieldSelectColumn.getMinWidth()).subtract(2.5));
		nameCol.prefWidthProperty().bind(fieldTable.widthProperty().divide(2));

		// change cell factories
		nameCol.setCellFactory(p -> {
			BaseTableCell colCell = new BaseTableCell();
			colCell.setAlignment(Pos.CENTER_LEFT);
			return colCell;
		});

		typeCol.setCellFactory(new Callback<TableColumn<FieldDefinition, String>,
				TableCell<FieldDefinition, String>>() {
			@Override
			public TableCell<FieldDefinition, String> call(TableColumn<FieldDefinition, String> param) {
				// Each editing cell offers the six localized type labels; the chosen label reaches
				// changeFieldType through the commit handler below.
				ComboBoxTableCell<FieldDefinition, String> colCell = new ComboBoxTableCell<>(null, FXCollections
						.observableArrayList(typeNames()));
				colCell.setAlignment(Pos.CENTER_LEFT);
				return colCell;
			}

			// These are the same labels getGroupFromLabel compares against, so every choice maps
			// back to its own group.
			private List<String> typeNames() {
				List<String> result = new ArrayList<>();
				result.add(Messages.getMessage("EditDataMasterDialogPane.typeText"));
				result.add(Messages.getMessage("EditDataMasterDialogPane.typeDate"));
				result.add(Messages.getMessage("EditDataMasterDialogPane.typeCategory"));
				result.add(Messages.getMessage("EditDataMasterDialogPane.typeBoolean"));
				result.add(Messages.getMessage("EditDataMasterDialogPane.typeFile"));
				result.add(Messages.getMessage("EditDataMasterDialogPane.typeMulticategory"));
				return result;
			}
		});
		typeCol.setEditable(true);

		fieldTable.getColumns().addAll(fieldSelectColumn, nameCol, typeCol);
		fieldTable.setPrefWidth(600);
		fieldTable.setPrefHeight(230);
		fieldTable.setFocusTraversable(false);

		fieldSelectColumn.setCellValueFactory(col -> col.getValue().selectedProperty());
		fieldSelectColumn.setReorderable(false);
		fieldSelectColumn.getSelectedCells();

		nameCol.setCellValueFactory(col -> col.getValue().nameProperty());
		nameCol.setReorderable(false);
		// The column shows and edits the group label only; the finer attribute type is chosen in
		// the settings dialog.
		typeCol.setCellValueFactory(col -> col.getValue().typeLabelProperty());
		typeCol.setReorderable(false);

		// Setting a commit handler replaces the column's default one, so the edited name is stored
		// only here; record column headers are bound to this name property and follow it.
		nameCol.setOnEditCommit(e -> {
			if (e.getRowValue() != null) {
				e.getRowValue().setName(e.getNewValue());
			}
		});

		// Likewise the new label is stored by changeFieldType, which also reworks the field's
		// record cells and column.
		typeCol.setOnEditCommit(ev -> changeFieldType(ev.getRowValue(), ev.getNewValue()));

		fields.getChildren().add(fieldTable);
		HBox.setHgrow(fieldTable, Priority.ALWAYS);

		fieldTable.prefHeightProperty().bind(fields.heightProperty());

		// Set up buttons
		fieldButtonBox = ComponentFactory.create(VBox.class);
		fieldButtonBox.setPrefWidth(18);
		fieldButtonBox.setSpacing(8);
		fields.getChildren().add(fieldButtonBox);

		// Add button
		IconButton add = ComponentFactory.create(IconButton.class);
		add.setSize(IconButtonSize.SMALL);
		add.addImageStyle(ImageResources.ADD_ICON_LIST
				.getResourceName());
		add.applyTint(TintEffectFactory.TintEffectType.STRONG);
		fieldButtonBox.getChildren().add(add);
		add.setOnAction(ev -> addField());

		// Add settings button
		settingsButton = ComponentFactory.create(IconButton.class);
		settingsButton.setSize(IconButtonSize.SMALL);
		settingsButton.addImageStyle(ImageResources.SETTINGS_ICON_LIST
				.getResourceName());
		fieldButtonBox.getChildren().add(settingsButton);
		// Settings, up, down and delete start disabled until the checkbox listener below finds a
		// suitable selection.
		settingsButton.setDisable(true);
		settingsButton.setOnAction(ev -> editFieldSettings());


		// Add up button
		IconButton upButton = ComponentFactory.create(IconButton.class);
		upButton.setSize(IconButtonSize.SMALL);
		upButton.addImageStyle(ImageResources.UP_ICON_LIST.getResourceName());
		fieldButtonBox.getChildren().add(upButton);
		upButton.setDisable(true);
		upButton.setOnAction(ev -> moveFieldUp());

		// Add down button
		IconButton downButton = ComponentFactory.create(IconButton.class);
		downButton.setSize(IconButtonSize.SMALL);
		downButton.addImageStyle(ImageResources.DOWN_ICON_LIST
				.getResourceName());
		fieldButtonBox.getChildren().add(downButton);
		downButton.setDisable(true);
		downButton.setOnAction(ev -> moveFieldDown());

		// Delete button
		IconButton deleteButton = ComponentFactory.create(IconButton.class);
		deleteButton.setSize(IconButtonSize.SMALL);
		deleteButton.addImageStyle(ImageResources.DELETE_ICON_LIST
				.getResourceName());
		fieldButtonBox.getChildren().add(deleteButton);
		deleteButton.setDisable(true);
		deleteButton.setOnAction(ev -> deleteSelectedFields());

		// Collected after all five buttons are added, so the list order matches the box order.
		fieldButtons = new ArrayList<>();
		for (Node n : fieldButtonBox.getChildren()) {
			fieldButtons.add((IconButton) n);
		}

		// Runs when the set of checked cells changes: up and down need exactly one checked field,
		// delete needs at least one, and settings also depends on the field's group.
		fieldSelectColumn.getSelectedCells().addListener(new ChangeListener<ObservableList<TableCell>>() {
			@Override
			public void changed(ObservableValue<? extends ObservableList<TableCell>> observable,
					ObservableList<TableCell> oldValue, ObservableList<TableCell> newValue) {
				updateSettingsButton();
				upButton.setDisable(getSelectedFields() == null ||
						getSelectedFields().size() != 1);
				downButton.setDisable(getSelectedFields() == null ||
						getSelectedFields().size() != 1);
				deleteButton.setDisable(getSelectedFields() == null ||
						getSelectedFields().size() == 0);
			}
		});

		HBox endSpace = ComponentFactory.create(HBox.class);
		endSpace.setSpacing(20);
		content.getChildren().add(endSpace);
		endSpace.setPadding(new Insets(0, 30, 0, 0));

		// Picking a row through the table's own selection, rather than its checkbox, disables
		// settings; only a checkbox change enables it again.
		fieldTable.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				settingsButton.setDisable(true);
			}
		});
	}

	/**
	 * Example: one checked Date field enables the button; one checked Boolean field, or two
	 * checked fields of any type, disables it.
	 */
	private void updateSettingsButton() {
		if (getSelectedFields() != null &&
				getSelectedFields().size() == 1) {
			ObjectAttributeTypeGroup fieldType =
					getGroupFromLabel(getSelectedFields().get(0).typeLabelProperty().get());
			if (fieldType.equals(ObjectAttributeTypeGroup.BOOLEAN) ||
					fieldType.equals(ObjectAttributeTypeGroup.FILE)) {
				settingsButton.setDisable(true);
			} else {
				settingsButton.setDisable(false);
			}
		} else {
			settingsButton.setDisable(true);
		}
	}

	private void buildRecordsContent(PTabItem tab) {
		VBox content = ComponentFactory.create(VBox.class);
		content.setPadding(new Insets(20, 10, 1, 20));
		content.setSpacing(14);

		tab.setContent(content);

		VBox recordsButtons = ComponentFactory.create(VBox.class);
		recordsButtons.setPadding(new Insets(0, 30, 0, 0));

		recordsButtons.setPadding(new Insets(0, 0, 10, 0));
		// A 1 px black line along the bottom only, inset 30 on the right, below the import and
		// export row.
		recordsButtons.setBorder(new Border(new BorderStroke(Color.BLACK,
				BorderStrokeStyle.SOLID, null, new BorderWidths(0, 0, 1, 0), new Insets(0, 30, 0, 0))));

		recordsButtons.setMaxHeight(30);
		content.getChildren().add(recordsButtons);

		HBox importExportContainer = ComponentFactory.create(HBox.class);
		importExportContainer.setFillHeight(false);
		importExportContainer.setPrefHeight(30);
		importExportContainer.setAlignment(Pos.CENTER_LEFT);
		importExportContainer.setSpacing(10);
		recordsButtons.getChildren().add(importExportContainer);

		PLabel impExpLabel = ComponentFactory.create(PLabel.class);
		impExpLabel.setText(Messages.getMessage("EditDataMasterDialogPane.importExport"));
		importExportContainer.getChildren().add(impExpLabel);

		HBox importExportButtons = ComponentFactory.create(HBox.class);
		importExportButtons.setFillHeight(false);
		importExportButtons.setSpacing(10);
		importExportButtons.setAlignment(Pos.CENTER_RIGHT);
		importExportContainer.getChildren().add(importExportButtons);

		HBox.setHgrow(importExportButtons, Priority.ALWAYS);

		PButton importButton = ComponentFactory.create(PButton.class);
		importButton.setButtonStyle(ButtonStyleClass.LOW);
		importButton.setText(Messages.getMessage("EditDataMasterDialogPane.import"));
		importButton.setPrefWidth(110);
		importExportButtons.getChildren().add(importButton);
		// Passes no file; importRecords hands this null to ImportRecordsAction unchanged.
		importButton.setOnAction(ev -> importRecords((File) null));

		PButton exportButton = ComponentFactory.create(PButton.class);
		exportButton.setButtonStyle(ButtonStyleClass.LOW);
		exportButton.setText(Messages.getMessage("EditDataMasterDialogPane.export"));
		exportButton.setPrefWidth(110);
		importExportButtons.getChildren().add(exportButton);
		exportButton.setOnAction(ev -> exportRecords());

		PLabel recordsLabel = ComponentFactory.create(PLabel.class);
		recordsLabel.setText(Messages.getMessage("EditDataMasterDialogPane.records"));
		content.getChildren().add(recordsLabel);

		HBox records = ComponentFactory.create(HBox.class);
		records.setFillHeight(false);
		records.setPrefHeight(280);
		records.setSpacing(10);
		content.getChildren().add(records);
		VBox.setVgrow(records, Priority.ALWAYS);

		recordTable = ComponentFactory.create(FolderTable.class);
		recordTable.getStyleClass().add("records");
		recordTable.setCheckboxSelection(true);
		recordTable.setEditable(true);
		recordTable.setSelectionModel(new FilteredSelectionModel(recordTable));

		// Added first, so it is column 0 and every field column sits one place to the right of its
		// field's index.
		recordSelectColumn = ComponentFactory.create(CheckBoxColumn.class);
		recordSelectColumn.setReorderable(false);
		// Only the checkbox column exists now; addFieldColumn appends the field columns later,
		// from postBuild or addField.
		recordTable.getColumns().addAll(recordSelectColumn);

		recordSelectColumn.getSelectedCells();
		recordSelectColumn.setCellValueFactory(col -> col.getValue().selectedProperty());
		recordTable.setTableMode(1);
		recordTable.setPrefWidth(600);
		recordTable.setPrefHeight(280);
		recordTable.setFocusTraversable(false);

		records.getChildren().add(recordTable);
		HBox.setHgrow(recordTable, Priority.ALWAYS);

		recordTable.prefHeightProperty().bind(records.heightProperty());

		recordButtonBox = ComponentFactory.create(VBox.class);
		recordButtonBox.setSpacing(8);
		recordButtonBox.setPrefWidth(18);
		records.getChildren().add(recordButtonBox);

		// Add button
		IconButton add = ComponentFactory.create(IconButton.class);
		add.setSize(IconButtonSize.SMALL);
		add.addImageStyle(ImageResources.ADD_ICON_LIST
				.getResourceName());
		add.applyTint(TintEffectFactory.TintEffectType.STRONG);
		recordButtonBox.getChildren().add(add);
		add.setOnAction(ev -> addRecord());

		// Add up button
		IconButton upButton = ComponentFactory.create(IconButton.class);
		upButton.setSize(IconButtonSize.SMALL);
		upButton.addImageStyle(ImageResources.UP_ICON_LIST.getResourceName());
		recordButtonBox.getChildren().add(upButton);
		upButton.setDisable(true);
		upButton.setOnAction(ev -> moveRecordUp());

		// Add down button
		IconButton downButton = ComponentFactory.create(IconButton.class);
		downButton.setSize(IconButtonSize.SMALL);
		downButton.addImageStyle(ImageResources.DOWN_ICON_LIST
				.getResourceName());
		recordButtonBox.getChildren().add(downButton);
		downButton.setDisable(true);
		downButton.setOnAction(ev -> moveRecordDown());

		// Delete button
		IconButton deleteButton = ComponentFactory.create(IconButton.class);
		deleteButton.setSize(IconButtonSize.SMALL);
		deleteButton.addImageStyle(ImageResources.DELETE_ICON_LIST
				.getResourceName());
		recordButtonBox.getChildren().add(deleteButton);
		deleteButton.setDisable(true);
		deleteButton.setOnAction(ev -> deleteSelectedRecords());

		// Collected after all four buttons are added, in box order.
		recordButtons = new ArrayList<>();
		for (Node n : recordButtonBox.getChildren()) {
			recordButtons.add((IconButton) n);
		}

		// Same rules as for fields: up and down need exactly one checked record, delete at least
		// one.
		recordSelectColumn.getSelectedCells().addListener(new ChangeListener<ObservableList<TableCell>>() {
			@Override
			public void changed(ObservableValue<? extends ObservableList<TableCell>> observable,
					ObservableList<TableCell> oldValue, ObservableList<TableCell> newValue) {
				upButton.setDisable(getSelectedRecords() == null ||
						getSelectedRecords().size() != 1);
				downButton.setDisable(getSelectedRecords() == null ||
						getSelectedRecords().size() != 1);
				deleteButton.setDisable(getSelectedRecords() == null ||
						getSelectedRecords().size() == 0);
			}
		});

	}

	private void addField() {
		FieldDefinition fd = new FieldDefinition();
		fd.setSelected(false);
		// Named from the current count: with two fields the new one is "Field 3".
		fd.setName("Field " + (fieldTable.getItems().size() + 1));
		fd.setTypeLabel(Messages.getMessage("EditDataMasterDialogPane.typeText"));
		// Starts as a text field, with the label and the attribute type both set to text so they
		// agree.
		fd.setAttributeType(ObjectAttributeType.TEXT);
		fieldTable.getItems().add(fd);
		// Only an existing data master has records: every row gets a seeded value for the new
		// field, then its column is appended, which matches the field sitting last in the list.
		if (!newDataMaster) {
			for (RecordRow row : recordTable.getItems()) {
				createRecordCell(row, fd);
			}
			addFieldColumn(fd, -1);
		}
	}

	/**
	 * Creates the row's value for the field, an empty string or, for MULTICATEGORY, an empty list,
	 * then seeds it by group: TEXT gets the sample text, DATE the current date or time, CATEGORY
	 * its first category, BOOLEAN "true"; FILE and MULTICATEGORY stay empty. The property is
	 * returned so callers can overwrite it with stored or imported values.
	 */
	private ObservableValue createRecordCell(RecordRow row, FieldDefinition fd) {
		ObservableValue val = row.createCellValue(fd);
		if (getGroupFromLabel(fd.typeLabelProperty().get()).equals(
				ObjectAttributeTypeGroup.TEXT)) {
			((SimpleStringProperty) val).setValue(
					Messages.getMessage("EditDataMasterDialogPane.sampleText"));
		} else if (getGroupFromLabel(fd.typeLabelProperty().get()).equals(
				ObjectAttributeTypeGroup.DATE)) {
			fillCurrentDate(((SimpleStringProperty) val), fd);
		} else if (getGroupFromLabel(fd.typeLabelProperty().get())
				.equals(ObjectAttributeTypeGroup.CATEGORY)) {
			// A category field without categories keeps the empty string.
			if (fd.getCategories().size() > 0) {
				((SimpleStringProperty) val).setValue(fd.getCategories()
						.get(0));
			}
		} else if (getGroupFromLabel(fd.typeLabelProperty().get())
					.equals(ObjectAttributeTypeGroup.BOOLEAN)) {
			((SimpleStringProperty) val).set("true");
		}
		return val;
	}

	/**
	 * Builds the record column for one field. The group and attribute type are captured when the
	 * column is built and its cell factory keeps using them, so after a type or settings change
	 * the column has to be rebuilt through replaceFieldColumn.
	 */
	private void addFieldColumn(FieldDefinition fieldDefinition, int index) {
		final ObjectAttributeTypeGroup fieldType =
				getGroupFromLabel(fieldDefinition.typeLabelProperty().get());
		final ObjectAttributeType attType = fieldDefinition.getAttributeType();

		TableColumn fieldCol;

		if (fieldType.equals(ObjectAttributeTypeGroup.MULTICATEGORY)) {
			fieldCol = new TableColumn();
			// Each new cell gets a copy of the field's categories as they are at that moment.
			fieldCol.setCellFactory(p -> {
				DropPopupTableCell colCell = new DropPopupTableCell(FXCollections
						.observableArrayList(fieldDefinition.getCategories()));
				colCell.setAlignment(Pos.CENTER_LEFT);
				return colCell;
			});
			// The cell value is the row's own property for this field, so cell edits land in that
			// row's cells map.
			fieldCol.setCellValueFactory(row -> ((RecordRow) ((TableColumn.CellDataFeatures) row).getValue())
					.getCell(fieldDefinition));
		} else {
			fieldCol = new TableColumn();
			fieldCol.setCellFactory(p -> {
				TableCell colCell;
				if (fieldType.equals(ObjectAttributeTypeGroup.FILE)) {
					colCell = new BrowseTableCell();
				} else if (fieldType.equals(ObjectAttributeTypeGroup.BOOLEAN)) {
					colCell = new ComboBoxTableCell(FXCollections
							.observableArrayList("true", "false"));
				} else if (fieldType.equals(ObjectAttributeTypeGroup.CATEGORY)) {
					// Adds an empty choice so a value can be cleared; it is also the value
					// pruneCategoryValues writes when a category goes away.
					List<String> cats = new ArrayList<String>();
					cats.addAll(fieldDefinition.getCategories());
					cats.add("");
					colCell = new ComboBoxTableCell(
							FXCollections.observableArrayList(cats));
				} else if (fieldType.equals(ObjectAttributeTypeGroup.DATE)) {
					// The date cell kind follows the attribute type; any other attribute type
					// falls back to DateCell.
					switch (attType) {
					case DATE_TIME:
						colCell = new DateTimeCell(this);
						break;
					case TIME:
						colCell = new TimeCell(this);
						break;
					case DATE:
						colCell = new DateCell(this);
						break;
					default:
						colCell = new DateCell(this);
					}
				} else {
					// Every remaining group, TEXT included, gets a text cell that checks input
					// against the captured attribute type.
					colCell = new ValidatedTextCell(this, attType);
				}
				colCell.setAlignment(Pos.CENTER_LEFT);
				return colCell;
			});
			fieldCol.setCellValueFactory(row -> ((RecordRow) ((TableColumn.CellDataFeatures) row).getValue())
					.getCell(fieldDefinition));
		}

		fieldCol.setReorderable(false);
		// The header tracks the field's name as it is edited.
		fieldCol.textProperty().bind(fieldDefinition.nameProperty());
		fieldCol.setPrefWidth(140);

		// Callers pass -1 when the field is last and otherwise the field's index plus 1.
		if (index == -1) {
			recordTable.getColumns().add(fieldCol);
		} else {
			recordTable.getColumns().add(index, fieldCol);
		}
	}

	/**
	 * Collects checked fields in table order, reading each through the checkbox column's value;
	 * the list is empty, not null, when nothing is checked.
	 */
	private List<FieldDefinition> getSelectedFields() {
		List<FieldDefinition> selected = new ArrayList<>();
		for (FieldDefinition rd : fieldTable.getItems()) {
			final boolean b = fieldSelectColumn.getCellData(rd);
			if (b) {
				selected.add(rd);
			}
		}
		return selected;
	}

	/**
	 * Disables settings, up, down and delete after a deletion, since the checked rows are gone;
	 * index 0, add, is kept.
	 */
	private void disableExtraFieldButtons() {
		for (int i = 1; i < fieldButtons.size(); i++) {
			fieldButtons.get(i).setDisable(true);
		}
	}

	private void deleteSelectedFields() {
		List<FieldDefinition> fds = getSelectedFields();
		for (FieldDefinition fd : fds) {
			// recordTable is null for a new data master, which has no record values to clean up.
			if (recordTable != null) {
				for (RecordRow row : recordTable.getItems()) {
					row.removeCell(fd);
				}
				// The column index comes from the field's position, so it has to be read while the
				// field is still in the list: afterwards indexOf gives -1 and the index would be
				// 0, the checkbox column.
				removeRecordColumn(getFieldColumnIndex(fd));
			}
			fieldTable.getItems().remove(fd);
			disableExtraFieldButtons();
		}
	}

	/**
	 * Index 0 is the checkbox column; field columns start at 1.
	 */
	private void removeRecordColumn(int index) {
		recordTable.getColumns().remove(index);
	}

	private void editFieldSettings() {
		List<FieldDefinition> selected = getSelectedFields();
		// Acts only when exactly one field is checked.
		if (selected.size() == 1) {
			FieldDefinition fd = selected.get(0);
			TypedResultDialog<FieldSettingsDialogPane> dialogPane =
					new TypedResultDialog<FieldSettingsDialogPane>() {};
			final ObjectAttributeTypeGroup fieldType =
					getGroupFromLabel(fd.typeLabelProperty().get());
			final OperationParameters params = new OperationParameters();
			// The dialog gets every attribute type of the field's group, the current type as the
			// default and, for category groups, the current values.
			params.putParameter(ParameterKeyType.DATAMASTER_FIELD_STYLE
					.name(), ObjectAttributeTypeGroup.getTypesFromGroupType(fieldType));
			params.putParameter(ParameterKeyType.DATAMASTER_DEFAULT_FIELD_STYLE.name(),
					fd.getAttributeType());
			if (fieldType.equals(ObjectAttributeTypeGroup.CATEGORY) || fieldType.equals(
					ObjectAttributeTypeGroup.MULTICATEGORY)) {
				params.putParameter(ParameterKeyType.DATAMASTER_FIELD_VALUES.name(),
						fd.getCategories());
			}
			dialogPane.setData(params);
			Optional<?> result = dialogPane.showAndWait();
			// Only a result of 0 applies the dialog's choices.
			if (((Integer) result.get()).intValue() == 0) {
				fd.setAttributeType(((FieldSettingsDialogPane) dialogPane.getDialogPane()).getSelectedType());
				// Categories are replaced for every group, not just category groups.
				fd.setCategories(((FieldSettingsDialogPane) dialogPane.getDialogPane())
						.getCategoryValues());
				if (fieldType.equals(ObjectAttributeTypeGroup.CATEGORY) || fieldType
						.equals(ObjectAttributeTypeGroup.MULTICATEGORY)) {
					// On an existing data master, record values that left the category list are
					// dropped and the column is rebuilt.
					if (!newDataMaster) {
						pruneCategoryValues(fd);
					}
				}
				if (fieldType.equals(ObjectAttributeTypeGroup.DATE)) {
					// Date values are reset to now in the new type's format and the column is
					// rebuilt with the matching date, time or date-time cell.
					refreshDateCells(fd);
				}
			}
		}
	}

	private void changeFieldType(FieldDefinition fd, String newType) {

		ObjectAttributeTypeGroup oldFieldType =
				getGroupFromLabel(fd.typeLabelProperty().get());
		ObjectAttributeTypeGroup newFieldType =
				getGroupFromLabel(newType);

		// Does nothing when the new label maps to the same group, so choosing the current type
		// keeps values and settings.
		if (!newFieldType.equals(oldFieldType)) {
			fd.setTypeLabel(newType);
			// The attribute type becomes the first type of the new group.
			fd.setAttributeType(ObjectAttributeTypeGroup.getTypesFromGroupType(newFieldType).get(0));
			if (newFieldType.equals(ObjectAttributeTypeGroup.CATEGORY) ||
					newFieldType.equals(ObjectAttributeTypeGroup.MULTICATEGORY)) {
				// Category groups start with three sample values, held in a fixed-size list from
				// Arrays.asList.
				fd.setCategories(Arrays.asList("Value 1",
						"Value 2", "Value 3"));
			} else {
				fd.setCategories(new ArrayList<>());
			}

			// The settings button depends on the group, which has just changed.
			updateSettingsButton();
			// Values are recreated first, so each row holds the right value kind, a string or a
			// list, before the column is rebuilt with the matching cell factory.
			refreshRecordCells(fd);
			replaceFieldColumn(fd);
		}
	}

	/**
	 * Discards each row's old value for the field and puts a freshly seeded one in its place.
	 */
	private void refreshRecordCells(FieldDefinition fd) {
		if (!newDataMaster) {
			for (RecordRow row : recordTable.getItems()) {
				row.removeCell(fd);
				createRecordCell(row, fd);
			}
		}
	}

	/**
	 * Overwrites every row's value for the field with the current date or time in the field's
	 * format, then rebuilds the column.
	 */
	private void refreshDateCells(FieldDefinition fd) {
		if (!newDataMaster) {
			for (RecordRow row : recordTable.getItems()) {
				if (getGroupFromLabel(fd.typeLabelProperty().get()).equals(
						ObjectAttributeTypeGroup.DATE)) {
					fillCurrentDate(((SimpleStringProperty) row.getCell(fd)), fd);
				}
			}
			replaceFieldColumn(fd);
		}
	}

	/**
	 * DATE is written month/day/year with four year digits, DATE_TIME adds 24-hour hours and
	 * minutes after a space, TIME writes only hours and minutes; any other attribute type leaves
	 * the value as it is.
	 */
	private void fillCurrentDate(SimpleStringProperty val, FieldDefinition fd) {
		LocalDate date = null;
		LocalDateTime dateTime = null;
		LocalTime time = null;
		switch (fd.getAttributeType()) {
			case DATE:
				date = LocalDate.now();
				val.set(DateTimeFormatter.ofPattern("MM/dd/yyyy").format(date));
				break;
			case DATE_TIME:
				dateTime = LocalDateTime.now();
				val.set(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm").format(
						dateTime));
				break;
			case TIME:
				time = LocalTime.now();
				val.set(DateTimeFormatter.ofPattern("HH:mm").format(time));
				break;
		}
	}

	/**
	 * Keeps only record values that are still among the field's categories, then rebuilds the
	 * column.
	 */
	private void pruneCategoryValues(FieldDefinition fd) {
		for (RecordRow row : recordTable.getItems()) {
			List<String> categories = fd.getCategories();
			final ObjectAttributeTypeGroup fieldType =
					getGroupFromLabel(fd.typeLabelProperty().get());

			if (fieldType.equals(ObjectAttributeTypeGroup.MULTICATEGORY)) {
				// The list is filtered in place, so it must be mutable; with values A, B and
				// categories B, C it ends as B, order kept.
				SimpleObjectProperty<List<String>> data =
						(SimpleObjectProperty) row.getCell(fd);
				List<String> vals = data.get();
				List<String> unmodifiableVals = new ArrayList<>(vals);
				vals.clear();
				for (String s : unmodifiableVals) {
					if (categories.contains(s)) {
						vals.add(s);
					}
				}
			} else if (fieldType.equals(ObjectAttributeTypeGroup.CATEGORY)) {
				// A single value outside the categories is cleared to the empty string, which the
				// category cell offers as a choice.
				if (!categories.contains(((SimpleStringProperty) row.getCell(fd)).
						get())) {
					((SimpleStringProperty) row.getCell(fd)).set("");
				}
			}
		}

		// Rebuilt because each category cell copied the old category list when it was created.
		replaceFieldColumn(fd);
	}

	/**
	 * Field index plus 1 for the checkbox column; a field not in the list gives 0.
	 */
	private int getFieldColumnIndex(FieldDefinition fd) {
		return fieldTable.getItems().indexOf(fd) + 1;
	}

	/**
	 * Removes and re-adds the column at the same index so it picks up the field's current group,
	 * type and categories.
	 */
	private void replaceFieldColumn(FieldDefinition fd) {
		if (!newDataMaster) {
			int index = getFieldColumnIndex(fd);
			removeRecordColumn(index);
			addFieldColumn(fd, index);
		}
	}

	/**
	 * The field and, on an existing data master, its record column move; the first item stays at
	 * index 0.
	 */
	private void moveFieldUp() {
		List<FieldDefinition> selected = getSelectedFields();
		if (selected.size() == 1) {
			FieldDefinition fd = selected.get(0);
			int index = fieldTable.getItems().indexOf(fd);
			fieldTable.getItems().remove(fd);
			fieldTable.getItems().add(Math.max(0, index - 1), fd);
			if (recordTable != null) {
				// The new column index is read first, with the field already moved, and then the
				// column is taken from its old place index + 1. Example: fields a, b, c with c
				// moved up become a, c, b; column 3 is removed and put back at 2.
				recordTable.getColumns().add(getFieldColumnIndex(fd),
						recordTable.getColumns().remove(index + 1));
			}
		}
	}

	private void moveFieldDown() {
		List<FieldDefinition> selected = getSelectedFields();
		if (selected.size() == 1) {
			FieldDefinition fd = selected.get(0);
			int index = fieldTable.getItems().indexOf(fd);
			fieldTable.getItems().remove(fd);
			// The size is taken after removal, so the last field goes back to the end: with three
			// fields, index 2 is removed and re-added at min(2, 3) = 2.
			fieldTable.getItems().add(Math.min(fieldTable.getItems().size(), index + 1), fd);
			if (recordTable != null) {
				// As in moveFieldUp, the column leaves index + 1 and is inserted at the field's
				// new index plus 1.
				recordTable.getColumns().add(getFieldColumnIndex(fd),
						recordTable.getColumns().remove(index + 1));
			}
		}
	}

	/**
	 * Sends every record as a list of values in field order, together with the field names, to
	 * ExportRecordsAction and runs it at once.
	 */
	private void exportRecords() {
		List<String> fieldNames = new ArrayList<>();
		for (FieldDefinition fd : fieldTable.getItems()) {
			fieldNames.add(fd.nameProperty().get());
		}
		ExportRecordsAction action = new ExportRecordsAction();
		action.getParams().putParameter(ParameterKeyType.RECORDS_LIST.name(),
				buildRecordsData());
		action.getParams().putParameter(ParameterKeyType.FIELD_LIST.name(),
				fieldNames);
		action.executeNow();
	}

	/**
	 * Sends the field layout and the optional file to ImportRecordsAction and, on success, adds
	 * the rows it returns, clearing the existing ones first when it reports REPLACE.
	 */
	public void importRecords(@Nullable File file) {
		List<List<Object>> fieldsList = new ArrayList<>();

		// add the headers (for the collumns)
		for (FieldDefinition fd : fieldTable.getItems()) {
			// Each header is name, attribute type and categories, without the default value
			// buildFieldsData adds.
			List<Object> l = new ArrayList<>();
			l.add(fd.nameProperty().get());
			l.add(fd.getAttributeType());
			l.add(fd.getCategories());
			fieldsList.add(l);
		}

		ImportRecordsAction action = new ImportRecordsAction();
		// The same RECORDS_LIST key carries the field layout in and, after the run, the imported
		// rows out.
		action.getParams().putParameter(ParameterKeyType.RECORDS_LIST.name(),
				fieldsList);

		action.getParams().putParameter(ParameterKeyType.FILE.name(), file);

		if (action.executeNow().isOK()) {
			boolean replace = (boolean) action.getParams().getParameter(Boolean.class,
					ParameterKeyType.REPLACE.name());
			List<List<Object>> importedList =  (List<List<Object>>)
				action.getParams().getParameter(List.class, ParameterKeyType.RECORDS_LIST.name());
			if (replace) {
				recordTable.getItems().clear();
			}

			for (List<Object> record : importedList) {
				RecordRow rr = new RecordRow();
				rr.setSelected(false);

				// Values are read by position, so each imported record needs at least one value
				// per field, in field order.
				for (int i = 0; i < fieldTable.getItems().size(); i++) {
					FieldDefinition fd = fieldTable.getItems().get(i);
					ObservableValue val = createRecordCell(rr, fd);

					// A MULTICATEGORY value arrives as one string split on commas without
					// trimming: "A,B" gives A and B, "A, B" gives A and " B".
					if (getGroupFromLabel(fd.typeLabelProperty().get()).equals(ObjectAttributeTypeGroup
							.MULTICATEGORY)) {
						// mutable copy, the values are pruned in place later
						List<String> import_data = new ArrayList<>(
								Arrays.asList(((String) record.get(i)).split(",")));
						((SimpleObjectProperty) val).setValue(import_data);
					} else {
						((SimpleStringProperty) val).setValue((String) record.get(i));
					}
				}
				recordTable.getItems().add(rr);
			}

			// Opens the records tab, index 1, to show the result.
			tabPane.getSelectionModel().select(1);
		}
	}

	/**
	 * New row with one seeded value per field.
	 */
	private void addRecord() {
		RecordRow rr = new RecordRow();
		rr.setSelected(false);
		for (FieldDefinition fd : fieldTable.getItems()) {
			createRecordCell(rr, fd);
		}
		recordTable.getItems().add(rr);
	}

	/**
	 * Checked records in table order; empty, not null, when none are checked.
	 */
	private List<RecordRow> getSelectedRecords() {
		List<RecordRow> selected = new ArrayList<>();
		for (RecordRow rr : recordTable.getItems()) {
			final boolean b = recordSelectColumn.getCellData(rr);
			if (b) {
				selected.add(rr);
			}
		}
		return selected;
	}

	private void disableExtraRecordButtons() {
		for (int i = 1; i < recordButtons.size(); i++) {
			recordButtons.get(i).setDisable(true);
		}
	}

	/**
	 * Removes all checked rows, then disables up, down and delete until a new selection is made.
	 */
	private void deleteSelectedRecords() {
		List<RecordRow> rds = getSelectedRecords();
		recordTable.getItems().removeAll(rds);
		disableExtraRecordButtons();
	}

	private void moveRecordUp() {
		List<RecordRow> selected = getSelectedRecords();
		if (selected.size() == 1) {
			RecordRow rd = selected.get(0);
			int index = recordTable.getItems().indexOf(rd);
			recordTable.getItems().remove(rd);
			recordTable.getItems().add(Math.max(0, index - 1), rd);
			// The checkbox is set again at the row's new index; the first row stays at 0.
			recordSelectColumn.setRowSelected(true, Math.max(0, index - 1));
		}
	}

	private void moveRecordDown() {
		List<RecordRow> selected = getSelectedRecords();
		if (selected.size() == 1) {
			RecordRow rd = selected.get(0);
			int index = recordTable.getItems().indexOf(rd);
			recordTable.getItems().remove(rd);
			recordTable.getItems().add(
					Math.min(recordTable.getItems().size(), index + 1), rd);
			// Checked at the row's actual new index, so the check follows the row even when it was
			// already last.
			recordSelectColumn.setRowSelected(true, recordTable.getItems().indexOf(rd));
		}
	}

	/**
	 * Field entries hold name, attribute type, categories and default value, the layout postBuild
	 * reads from FIELD_LIST; records go out only when a records table exists.
	 */
	@Override
	public OperationParameters createEmptyData() {
		OperationParameters map = super.createEmptyData();
		// name
		map.putParameter(ParameterKeyType.NAME.name(),
				nameField.getText());
		map.putParameter(ParameterKeyType.FIELD_LIST.name(),
				buildFieldsData());

		if (!newDataMaster) {
			map.putParameter(ParameterKeyType.RECORDS_LIST.name(),
					buildRecordsData());
		}
		return map;
	}

	@Override
	public void validate(ValidationResult result) {
		super.validate(result);

		// Earlier error marks are cleared first, so only the current result is highlighted.
		nameField.getStyleClass().remove("error");
		fieldTable.getStyleClass().remove("error");

		// Both marked controls are on the properties tab, so it is brought forward; a NAME error
		// is shown in preference to a FIELD_LIST error, and only one message appears.
		if (!result.isValid()) {
			((SingleSelectionModel) tabPane.selectionModelProperty().getValue()).
					select(0);
			if (result.getError(ParameterKeyType.NAME
					.name()) != null) {
				nameField.getStyleClass().add("error");
				showError(ErrorMessages
						.getMessage(result.getErrorAs(String.class,
						ParameterKeyType.NAME.name())));
			} else if (result.getError(ParameterKeyType.FIELD_LIST
					.name()) != null) {
				fieldTable.getStyleClass().add("error");
				showError(ErrorMessages
						.getMessage(result.getErrorAs(String.class,
						ParameterKeyType.FIELD_LIST.name())));
			}
		}
	}

	@Override
	public void addBodyContent() {
		super.setTitleText(Messages.getMessage("EditDataMasterDialogPane.title"));
	}

	/**
	 * Inverse of getGroupFromLabel for the six groups; any other group gets the text label.
	 */
	private String getLabelForGroup(ObjectAttributeTypeGroup group) {
		String ret = "";
		switch (group) {
			case TEXT:
				ret = Messages.getMessage("EditDataMasterDialogPane.typeText");
				break;
			case DATE:
				ret = Messages.getMessage("EditDataMasterDialogPane.typeDate");
				break;
			case CATEGORY:
				ret = Messages.getMessage("EditDataMasterDialogPane.typeCategory");
				break;
			case BOOLEAN:
				ret = Messages.getMessage("EditDataMasterDialogPane.typeBoolean");
				break;
			case FILE:
				ret = Messages.getMessage("EditDataMasterDialogPane.typeFile");
				break;
			case MULTICATEGORY:
				ret = Messages.getMessage("EditDataMasterDialogPane.typeMulticategory");
				break;
			// default to text
			default:
				ret = Messages.getMessage("EditDataMasterDialogPane.typeText");
				break;
		}
		return ret;
	}

	/**
	 * Matches the label against the localized type labels; anything else, the empty label of a
	 * fresh FieldDefinition included, counts as TEXT.
	 */
	private ObjectAttributeTypeGroup getGroupFromLabel(String label) {
		if (label.equals(Messages.getMessage("EditDataMasterDialogPane.typeText"))) {
			return ObjectAttributeTypeGroup.TEXT;
		}
		if (label.equals(Messages.getMessage("EditDataMasterDialogPane.typeDate"))) {
			return ObjectAttributeTypeGroup.DATE;
		}
		if (label.equals(Messages.getMessage("EditDataMasterDialogPane.typeCategory"))) {
			return ObjectAttributeTypeGroup.CATEGORY;
		}
		if (label.equals(Messages.getMessage("EditDataMasterDialogPane.typeBoolean"))) {
			return ObjectAttributeTypeGroup.BOOLEAN;
		}
		if (label.equals(Messages.getMessage("EditDataMasterDialogPane.typeFile"))) {
			return ObjectAttributeTypeGroup.FILE;
		}
		if (label.equals(Messages.getMessage("EditDataMasterDialogPane.typeMulticategory"))) {
			return ObjectAttributeTypeGroup.MULTICATEGORY;
		}
		return ObjectAttributeTypeGroup.TEXT;
	}

	/**
	 * Each entry is name, attribute type, categories and default value, in field order.
	 */
	private List<List<Object>> buildFieldsData() {
		List<List<Object>> fields = new ArrayList<>();
		for (FieldDefinition fd : fieldTable.getItems()) {
			List<Object> l = new ArrayList<>();
			l.add(fd.nameProperty().get());
			l.add(fd.getAttributeType());
			l.add(fd.getCategories());
			l.add(fd.defaultValueProperty().get());
			fields.add(l);
		}
		return fields;
	}

	/**
	 * One list per record with one value per field in field order: a list of strings for
	 * MULTICATEGORY fields, a string otherwise.
	 */
	private List<List<Object>> buildRecordsData() {
		List<List<Object>> records = new ArrayList<>();
		for (RecordRow rd : recordTable.getItems()) {
			List<Object> l = new ArrayList<>();
			for (FieldDefinition fd : fieldTable.getItems()) {
				if (getGroupFromLabel(fd.typeLabelProperty().get()).equals(ObjectAttributeTypeGroup.MULTICATEGORY)) {
					l.add(((SimpleObjectProperty<List<String>>) rd
							.getCell(fd)).get());
				} else {
					l.add(((SimpleStringProperty) rd.getCell(fd)).get());
				}
			}
			records.add(l);
		}

		return records;
	}

	@Override
	public void setData(OperationParameters map) {
		dataMasterName = map.getParameter(String.class,
				ParameterKeyType.NAME.name());
		fieldInit = (List<List<Object>>) map.getParameter(List.class,
				ParameterKeyType.FIELD_LIST.name());
		recordInit = (List<List<Object>>) map.getParameter(List.class,
				ParameterKeyType.RECORDS_LIST.name());
		// True when NEW_DATAMASTER has no value at all.
		newDataMaster = map.getValue(
				ParameterKeyType.NEW_DATAMASTER.name()) == null;
		// VIEW_RECORDS is read only when the map holds more than one entry.
		if (map.getEntries().size() > 1) {
			viewRecords = (Boolean) map.getValue(ParameterKeyType.VIEW_RECORDS.name());
		}

	}

	@Override
	protected void postBuild() {
		if (dataMasterName != null) {
			nameField.setText(dataMasterName);
		}

		// Each field's label is derived from the group of its stored attribute type, so label and
		// type agree; addFieldColumn then uses recordTable, which exists only when the records tab
		// was built.
		if (fieldInit != null) {
			for (List<Object> init : fieldInit) {
				FieldDefinition fd = new FieldDefinition();
				fd.setSelected(false);
				fd.setName((String) init.get(0));
				fd.setTypeLabel(getLabelForGroup(
						ObjectAttributeTypeGroup.getGroupTypeFromType(
								(ObjectAttributeType) init.get(1))));
				fd.setAttributeType((ObjectAttributeType) init.get(1));
				fd.setCategories((List<String>) init.get(2));
				fd.setDefaultValue((String) init.get(3));
				fieldTable.getItems().add(fd);
				addFieldColumn(fd, -1);
			}
		}

		if (recordInit != null) {
			for (List<Object> init : recordInit) {
				RecordRow rr = new RecordRow();
				rr.setSelected(false);
				// Stored value i belongs to field i; MULTICATEGORY values are stored lists, all
				// others strings.
				for (int i = 0; i < fieldTable.getItems().size(); i++) {
					FieldDefinition fd = fieldTable.getItems().get(i);
					ObservableValue val = createRecordCell(rr, fd);
					if (getGroupFromLabel(fd.typeLabelProperty().get()).equals(ObjectAttributeTypeGroup.MULTICATEGORY)) {
						((SimpleObjectProperty<List<String>>) val).setValue((List<String>) init.get(i));
					} else {
						((SimpleStringProperty) val).setValue((String) init.get(i));
					}
				}
				recordTable.getItems().add(rr);
			}
		}
	}

	/**
	 * Makes the pane's minimum size (flag 1) and maximum size (flag 2) follow its preferred size.
	 */
	private void setMinMaxPrefSizes(int flags) {
		if ((flags & 1) != 0) {
			setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
		}
		if ((flags & 2) != 0) {
			setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
		}
	}

	/**
	 * One record: a value per field, keyed by the FieldDefinition object itself. Values are
	 * SimpleStringProperty except for MULTICATEGORY fields, which hold a SimpleObjectProperty of a
	 * string list; callers cast by the field's group, so a value has to be recreated whenever that
	 * group changes.
	 */
	class RecordRow implements TableRow {

		private RecordRow() {
		}

		/**
		 * Starts checked; every place in the pane that creates a row sets it to false.
		 */
		SimpleBooleanProperty selected = new SimpleBooleanProperty(true);

		HashMap<FieldDefinition, ObservableValue> cells = new HashMap<>();

		public SimpleBooleanProperty selectedProperty() {
			return selected;
		}

		public void setSelected(boolean sel) {
			selected.set(sel);
		}

		/**
		 * Replaces any earlier value for the field; the kind of value follows the field's group at
		 * the time of the call.
		 */
		public ObservableValue createCellValue(FieldDefinition fieldDefinition) {
			ObservableValue val;
			if (getGroupFromLabel(fieldDefinition.typeLabelProperty().get())
					.equals(ObjectAttributeTypeGroup.MULTICATEGORY)) {
				val = new SimpleObjectProperty(new ArrayList<String>());
			} else {
				val = new SimpleStringProperty("");
			}
			cells.put(fieldDefinition, val);
			return val;
		}

		public void removeCell(FieldDefinition fieldDefinition) {
			cells.remove(fieldDefinition);
		}

		/**
		 * Null when no value has been created for the field.
		 */
		public ObservableValue getCell(FieldDefinition fieldDefinition) {
			return cells.get(fieldDefinition);
		}
	}

	/**
	 * One row of the field table. typeLabel is the localized group label the table shows and
	 * edits, attributeType the finer type within that group; changeFieldType and postBuild keep
	 * the two consistent.
	 */
	class FieldDefinition implements TableRow {

		private FieldDefinition() {
		}

		/**
		 * Starts checked; the pane sets it to false when it creates a field.
		 */
		SimpleBooleanProperty selected = new SimpleBooleanProperty(true);

		SimpleStringProperty name = new SimpleStringProperty("");

		SimpleStringProperty typeLabel = new SimpleStringProperty("");

		ObjectAttributeType attributeType = ObjectAttributeType.TEXT;

		/**
		 * setCategories stores the given list itself, so changeFieldType's fixed-size sample list
		 * can end up here.
		 */
		List<String> categories = new ArrayList<>();

		/**
		 * Set from the stored field list and sent back by buildFieldsData; nothing in the pane
		 * edits it.
		 */
		SimpleStringProperty defaultValue = new SimpleStringProperty("");

		public SimpleBooleanProperty selectedProperty() {
			return selected;
		}

		public void setSelected(boolean sel) {
			selected.set(sel);
		}

		public SimpleStringProperty nameProperty() {
			return name;
		}

		public void setName(String val) {
			name.set(val);
		}

		public SimpleStringProperty typeLabelProperty() {
			return typeLabel;
		}

		public void setTypeLabel(String val) {
			typeLabel.set(val);
		}

		public ObjectAttributeType getAttributeType() {
			return attributeType;
		}

		public void setAttributeType(ObjectAttributeType type) {
			attributeType = type;
		}

		public SimpleStringProperty defaultValueProperty() {
			return defaultValue;
		}

		public void setDefaultValue(String val) {
			defaultValue.set(val);
		}

		public List<String> getCategories() {
			return categories;
		}

		public void setCategories(List<String> values) {
			categories = values;
		}
	}
}
