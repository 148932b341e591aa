package com.synezo.evc.gui.main.dialogs.dataview;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.DualListPane;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.gui.datamaster.DataMasterCreateOperation;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Defines the dialog to select the data master that is going to be related to a new data view instance
 * and the data fields of that data master that are going to be displayed. A new data master can also be
 * created from the dialog. The type of the new data viewer (type) is used to configure the title of the dialog.
 * 
 */
public class NewDataViewDialogPane extends OperationDialogPane {

	/** The combo box to select the data master for the new viewer. */
	private PComboBox<BusinessObject> dataMasterCombo;

	/** The link to create new data master. */
	private LinkLabel newDataMasterLink;

	/** The pane to select the data fields of the data master that are to be displayed in the UI. */
	private DualListPane dataFieldSelector;

	/** The current project model. */
	private EVCProjectModel project;

	/** The type of the viewer (datalist or datagrid). */
	private String viewType;

	/**
	 * Constructor.
	 */
	public NewDataViewDialogPane() {
		super();
		setWidth2(598.0);
	}

	/**
	 * Create the body content for the pane.
	 * 
	 * @param body the parent VBox to add the child nodes to
	 * @return the grid pane holding the data master and data field controls
	 */
	@Override
	public PGridPane addGridPane(VBox body) {

		PGridPane grid = super.addGridPane(body);

		// Three columns: the label, the data master combo and the new data master link.
		grid.setColumns(3);
		grid.setFlexibleColumn(1);
		grid.setFlexibleRow(2); // The row that has the dual list pane field selection
		grid.setFirstColumnWidth(98);

		// The data master controls
		PLabel dmLabel = ComponentFactory.create(PLabel.class);
		dmLabel.setText(Messages.getMessage("NewDataViewDialogPane.dataMaster"));
		dataMasterCombo = ComponentFactory.create(PComboBox.class);
		newDataMasterLink = ComponentFactory.create(LinkLabel.class);
		newDataMasterLink.setText(Messages.getMessage("NewDataViewDialogPane.newDataMaster"));
		// Creates a data master named uniquely from the default name plus " 1" in the current
		// project. The combo changes only when the command reports OK, so a cancelled or failed
		// creation leaves the list and selection as they were.
		newDataMasterLink.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

			// Run the data master creation operation
			DataMasterCreateOperation operation = new DataMasterCreateOperation(Application.instance.getEditorManager().getProject());
			operation.getSettings().put(ParameterKeyType.NAME.name(), ComponentNameUtils.uniqueName(
					Application.instance.getEditorManager().getProject(),
					Messages.getMessage("GraphawareUIName.dataMaster") + " 1",
					IModelComponent.ModelComponentType.BUSINESSOBJECT));
			operation.setInteractive(true);
			ActionStatus actionStatus = Application.instance.getCommandStack()
					.execute(new CompoundCommand(operation));

			if (actionStatus.matches(ActionStatus.OK)) {
				// The new master is appended, not inserted in order, so the combo is no longer
				// sorted by name. It must be in the items before it is selected. Selecting it
				// fires the value listener, which reloads the field lists.
				dataMasterCombo.getItems().add(operation.getDataMaster());
				dataMasterCombo.getSelectionModel().select(operation.getDataMaster());
			}
		});

		// Margins around the new data master link within the grid
		PGridPane.setMargin(newDataMasterLink, new Insets(0, 25, 0, 15));

		// Add to grid
		grid.addAll(dmLabel, dataMasterCombo, newDataMasterLink);

		// The data fields controls
		PLabel fieldSelectorLabel = ComponentFactory.create(PLabel.class);
		fieldSelectorLabel.setText(Messages.getMessage("NewDataViewDialogPane.dataField"));
		PGridPane.setMargin(fieldSelectorLabel, new Insets(0, 0, 77, 0));


		dataFieldSelector = ComponentFactory.create(DualListPane.class);

		// Add to grid
		grid.addAll(fieldSelectorLabel, dataFieldSelector);

		return grid;
	}

	/**
	 * Sets the context parameters required to initialize the operation.
	 *
	 * @param data a data container holding the context data
	 */
	@Override
	public void setData(OperationParameters data) {

		// The project comes from the workspace, not from the data. It is needed later by postBuild
		// and by the combo converter.
		project = Application.instance.getEditorManager().getProject();

		// Get type of data viewer
		this.viewType = data.getAs(String.class, ParameterKeyType.TYPE.name());
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see
	 * com.synezo.evc.gui.main.dialogs.OperationDialogPane#createEmptyData()
	 */
	@Override
	public OperationParameters createEmptyData() {

		OperationParameters result = super.createEmptyData();

		// The selected master is null when the project has no data masters. VALUE is a new list
		// holding the chosen fields in their displayed order.
		result.put(ParameterKeyType.DATAMASTER.name(), dataMasterCombo.getSelectionModel().getSelectedItem());
		result.put(ParameterKeyType.VALUE.name(),
				dataFieldSelector.getTargetList().getItems().stream().collect(Collectors.toList()));

		return result;
	}

	/**
	 * Add the content for the specific dialog.
	 */
	@Override
	public void addBodyContent() {

		// The dialog title is different for the different type of data viewer
		if (viewType.equals("datalist")) {
			super.setTitleText(Messages.getMessage("NewDataViewDialogPane.title.dataList"));
		} else {

			// DataGrid
			super.setTitleText(Messages.getMessage("NewDataViewDialogPane.title.dataGrid"));
		}
	}

	/**
	 * Any configuration that must be done after construction time.
	 * For example, initializing the editor state.
	 */
	@Override
	protected void postBuild() {

		// List of data masters available from which the data master and the data fields are selected.
		// The list is displayed sorted by name
		List<BusinessObject> dataMasters = new ArrayList<>(project.getBusinessObjects());
		// String.compareTo is case-sensitive, so upper-case names sort before lower-case ones.
		dataMasters.sort((dm1, dm2) -> dm1.getName().compareTo(dm2.getName()));
		dataMasterCombo.setItems(FXCollections.observableArrayList(dataMasters));

		// Add a change listener to reload the data fields of the data master selected in the combo
		dataMasterCombo.valueProperty().addListener((observable, oldValue, newValue) -> {

			// Config data/field editor
			dataFieldSelector.getTargetList().setItems(FXCollections.observableArrayList());
			dataFieldSelector.getSourceList().setItems(FXCollections.observableArrayList(newValue.getFields()));
			dataFieldSelector.updateButtonStates();
		});

		// The first data master is the default value selected in the data master combo
		dataMasterCombo.getSelectionModel().select(0);

		// Converter to convert from data master object to a String (data master name) and vice versa to display in
		// the combo
		dataMasterCombo.setConverter(new StringConverter<BusinessObject>() {

			@Override
			public String toString(BusinessObject object) {
				return object.getName();
			}

			@Override
			public BusinessObject fromString(String string) {
				// Names are resolved back through the project, so the text must match a data
				// master's name.
				return project.getBusinessObjects().stream().filter(b -> b.getName().equals(string))
						.findFirst().orElse(null);
			}
		});
	}

	/**
	 * Validates the data in the dialog, keeping the superclass behaviour.
	 * 
	 * @param result the validation result information
	 */
	@Override
	public void validate(ValidationResult result) {

		super.validate(result);

		// The error style is cleared on every validation and added back only while VALUE still
		// fails. Without this, a corrected selection would keep the old highlight.
		dataFieldSelector.getTargetList().getStyleClass().remove("error");

		// Show any error messages
		if (!result.isValid() && result.get(ParameterKeyType.VALUE.name()) != null) {

			dataFieldSelector.getTargetList().getStyleClass().add("error");

			showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.VALUE.name())));
		}
	}
}
