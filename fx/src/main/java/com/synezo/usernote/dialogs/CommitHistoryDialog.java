package com.synezo.usernote.dialogs;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkAddCommentAction;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.FolderTable;
import com.synezo.pcontrols.ptable.sortable.ActionItem;
import com.synezo.pcontrols.ptable.sortable.IconColumn;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.pcontrols.ptextflow.TextFlowContent;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.UserSession;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Skin;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;
import javafx.util.Pair;

/**
 * The outward representation of the "Commit History" dialog.
 */
public abstract class CommitHistoryDialog extends OperationDialogPane {

    /**
     * The Teamwork prototype to which this dialog is related.
     */
    protected TeamworkPrototype prototype;
    /**
     * The list of the revisions.
     */
    protected List<TeamworkRevision> revisions;
    /**
     * The current revision of the Teamwork repository.
     */
    protected Integer currentRevision;
    /**
     * True when the selected revision is the current one, in the server.
     */
    protected boolean selectedIsCurrent;
    /**
     * The table with the revision data.
     */
    protected FolderTable<TeamworkRevision> revisionsTable;
    /**
     * The table containing the list of action that a user performed on a revision.
     */
    protected FolderTable<TeamworkFileChange> actionsTable;
    /**
     * The text area with the comment of the selected revision.
     */
    protected PXTextArea messageArea;
    /**
     * The button that saves the edits to the comment of a revision.
     */
    protected PButton saveButton;
    /**
     * The rotating spinner on the button.
     */
    protected Icon loadingIndicator;
    /**
     * The NEW_FROM_REVISION flag passed with the dialog data.
     */
    protected Boolean newFromRevision;
    /**
     * The date pattern for the date column.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

    /**
     * The selected revision.
     */
    TeamworkRevision selectedRevision = null;

    /**
     * Closes the dialog with the given button result (the revision cells' double click).
     */
    void closeWithResult(int result) {
        closeWithConfirm(result);
    }

    /**
     * Two dialog buttons are reserved and the size is fixed at 760 x 648. selectedIsCurrent starts
     * false, so no row is treated as the selected current revision until something is selected.
     */
    public CommitHistoryDialog() {
        setControlFlags(2);

        setSize(760, 648);
        selectedIsCurrent = false;
        getStyleClass().add("TWCommitHistoryDialogPane");
    }

    /**
     * Subclasses supply the introductory text shown above the revisions table.
     */
    protected abstract String getMessage();


    /**
     * Any of these parameters may be absent and then stays null. A null revision list leaves the
     * table empty. The current-revision indicator column is added only if currentRevision is
     * already set when the table is built.
     */
    @Override
    public void setData(OperationParameters params) {
        this.prototype = params.getParam(TeamworkPrototype.class, ParameterKeyType.TEAMWORK_PROTOTYPE.name());
        // The list is read unchecked; its elements are used as TeamworkRevision when sorted and
        // displayed.
        this.revisions = params.getParam(List.class, ParameterKeyType.REVISION_UPDATE_LIST.name());
        this.currentRevision = params.getParam(Integer.class, ParameterKeyType.CURRENT_REVISION.name());
        this.newFromRevision = params.getParam(Boolean.class, ParameterKeyType.NEW_FROM_REVISION.name());
    }

