package com.synezo.usernote.dialogs;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plabel.WrappingLabel;
import com.synezo.pcontrols.ptable.FolderTable;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.model.UsernoteUser;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Skin;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Dialog for changing the owner whitin an usernote team. <br/>
 * Contains a list of users in the team, which appear with their names, and
 * Email. One user will be marked as owner, and it is possible to click over
 * other users to assign them the ownership.
 * 
 */
public class TeamworkChangeOwnerDialog extends OperationDialogPane {

    public static final String ID = "TWChangeOwnerDialog";
    
    /**
     * The current owner of the user note whose teamwork is being managed.
     */
    private UsernoteUser owner;

    private List<UsernoteUser> users;
    
    /**
     * Table to list the users.
     */
    FolderTable<UsernoteUser> userTable;
    
    /**
     * Column where the users names and email will appear.
     */
    TableColumn<UsernoteUser, String> nameColumn;
    
    /**
     * Column where the owner label will appear next to the owner.
     */
    TableColumn<UsernoteUser, Boolean> ownerColumn;
    
    private PButton okButton;

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("TeamworkChangeOwner.title"));
    }

    public TeamworkChangeOwnerDialog() {
        /// Dialog size ///
        this.setPrefSize(450.0, 450.0);
        this.setControlFlags(2);
    }

    @Override
    public PGridPane addGridPane(VBox body) {
        PGridPane pane = super.addGridPane(body);
        pane.setColumns(1);
        pane.setFlexibleColumn(0);
        
        WrappingLabel message = ControlFactory.createNode(WrappingLabel.class);
        message.setText(Messages.getMessage("TeamworkChangeOwner.message"));
        PGridPane.setMargin(message, new Insets(0,0,2,0.25));
        
		/// Initialize table ///
        userTable = ControlFactory.createNode(FolderTable.class);
        userTable.setDragEnabled(false);
        userTable.setEditable(false);
        userTable.setPrefWidth(405);
        userTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener<UsernoteUser>) (observable, oldValue, newValue) -> {
            // Users are compared by id, not identity. OK is disabled only while the current owner
            // is selected, and an empty selection leaves it enabled.
            okButton.setDisable(newValue != null && newValue.getId().equals(owner.getId()));
        });
        PGridPane.setVgrow(userTable, Priority.ALWAYS);
        
        nameColumn = createNameColumn();
        ownerColumn = createOwnerColumn();
        
        // Scroll bars exist only once the skin is created, so the lookup waits for the skin.
        userTable.skinProperty().addListener((ChangeListener<Skin<?>>) (observable, oldValue, newValue) -> {
            if (newValue != null) {
                for (Node node : userTable.lookupAll(".scroll-bar")) {
                    if (node instanceof ScrollBar) {
                        ScrollBar bar = (ScrollBar) node;
                        if (bar.getOrientation().equals(Orientation.VERTICAL)) {
                            bar.visibleProperty().addListener(new ScrollBarVisibilityListener());
                        }
                    }
                }
            }
        });
        userTable.getColumns().addAll(nameColumn, ownerColumn);
        
        // Descending order puts true, the owner, above false.
        ownerColumn.setSortType(TableColumn.SortType.DESCENDING);
        
        userTable.setSortable(true);
		
		pane.addAll(message, userTable);
        return pane;
    }

    @Override
    public void setData(OperationParameters data) {
        owner = data.getValue(UsernoteUser.class, ParameterKeyType.OWNER.name());
        // Sorting a copy leaves the caller's list untouched. USERNOTE_USERS must not be null.
        users = new ArrayList<>(data.getValue(List.class, ParameterKeyType.USERNOTE_USERS.name()));
        // Null entries sort last. The others sort by lower-cased name, or by email when there is
        // no name, so "bob" comes before "Carol".
        users.sort((u1,u2)->{
            if (u1 == null) {
                return 1;
            }
            if (u2 == null) {
                return -1;
            }
            String n1 = ((UsernoteEntity) u1).getName() != null ? ((UsernoteEntity) u1).getName() : String.valueOf(u1.getEmail());
            String n2 = ((UsernoteEntity) u2).getName() != null ? ((UsernoteEntity) u2).getName() : String.valueOf(u2.getEmail());
            return n1.toLowerCase().compareTo(n2.toLowerCase());
        });
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters parameters = super.createEmptyData();

		/// Retrieve the selected user from the table ///
        parameters.setValue(ParameterKeyType.OWNER.name(), userTable.getSelectionModel().getSelectedItem());

		return parameters;
	}

	@Override
	protected void postBuild() {
        userTable.setItems(FXCollections.observableArrayList(users));
        // The owner column sorts first and the name column breaks ties. This puts the owner row on
        // top and the rest in name order.
        userTable.getSortOrder().addAll(ownerColumn, nameColumn);
        userTable.sort();
        // If the owner is found in the list, this selection fires the listener above, so OK starts
        // disabled until another user is picked.
        userTable.getSelectionModel().select(owner);
	}
	
    /**
     * Sets the properties of the column displaying user names.
     * It's one line comprised of name + lastname + email in brackets.
     * 
     * @return TableColumn<UsernoteUser, String> nameColumn for the dialog body.
     */
    private TableColumn<UsernoteUser, String> createNameColumn(){
        TableColumn<UsernoteUser, String> nameColumn = ControlFactory.createNode(TableColumn.class);
        nameColumn.setCellValueFactory(new Callback<CellDataFeatures<UsernoteUser, String>, ObservableValue<String>>() {
        	@Override
            public ObservableValue<String> call(CellDataFeatures<UsernoteUser, String> param) {
                // A user without a name is shown by email alone.
                if(((UsernoteEntity) param.getValue()).getName() == null) {
                    return new SimpleStringProperty(param.getValue().getEmail());
                }
                
                String line = ((UsernoteEntity) param.getValue()).getName();
                // For example, "First Last (<email>)", or "First (<email>)" when there is no last
                // name.
                line += param.getValue().getLastName() != null ? " "+param.getValue().getLastName() : "";
                line += " ("+param.getValue().getEmail()+")";
                
                return new SimpleStringProperty(line);
            }
         });
        
        return nameColumn;
    }
    
    /**
     * Sets cell drawing behavior, for the owner or not.
     * 
     * @return ownerColumn for the dialog body.
     */
    private TableColumn<UsernoteUser, Boolean> createOwnerColumn(){
        TableColumn<UsernoteUser, Boolean> column = ControlFactory.createNode(TableColumn.class);
        column.setCellValueFactory(new Callback<CellDataFeatures<UsernoteUser, Boolean>, ObservableValue<Boolean>>() {
        	@Override
            public ObservableValue<Boolean> call(CellDataFeatures<UsernoteUser, Boolean> param) {
            	// The value is true only for the row whose id matches the owner.
            	return new SimpleBooleanProperty(param.getValue().getId().equals(owner.getId()));
            }
         });
        
        column.setCellFactory(p->new OwnerCell());
        
        return column;
    }

    @Override
    public void validate(ValidationResult validationResult) {
        super.validate(validationResult);
        
        /// Show the owner error, if any ///
        if (validationResult.get(ParameterKeyType.OWNER.name()) != null) {
        	// Only an error under the OWNER key is shown here.
        	showError(ErrorMessages.getMessage(validationResult.getError(String.class, ParameterKeyType.OWNER.name())));
        }
    }

    @Override
    public void addDefaultButtons(HBox buttonBox) {
        // Kept in a field because the selection listener disables it.
        okButton = addButton(buttonBox, 0, Messages.getMessage("GenericButton.OK"), true, PButton.class);
        addButton(buttonBox, 1, Messages.getMessage("GenericButton.CANCEL"), false);
    }
    
    /**
     * Used for mapping the cell to display the owner label on the owner.
     */
    class OwnerCell extends TableCell<UsernoteUser, Boolean> {
        @Override
        public void updateItem(Boolean owner, boolean empty) {
            super.updateItem(owner, empty);
            // The empty check short-circuits first, so owner is unboxed only for a filled cell.
            if(empty || !owner) {
                setGraphic(null);
                setText(null);
                // Cells and rows are reused, so the row style must be removed as well as added.
                if(getTableRow() != null) {
                    getTableRow().getStyleClass().removeAll("owner-cell");
                }
            } else {
                PLabel crownLabel = ComponentFactory.create(PLabel.class);
                crownLabel.setText(Messages.getMessage("TeamworkChangeOwner.owner"));
                crownLabel.getStyleClass().add("owner-icon-label");
                setGraphic(crownLabel);
                setText(null);
                if(getTableRow() != null && !getTableRow().getStyleClass().contains("owner-cell")) {
                    getTableRow().getStyleClass().add("owner-cell");
                }
            }
        }
    } 
    
    /**
     * Resizes the name column when the vertical scroll bar is shown or hidden.
     */
    class ScrollBarVisibilityListener implements ChangeListener<Boolean> {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
            // Rebinding replaces the previous binding. The name column takes the width left by the
            // owner column, minus 20 when the bar is visible and minus 3 otherwise. For example,
            // 405 - 100 - 20 = 285.
            nameColumn.prefWidthProperty().bind(userTable.widthProperty().subtract(ownerColumn.widthProperty()).subtract(newValue ? 20 : 3));
        }
    }
    
}
