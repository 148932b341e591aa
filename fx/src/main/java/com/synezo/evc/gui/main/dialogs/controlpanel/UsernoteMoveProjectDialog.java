/*
 * Shows a dialog for moving a project into a folder, with a searchable folder table, an inline
 * new-folder field and an OK button. setData must run first, because addGridPane reads
 * selectedProject and folders to build the title and fill the table. postBuild then selects the
 * row of the folder that currently holds the project, which leaves OK disabled until another
 * folder is chosen. The list "folders" is the unfiltered source for both the search filter and the
 * rebuild after a folder is created. createEmptyData returns the selected row's folder as the
 * result.
 */
package com.synezo.evc.gui.main.dialogs.controlpanel;

import static com.synezo.evc.gui.ComponentFactory.create;
import static com.synezo.evc.gui.main.messages.Messages.getMessage;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.controlpanel.folder.NewFolderAction;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.ControlUtils;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pfilter.SearchFilterBox;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.FolderTable;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.model.UsernoteProject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.animation.Animation;
import javafx.animation.RotateTransition;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class UsernoteMoveProjectDialog extends OperationDialogPane {
	public static final String ID = "UsernoteMoveProjectDialogPane";

	public static final String FOLDERS_TABLE_STYLE = "folders-table";
	public static final String NEW_FOLDER_BOX_STYLE = "new-folder-box";
	public static final String NAME_LABEL_STYLE = "name-label";


	private FolderTable<FolderRow> folderTable;
	private BaseTextField newFolderNameField;
	private HBox newFolderBox;
	private PButton okButton;
	private RotateTransition loadingAnimation;
	private Icon loadingIcon;

	/**
	 * Holds every folder row in sorted order, while the table's items may be a filtered subset.
	 * This list is replaced wholesale when a new folder is created.
	 */
	private List<FolderRow> folders;

	
	private TeamworkPrototype selectedProject;
	private SearchFilterBox searchField;

	
	public UsernoteMoveProjectDialog() {
		setPrefSize(450, 450);
	}


	@Override
	public PGridPane addGridPane(VBox initialContainer) {
		PGridPane mainContainer = super.addGridPane(initialContainer);
		VBox.setMargin(mainContainer, new Insets(12, 20, 1, 20));
		mainContainer.setVgap(7);

		VBox listBox = create(VBox.class);

		//============= title ========================
		HBox titleBox = create(HBox.class);		
		titleBox.setMinHeight(27);
		titleBox.setAlignment(Pos.CENTER_LEFT);
		HBox.setHgrow(titleBox, Priority.ALWAYS);
		titleBox.setSpacing(2);
		PLabel movingLabel = create(PLabel.class);
		movingLabel.setText(getMessage("UsernoteMovePrototypeDialogPane.moving.1"));

		HBox nameBox = create(HBox.class);
		nameBox.setAlignment(Pos.CENTER_LEFT);
		
		PLabel nameLabel = create(PLabel.class);
		// The opening quote is placed in the width-limited label and the closing quote in
		// quoteLabel2. When a long name is clipped at 250 pixels, the closing quote still shows
		// after it.
		nameLabel.setText("\"" + selectedProject.getName());
		nameLabel.getStyleClass().add(NAME_LABEL_STYLE);
		nameLabel.setMaxWidth(250);
		nameLabel.setWrapText(false);
		
		PLabel quoteLabel2 = create(PLabel.class);
	 	quoteLabel2.setText("\"");
		quoteLabel2.getStyleClass().add(NAME_LABEL_STYLE);
		
		nameBox.getChildren().addAll(nameLabel, quoteLabel2);
		
		PLabel movingSuffixLabel = create(PLabel.class);
		movingSuffixLabel.setText(getMessage("UsernoteMovePrototypeDialogPane.moving.2"));
		
		HBox searchBox = create(HBox.class);
		searchBox.setAlignment(Pos.CENTER_RIGHT);
		HBox.setHgrow(searchBox, Priority.ALWAYS);
		searchField =  create(SearchFilterBox.class);		
		searchField.setPrefWidth(25);		
		searchField.setPlaceholder(getMessage("ControlPanel.searchByProject"));		
		searchField.textProperty().addListener((observable, oldValue, newValue) -> filterFolders(newValue));
		// When the search box opens, it widens from 25 to 180 pixels and the name label shrinks
		// from 250 to 100, so the title row keeps its width.
		searchField.openProperty().addListener((observable, oldValue, newValue) -> {
										nameLabel.setMaxWidth(newValue? 100 : 250);
										searchField.setPrefWidth(newValue? 180 : 25);
									}
								);
		NodeThemes.setVisibleManaged(searchField, false);			
		searchBox.getChildren().add(searchField);
		titleBox.getChildren().addAll(movingLabel, nameBox, movingSuffixLabel, searchBox);
		
		
		
		VBox folderBox = create(VBox.class);
		createNewFolderBox();
		folderTable = createFolderTable();
		folderTable.setPrefWidth(405);
		// The table gets a copy of folders, so later clear and addAll calls on the table's items
		// leave the source list untouched.
		folderTable.setItems(FXCollections.observableList(new ArrayList<>(folders)));

		folderBox.getChildren().addAll(newFolderBox, folderTable);
		
		NodeThemes.setVisibleManaged(newFolderBox, false);
		
		listBox.getChildren().addAll(titleBox);	
		mainContainer.addAll(listBox, folderBox);
		return mainContainer;
	}


	/**
	 * Matches the search text as a case-insensitive substring of each row's display name. For
	 * example, "doc" keeps "Docs" and "My Documents". The root row is matched against its
	 * localized label, not the folder's own name. An empty string keeps every row.
	 */
	private void filterFolders(String newValue) {
		List<FolderRow> folderRows = folders.stream().filter(folder -> folder.nameProperty().get().toLowerCase().contains(newValue.toLowerCase())).collect(Collectors.toList()); 
		folderTable.getItems().clear();
		folderTable.getItems().addAll(folderRows);
	}

	
	private void createNewFolderBox() {
		newFolderBox = create(HBox.class);
		newFolderBox.getStyleClass().add(NEW_FOLDER_BOX_STYLE);
		newFolderBox.setPadding(new Insets(0, 2, 0, 8));
		newFolderBox.setSpacing(7);
		newFolderBox.setPrefSize(350, 31.5);
		newFolderBox.setMinHeight(31.5);
		newFolderBox.setAlignment(Pos.CENTER_LEFT);

		Icon icon = ComponentFactory.create(Icon.class);
		icon.setIcon(ImageResources.MOVE_TO_FOLDER_ICON.getResourceName());
		icon.setIconSize(18, 18);

		newFolderNameField = create(BaseTextField.class);
		HBox.setHgrow(newFolderNameField, Priority.ALWAYS);
		bindNewFolderField(newFolderNameField);

		
		// --------- creating loading animation for new folder field
		String customLoadingImage = ImageResources.CONTROL_PANEL_LOADING_IMAGE.getResourceName();
		loadingIcon = create(Icon.class);
		loadingIcon.setIcon(customLoadingImage);
		loadingIcon.setIconSize(15, 15);
		NodeThemes.setVisibleManaged(loadingIcon, false);			
		loadingAnimation = new RotateTransition(Duration.millis(2000), loadingIcon);
		loadingAnimation.setByAngle(360);
		loadingAnimation.setCycleCount(Animation.INDEFINITE);		
		
		newFolderBox.getChildren().addAll(icon, newFolderNameField, loadingIcon);
	}


	private void bindNewFolderField(BaseTextField field) {

		// When the field loses focus, the new-folder box is hidden, so clicking elsewhere cancels
		// the entry. While the field has focus, the table's top border is made transparent so that
		// it joins the box above it.
		field.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if(!newValue)
				NodeThemes.setVisibleManaged(newFolderBox, false);
			if(newValue)
				folderTable.getStyleClass().add("top-border-transparent");
			else
				folderTable.getStyleClass().remove("top-border-transparent");
			
		});

		
		field.setOnAction(event -> {
			// Pressing Enter in a hidden field does nothing.
			if (!field.isVisible()) return;
		
			NewFolderAction op = new NewFolderAction();
			op.setEnabled(false);			

			OperationParameters parameters = new OperationParameters();
			parameters.put(ParameterKeyType.NAME.name(), newFolderNameField.getText());

			op.mergeParams(parameters);



			// The name is checked before anything runs. If it is invalid, validate marks the box
			// with the error style and shows the message, and nothing is executed.
			ValidationResult result = op.createOperation(parameters);
			if (!result.isValid()) {
				validate(result);
				return;
			}
			newFolderBox.getStyleClass().remove("error");



			// The first callback disables the field and starts the spinning icon. The second
			// receives the status, always undoes that, and changes the list only on success.
			op.executeAsync(
					() -> {
						newFolderNameField.setDisable(true);						
						loadingAnimation.playFromStart();
						NodeThemes.setVisibleManaged(loadingIcon, true);
					},
					status -> {
						newFolderNameField.setDisable(false);
						loadingAnimation.stop();						
						NodeThemes.setVisibleManaged(loadingIcon, false);
						if (status.isOK()) {							
							// On success, rows are rebuilt from the old folders plus the new one
							// and then re-sorted. The new folder's row is found by identity, so
							// that it can be scrolled to and selected. Clearing the search text
							// afterwards makes the table show the full rebuilt list.
							List<UsernoteProject> folderList = folders.stream().map(row -> row.getFolder()).collect(Collectors.toList());
							folderList.add(op.getFolder());
							folders = new ArrayList<>();

							sortFolders(folderList);
							FolderRow selectedRow = null;
							for(UsernoteProject project: folderList) {
								FolderRow row = new FolderRow(project, project.isLocked(), project.getId().equals(selectedProject.getProject().getId()));
								folders.add(row);
								if(project == op.getFolder())
									selectedRow = row;
							}
							this.folderTable.getItems().clear();
							this.folderTable.getItems().addAll(folders);
							if(selectedRow != null) {
								this.folderTable.scrollTo(selectedRow);
								this.folderTable.getSelectionModel().select(selectedRow);
							}
							
					 
							NodeThemes.setVisibleManaged(newFolderBox, false);
							newFolderNameField.setText("");
							searchField.setText("");
						}
				});

			op.executeNow();


		});
	}


	private FolderTable<FolderRow> createFolderTable() {
		FolderTable<FolderRow> table = create(FolderTable.class);
		table.getStyleClass().add(FOLDERS_TABLE_STYLE);
		// Both columns read the row's name property. The icon cell uses that value only to trigger
		// updates and draws its image from the row.
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		table.setHeaderVisible(false);
		table.setEditable(false);
		TableColumn<FolderRow, String> iconColumn = create(TableColumn.class);
		iconColumn.setCellValueFactory((cellData) -> cellData.getValue().nameProperty());
		iconColumn.setPrefWidth(22);
		iconColumn.setMaxWidth(22);
		iconColumn.setCellFactory(given -> new FolderIconCell(this));
		TableColumn<FolderRow, String> nameColumn = (TableColumn<FolderRow, String>) create(TableColumn.class);
		nameColumn.setCellValueFactory((cellData) -> cellData.getValue().nameProperty());
		nameColumn.setCellFactory(given -> new FolderNameCell(this));

		table.getColumns().addAll(iconColumn, nameColumn);
		return table;
	}

	@Override
	protected void postBuild() {
		super.postBuild();
		// OK stays disabled while nothing is selected or while the selected folder already holds
		// the project, so the project cannot be "moved" to where it already is.
		folderTable.getSelectionModel().selectedItemProperty().addListener(((observable, oldValue, newValue) -> {
			okButton.setDisable(newValue == null || newValue.isCurrent());
		}));
		// Requires one row marked current by setData. If there is none, findFirst().get() throws
		// NoSuchElementException.
		folderTable.getSelectionModel().select(folders.stream().filter(row -> row.isCurrent()).findFirst().get());
	}	
	
	/**
	 * Pressing New Folder again while the box is open changes nothing. When the box opens, focus
	 * goes to the field, and the focus listener then hides the box again once the focus moves
	 * away.
	 */
	private EventHandler<ActionEvent> createNewFolderHandler() {
		return event -> {
			if (!newFolderBox.isVisible()) {
				NodeThemes.setVisibleManaged(newFolderBox, true);
				newFolderNameField.requestFocus();
			}
		};
	}


	@Override
	public void addBodyContent() {
		super.setTitleText(getMessage("UsernoteMovePrototypeDialogPane.title"));
	}



	@Override
	public HBox createButtonBar(VBox initialContainer) {
		HBox buttonBarHBox = super.createButtonBar(initialContainer);
		buttonBarHBox.setAlignment(Pos.CENTER_LEFT);		
		PButton newFolderButton = create(PButton.class);
		newFolderButton.setText(getMessage("UsernoteMovePrototypeDialogPane.newFolder"));
		newFolderButton.setMinWidth(85);
		newFolderButton.setPadding(new Insets(5, 8, 5, 8));
		newFolderButton.setButtonStyle(ButtonStyleClass.LOW);
		newFolderButton.setOnAction(createNewFolderHandler());				
		Region spacer = new Region();
		HBox.setHgrow(spacer, Priority.ALWAYS);		
		// Inserting at index 0 and then 1 puts the New Folder button at the far left. The growing
		// spacer pushes the buttons that the superclass added to the right.
		buttonBarHBox.getChildren().add(0, newFolderButton);		
		buttonBarHBox.getChildren().add(1, spacer);
		return buttonBarHBox;
	}
	
	@Override
	public void addDefaultButtons(HBox buttonsBox) {
		 this.okButton = addButton(buttonsBox, 0, getMessage("GenericButton.OK"), true, PButton.class);

	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters data = super.createEmptyData();
		// Reads the table's selected row, so a row must be selected. The folder is returned under
		// the SELECTED_PROJECT key.
		FolderRow selectedFolder = folderTable.getSelectionModel().getSelectedItem();		
		data.put(ParameterKeyType.SELECTED_PROJECT.name(), selectedFolder.getFolder());
		return data;
	}


	@Override
	public void setData(OperationParameters o) {
		// The same SELECTED_PROJECT key is used on input for the project being moved and on output
		// for the chosen folder. A folder is marked current when its id equals the id of the
		// project inside selectedProject.
		selectedProject = o.get(TeamworkPrototype.class, ParameterKeyType.SELECTED_PROJECT.name());
		List<UsernoteProject> folderList = o.get(List.class, ParameterKeyType.LIST.name());		
		folders = new ArrayList<>();
		sortFolders(folderList);
		for(UsernoteProject project: folderList) {
				folders.add(new FolderRow(project, project.isLocked(), project.getId().equals(selectedProject.getProject().getId())));
		}
		

	}
	
	// Locked (root) folder first, the rest by name ignoring case
	public void sortFolders(List<UsernoteProject> folderList) {
		// A worked example: the folders "b", "A" and a locked folder sort to the locked folder,
		// "A", "b". The locked folder is the one that setData and the rebuild mark as root.
		folderList.sort((a, b) -> {
				if(a.isLocked())
					return -1;
				else if(b.isLocked())
					return 1;
				else
					return a.getName().toLowerCase().compareTo(b.getName().toLowerCase());
			});		
	}	


	@Override
	public void validate(ValidationResult result) {
		super.validate(result);
		// The error class is removed first, so repeated failures add it only once and a passing
		// check clears it. The message shown is looked up from the NAME entry of the result.
		newFolderBox.getStyleClass().remove("error");
		if (!result.isValid()) {
			newFolderBox.getStyleClass().add("error");
			showError(ErrorMessages.getMessage(result.getTyped(String.class, ParameterKeyType.NAME.name())));
		}


	}

	/**
	 * One table row per folder. When root is set, the display name is the localized root label
	 * instead of the folder's name. The current flag marks the folder that already holds the
	 * project being moved.
	 */
	class FolderRow {
		private UsernoteProject folder;
		private SimpleStringProperty name;
		Boolean root;
		private Boolean current;
		
		public FolderRow(UsernoteProject folder, Boolean root, Boolean current) {
			this.folder = folder;
			this.name = new SimpleStringProperty(root? getMessage("UsernoteMovePrototypeDialogPane.root"): folder.getName());
			this.root = root;
			this.current = current;
		}
		public UsernoteProject getFolder() {
			return folder;
		}
		public SimpleStringProperty nameProperty() {
			return name;
		}
		public Boolean isRoot() {
			return root;
		}	
        public Boolean isCurrent() {
			return current;
		}
	}

	

}