    /**
     * Carries the revision picked through the "New from version" icon or a double-click. It stays
     * null if the dialog was closed any other way.
     */
    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();
        data.putParam(ParameterKeyType.SELECTED_REVISION.name(), selectedRevision);
        return data;
    }

    @Override
    protected void postBuild() {
        // fill the table
        if (revisions != null) {
            // sort the revision in the descending order
            Comparator<TeamworkRevision> compareRevs = Comparator.comparingInt(TeamworkRevision::getNumber);
            // Sorting a copy keeps the order of the revisions field untouched.
            ObservableList<TeamworkRevision> items = FXCollections.observableArrayList(revisions);
            // Highest revision number first, e.g. 3, 1, 2 becomes 3, 2, 1.
            items.sort(compareRevs.reversed());
            revisionsTable.setItems(items);
            // we don't want for a message to be selected by default
            messageArea.setText("");
        }
    }


    /**
     * Build order matters: the actions table must exist before the message area, whose preferred
     * height is bound to the table's height. The grid gets three rows: the intro text, the
     * revisions table, then the changes table beside the annotation box.
     */
    @Override
    public PGridPane addGridPane(VBox body) {
        PGridPane gridPane = super.addGridPane(body);
        gridPane.setVgap(15);

        // the message to be displayed
        TextFlowContent message = ControlFactory.createNode(TextFlowContent.class);
        message.setText(getMessage());

        // build the top table
        buildRevisionsTable(gridPane);

        // build the table with the action indicator
        buildActionsTable();

        // the row holding the actions table and the annotation
        HBox texts = ControlFactory.createNode(HBox.class);
        PGridPane.setHgrow(texts, Priority.ALWAYS);
        texts.setSpacing(15);

        // layout
        VBox tableBox = ComponentFactory.create(VBox.class);
        PGridPane.setHgrow(tableBox, Priority.ALWAYS);
        tableBox.setSpacing(10);

        PLabel changes = ComponentFactory.create(PLabel.class);
        changes.setText(Messages.getMessage("TeamworkNewFromHistory.changes"));
        changes.getStyleClass().add("sub-title");

        tableBox.getChildren().addAll(changes, actionsTable);

        // the message box
        VBox textBox = ComponentFactory.create(VBox.class);
        PGridPane.setHgrow(textBox, Priority.ALWAYS);
        textBox.setSpacing(10);

        StackPane messagePane = ComponentFactory.create(StackPane.class);

        PLabel annotation = ComponentFactory.create(PLabel.class);
        annotation.setText(Messages.getMessage("TeamworkNewFromHistory.annotation"));
        annotation.getStyleClass().add("sub-title");

        textBox.getChildren().addAll(annotation, messagePane);

        // text area
        buildMessageArea(messagePane);

        texts.getChildren().addAll(tableBox, textBox);

        gridPane.addAll(message, revisionsTable, texts);
        return gridPane;
    }

    /**
     * Stacks the text area, the save button and the spinner in that order, so the button and
     * spinner are drawn over the text area's bottom-right corner.
     */
    private void buildMessageArea(StackPane messagePane) {

        // the loading spinner (displayed during asynchronous save action)
        loadingIndicator = ComponentFactory.create(Icon.class);
        loadingIndicator.setIconSize(15, 15);
        loadingIndicator.setIcon(ImageResources.CONTROL_PANEL_LOADING_IMAGE.getResourceName());
        NodeThemes.setVisibleManaged(loadingIndicator, false);
        StackPane.setAlignment(loadingIndicator, Pos.BOTTOM_RIGHT);
        // A right margin of 45 against the button's 15 places the spinner to the left of the
        // button label.
        StackPane.setMargin(loadingIndicator, new Insets(0, 45, 8, 0));
        // for a rotating effect
        RotateTransition loadingRotation = createRotation(loadingIndicator);

        // the save button
        saveButton = ComponentFactory.create(PButton.class);
        saveButton.setText(Messages.getMessage("TeamworkNewFromHistory.saveButton"));
        saveButton.setButtonStyle(ButtonStyleClass.TRANSPARENT);
        // when the button becomes visible, the text area gets expanded at bottom, under the button
        saveButton.visibleProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue) {
                messageArea.getStyleClass().add("bottomSpaced");
            } else {
                messageArea.getStyleClass().remove("bottomSpaced");
            }
        });
        StackPane.setAlignment(saveButton, Pos.BOTTOM_RIGHT);
        StackPane.setMargin(saveButton, new Insets(0, 15, 5, 0));
        // The row selected at click time is captured. Its comment is changed locally only after
        // the server reports success.
        saveButton.setOnAction((ActionEvent event) -> {
            TeamworkRevision selectedItem = revisionsTable.getSelectionModel().getSelectedItem();
            selectedItem.getComments();
            String newComment = messageArea.getText();
            // add the comment on the server
            TeamworkAddCommentAction addCommentAction = new TeamworkAddCommentAction(prototype, selectedItem.getNumber());
            addCommentAction.setEnabled(false);
            addCommentAction.putParam(ParameterKeyType.DESCRIPTION.name(), newComment);
            // The first callback runs when the request starts: it spins the indicator and disables
            // the button so a second save cannot be sent. The second callback receives the
            // outcome.
            addCommentAction.executeAsync(() -> {
                // add loading indicator
                loadingRotation.playFromStart();
                NodeThemes.setVisibleManaged(loadingIndicator, true);
                saveButton.setDisable(true);
                messageArea.setEditable(true);
            }, status -> {
                // An empty result passed to validate() clears any earlier error. On failure,
                // CANCEL carries a UsernoteStatus's localized text or a generic save error.
                ValidationResult n = new ValidationResult();
                if (status.isOK()) {
                    // update just the comment of the selected revision
                    setEditMode(false);
                    selectedItem.setComments(newComment);
                    // Refreshing lets the comments column show the new text without reloading the
                    // revisions.
                    revisionsTable.refresh();
                } else {
                    n.put(ParameterKeyType.CANCEL.name(),
                            status instanceof UsernoteStatus
                                    ? ((UsernoteStatus) status).getLocalizedMessage()
                                    : Messages.getMessage("TeamworkNewFromHistory.saveError"));
                    // return the focus to the text area
                    messageArea.requestFocus();
                }
                // show or clear the error message
                validate(n);
                // stop all loading
                NodeThemes.setVisibleManaged(loadingIndicator, false);
                // The spinner is hidden and the button re-enabled whatever the outcome.
                saveButton.setDisable(false);
                loadingRotation.stop();
            });
            addCommentAction.onPostExecute();
            addCommentAction.executeNow();

        });

        //The comment text area
        messageArea = ControlFactory.createNode(PXTextArea.class);
        messageArea.setPrefWidth(260);
        messageArea.setMinWidth(260);
        // Binding keeps the annotation box as tall as the changes table beside it.
        messageArea.prefHeightProperty().bind(actionsTable.heightProperty());
        messageArea.setId("revision-message");

        // text area is noneditable by default
        setEditMode(false);
        // Child order is drawing order: the button and spinner sit above the text area.
        messagePane.getChildren().addAll(messageArea, saveButton, loadingIndicator);
    }

    /**
     * The changes table is read-only and has no selection model, so its rows cannot be selected.
     * Its columns are action, unit type and name.
     */
    private void buildActionsTable() {
        // the table with the action indicator
        actionsTable = ControlFactory.createNode(FolderTable.class);
        actionsTable.setId("actionsTable");
        actionsTable.setSortable(true);
        actionsTable.setEditable(false);
        actionsTable.setSelectionModel(null);
        actionsTable.setPrefWidth(450);
        HBox.setHgrow(actionsTable, Priority.ALWAYS);

        // the first column containing the ADD/DELETE/MODIFY action type
        TableColumn<TeamworkFileChange, String> actionColumn = ControlFactory.createNode(TableColumn.class);
        // The action's string form is what ActionTypeCell matches against "ADD", "DELETE" and
        // "MODIFY".
        actionColumn.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getChangeType().toString()));
        actionColumn.setText(Messages.getMessage("TeamworkNewFromHistory.action"));
        actionColumn.setReorderable(false);

        // set the cell factory for the first column
        setActionCellFactory(actionColumn);

        // second column containing the type of the artifact
        TableColumn<TeamworkFileChange, String> unitTypeColumn = ControlFactory.createNode(TableColumn.class);
        unitTypeColumn.setCellValueFactory(cellData -> new SimpleStringProperty(TeamworkUnitType.getUIText(cellData.getValue().getUnitType())));
        unitTypeColumn.setText(Messages.getMessage("TeamworkNewFromHistory.type"));
        unitTypeColumn.setReorderable(false);

        // the third column containing the name of  the artifact
        TableColumn<TeamworkFileChange, String> artifactColumn = ControlFactory.createNode(TableColumn.class);
        artifactColumn.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getName()));
        artifactColumn.setText(Messages.getMessage("TeamworkNewFromHistory.name"));
        // The name column takes the remaining width, e.g. a 450 table leaves 450 - 195 = 255.
        artifactColumn.prefWidthProperty().bind(actionsTable.widthProperty().subtract(195));
        artifactColumn.setReorderable(false);

        actionColumn.setMinWidth(50);
        actionColumn.setPrefWidth(75);

        unitTypeColumn.setMinWidth(50);
        unitTypeColumn.setPrefWidth(100);

        actionsTable.getColumns().addAll(actionColumn, unitTypeColumn, artifactColumn);
    }


    private void buildRevisionsTable(PGridPane gridPane) {

        // the table
        revisionsTable = ControlFactory.createNode(FolderTable.class);
        revisionsTable.setId("revisionsTable");
        revisionsTable.setSortable(true);
        revisionsTable.setEditable(false);
        revisionsTable.setMaxHeight(600);
        revisionsTable.setMinHeight(360);
        revisionsTable.setMinWidth(610);
        PGridPane.setHgrow(revisionsTable, Priority.ALWAYS);
        PGridPane.setVgrow(revisionsTable, Priority.ALWAYS);

        // add listener to the rows selection
        revisionsTable.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<TeamworkRevision>() {
            // On a new selection, the changes and the comment are loaded, selectedIsCurrent is
            // recomputed and edit mode is left. The refresh then lets every RevisionCell re-check
            // the highlight, which depends on selectedIsCurrent.
            @Override
            public void changed(ObservableValue<? extends TeamworkRevision> observable, TeamworkRevision oldValue,
                                TeamworkRevision newValue) {
                // when a new row is selected, we need to update the actions table and the annotation
                if (newValue != null) {
                    // add the action table items
                    actionsTable.setItems(FXCollections.observableArrayList(newValue.getFileChanges()));
                    // set the annotation
                    messageArea.setText(newValue.getComments());
                    // is it true that the current selection is the current version of the repo?
                    selectedIsCurrent = currentRevision != null
                            && (revisionsTable.getSelectionModel().selectedItemProperty()
                            .get().getNumber() == currentRevision);
                    // leave the edit mode
                    setEditMode(false);

                } else {
                    // we can't show the actions if we don't have a selected item
                    actionsTable.setItems(FXCollections.observableArrayList(new ArrayList<>()));
                    // With nothing selected, the annotation is cleared and no row counts as the
                    // selected current one.
                    messageArea.setText("");
                    selectedIsCurrent = false;
                }
                // refresh the table
                revisionsTable.refresh();
            }
        });

        // the index of the current version, on the server
        TableColumn<TeamworkRevision, String> currentIndicatorColumn = ComponentFactory.create(TableColumn.class);
        currentIndicatorColumn.setText("");
        currentIndicatorColumn.setResizable(false);
        currentIndicatorColumn.setReorderable(false);
        // This column has no value factory; CurrentVersionCell decides from the row's revision.
        currentIndicatorColumn.setCellFactory(tableColumn -> new CurrentVersionCell(this));

        // the revision number
        TableColumn<TeamworkRevision, String> revisionNrColumn = ControlFactory.createNode(TableColumn.class);
        revisionNrColumn.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getNumber())));
        revisionNrColumn.setText(Messages.getMessage("TeamworkNewFromHistory.revision"));
        revisionNrColumn.setReorderable(false);

        setRevisionCellFactory(revisionNrColumn);

        // the date of the commit
        TableColumn<TeamworkRevision, String> dateColumn = ControlFactory.createNode(TableColumn.class);
        dateColumn.setReorderable(false);
        // The pattern gives a two-digit month, day and hour in 12-hour form followed by an AM/PM
        // marker.
        dateColumn.setCellValueFactory(cellData -> new SimpleStringProperty(dateFormat.format(cellData.getValue().getCommitDate())));
        dateColumn.setText(Messages.getMessage("TeamworkNewFromHistory.date"));
        setRevisionCellFactory(dateColumn);

        // the committer of the revision
        TableColumn<TeamworkRevision, String> committerColumn = ControlFactory.createNode(TableColumn.class);
        // Matching on the email (the sign-in name) shows the localized "you" label for the session user. Otherwise the
        // committer's name and last name are joined; a null last name leaves the name followed by
        // a single space.
        committerColumn.setCellValueFactory(cellData -> {
            String committer = "";
            if (cellData.getValue().getCommitter().getEmail().equals(UserSession.getInstance().getUser()
                    .getEmail())) {
                committer = Messages.getMessage("TeamworkNewFromHistory.you");
            } else {
                committer = ((UsernoteEntity) cellData.getValue().getCommitter()).getName() + " "
                        + (cellData.getValue().getCommitter().getLastName() != null
                        ? cellData.getValue().getCommitter().getLastName()
                        : "");
            }

            return new SimpleStringProperty(committer);
        });
        committerColumn.setText(Messages.getMessage("TeamworkNewFromHistory.committer"));
        committerColumn.setReorderable(false);
        setRevisionCellFactory(committerColumn);

        // the comments column
        TableColumn<TeamworkRevision, String> commentsColumn = ControlFactory.createNode(TableColumn.class);
        // Line breaks become spaces so a comment stays on one row; "\r\n" turns into two spaces.
        commentsColumn.setCellValueFactory(cellData
                -> new SimpleStringProperty(cellData.getValue().getComments()
                .replaceAll("\n", " ")
                .replaceAll("\r", " ")));
        commentsColumn.setText(Messages.getMessage("TeamworkNewFromHistory.comments"));
        commentsColumn.setResizable(true);
        commentsColumn.setReorderable(false);
        setRevisionCellFactory(commentsColumn);

        // the edit icon column
        IconColumn<TeamworkRevision> editIconColumn = new IconColumn<>();
        editIconColumn.setIconName(ImageResources.EDIT_ANNOTATION_ICON.name());
        editIconColumn.setRange(new Pair<>(11, 14));
        editIconColumn.setResizable(false);
        editIconColumn.setReorderable(false);
        // The pencil is enabled only when the session user equals the revision's committer.
        editIconColumn.setCellValueFactory(cellData -> {
            boolean isNotEnabled;
            TeamworkRevision curItem = cellData.getValue();
            // is this our revision?
            isNotEnabled = (curItem == null
                    // we can't edit a non existing revision
                    || (curItem != null && !UserSession.getInstance().getUser().equals(curItem.getCommitter())));

            // we need to display a pencil when the edit option is possible
            ActionItem conn = new ActionItem(!isNotEnabled, Messages.getMessage("TeamworkNewFromHistory.tooltip"));
            conn.setAction(() -> {
                if (!isNotEnabled) {
                    // edit mode
                    revisionsTable.getSelectionModel().select(cellData.getValue());
                    // The row is selected before edit mode is entered because the selection
                    // listener calls setEditMode(false); reversing the two calls would leave the
                    // area locked. Focus is deferred to the next pulse.
                    setEditMode(true);
                    // put the cursor in the text area, when it is possible
                    Platform.runLater(() -> messageArea.requestFocus());
                }
            });

            return new SimpleObjectProperty<>(conn);
        });

        // "New from version" button
        IconColumn<TeamworkRevision> newFromColumn = new IconColumn<>();
        newFromColumn.setIconName(ImageResources.NEW_FROM_VERSION_ICON.name());
        newFromColumn.setRange(new Pair<>(12, 15));
        newFromColumn.setResizable(false);
        newFromColumn.setReorderable(false);
        // The icon is enabled only while the model is writable, checked when the cell value is
        // computed. Its action records the revision for createEmptyData() and closes with result
        // 0.
        newFromColumn.setCellValueFactory(cellData -> {

            boolean isProjectWritable = !Application.instance.getTeamworkManager().isReadOnly();
            ActionItem conn = new ActionItem(isProjectWritable,
                    Messages.getMessage("TeamworkNewFromHistory.button"));
            conn.setAction(() -> {
                selectedRevision = cellData.getValue();
                closeWithConfirm(0);
            });
            return new SimpleObjectProperty<>(conn);
        });

        // set the column's widths
        currentIndicatorColumn.setPrefWidth(20);
        revisionNrColumn.setMinWidth(50);
        dateColumn.setMinWidth(50);
        dateColumn.setPrefWidth(132);
        committerColumn.setMinWidth(50);
        committerColumn.setPrefWidth(170);
        // 281 against 301 leaves room for the 20-wide current-version column when it is shown.
        commentsColumn.setMinWidth(getCommentsColumnWidth());
        editIconColumn.setPrefWidth(26);
        newFromColumn.setPrefWidth(26);

        // Scroll bars exist only once the skin is created, so the lookup waits for it. A visible
        // vertical bar narrows the comments column by 10 and pins it, e.g. 301 becomes 291 and 281
        // becomes 271.
        revisionsTable.skinProperty().addListener((ChangeListener<Skin<?>>) (skinObservable, oldSkin, newSkin) -> {
            for (javafx.scene.Node node : revisionsTable.lookupAll(".scroll-bar")) {
                if (node instanceof ScrollBar) {
                    ScrollBar bar = (ScrollBar) node;
                    if (bar.getOrientation().equals(Orientation.VERTICAL)) {
                        bar.visibleProperty().addListener((ChangeListener<Boolean>) (visibleObservable, oldVisible, newVisible) -> {
                            int padding = 0;
                            if (newVisible) {
                                padding = 10;
                            }
                            commentsColumn.setPrefWidth(getCommentsColumnWidth() - padding);
                            commentsColumn.setMinWidth(getCommentsColumnWidth() - padding);
                            commentsColumn.setMaxWidth(getCommentsColumnWidth() - padding);
                        });
                    }
                }
            }

        });

        // add the columns to the table
        if (currentRevision != null) {
            // The indicator column appears only when the current revision was known at build time.
            revisionsTable.getColumns().add(currentIndicatorColumn);
        }
        revisionsTable.getColumns().addAll(revisionNrColumn, dateColumn, committerColumn, commentsColumn, editIconColumn, newFromColumn);

    }

    private int getCommentsColumnWidth() {
        // when the current version's indicator is displayed, the comments column shrinks
        return (currentRevision != null ? 281 : 301);
    }

    /**
     * true shows the save button and makes the comment editable; false hides and locks it. Hiding
     * the button also drops "bottomSpaced" through its visibility listener.
     */
    private void setEditMode(boolean transparent) {
        NodeThemes.setVisibleManaged(saveButton, transparent);
        // disable/enable the text area
        messageArea.setEditable(transparent);
    }

    private void setRevisionCellFactory(TableColumn<TeamworkRevision, String> column) {
        column.setCellFactory(tableColumn -> new RevisionCell(this));
    }

    private void setActionCellFactory(TableColumn<TeamworkFileChange, String> column) {
        column.setCellFactory(tableColumn -> new ActionTypeCell(this));
    }

    /**
     * One full turn every 3 seconds, repeated until stop() is called.
     */
    private RotateTransition createRotation(javafx.scene.Node obj) {
        RotateTransition rt = new RotateTransition(Duration.millis(3000), obj);
        rt.setByAngle(360);
        rt.setCycleCount(Timeline.INDEFINITE);
        return rt;
    }

    @Override
    public void validate(ValidationResult n) {
        super.validate(n);
        // Earlier errors and the "error" style are cleared first, so each call reflects only n.
        hideError();
        messageArea.getStyleClass().remove("error");
        // A NEW_FROM_REVISION key is resolved through ErrorMessages and takes precedence over
        // CANCEL. CANCEL holds ready text and also marks the text area with the "error" style.
        if (n.find(ParameterKeyType.NEW_FROM_REVISION.name()) != null) {
            showError(ErrorMessages.getMessage(n.getError(String.class, ParameterKeyType.NEW_FROM_REVISION.name())));
        } else if (n.find(ParameterKeyType.CANCEL.name()) != null) {
            showError((String) n.find(ParameterKeyType.CANCEL.name()));
            messageArea.getStyleClass().add("error");
        }
    }
}
