/*
 * Builds a comments editor panel: a grid of filter fields and buttons above a multi-select tree
 * table of the current project's comments. buildContent runs setupFilterPane before setupTree, and
 * later steps rely on widgets created by earlier ones, such as the date pickers and the buttons. A
 * search, started by the search button or by Enter in a text field, rebuilds the list of
 * non-deleted comments and wraps it in a FilteredList whose predicate reads the current field
 * values. It then hands that list to the CommentsTree controller with filtering switched on. The
 * clear button resets every filter widget and switches filtering off on the controller.
 */
package com.synezo.evc.gui.main.editor.content;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.controls.ColorColumn;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.CommentsTree;
import com.synezo.evc.gui.main.editor.ui.palettes.comments.CommentTreeItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pdate.DateField;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.EditableTreeTable;
import com.synezo.siteXmlDef.Igu.model.comments.CommentParentFilterEnum;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.EventUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Lays itself out by adding the root VBox as its own child in buildContent, so nothing is visible
 * until that method has been called.
 */
public class CommentsEditorContent extends AbstractTreeEditor<Comment> implements Attachable {

    /**
     * Wrapper control created in setupTree; its cell factories serve the text and date columns, so
     * it must exist before createColumns runs.
     */
    protected EditableTreeTable<Comment, CommentTreeItem> commentTree;
    /**
     * The tree table held by commentTree, the same object that commentTree.getTreeTable() returns;
     * columns, selection and the mouse handler are all set on it.
     */
    private AutoWidthTreeTableView<Comment, CommentTreeItem> commentTable;
    private PButton clearButton;
    private PButton searchButton;
    /**
     * Built by initFilter and rebuilt on every search by reloadComments, which is the only place
     * that passes it on to the controller.
     */
    private FilteredList<Comment> filteredComments;
    /**
     * Created in setupTree, after the search, Enter and clear handlers have been registered; those
     * handlers use it, so they work only once setupTree has run.
     */
    private CommentsTree contentController;

    private BaseTextField referenceField;
    private BaseTextField authorField;
    private BaseTextField commentField;
    private BaseTextField relatedComponentField;
    /**
     * Holds filter titles as strings, not enum values.
     */
    private PComboBox viewFilterCombo;
    private DateField startDatePicker;
    private DateField endDatePicker;

    /**
     * Snapshot of the project's non-deleted comments, taken again on every search, so comments
     * added or deleted since the last search are picked up.
     */
    private ArrayList<Comment> comments;

    /**
     * Observable wrapper around comments that the FilteredList views.
     */
    private ObservableList<Comment> observableComments;

    public VBox root;

    /**
     * Creates every widget and sets the fields that the handlers and getSelectedComments use, so
     * it must run before any of them.
     */
    public void buildContent() {

        this.root = ComponentFactory.create(VBox.class);

        this.root.getStyleClass().add("RequirementsAndCommentsEditors");

        // The filter grid and buttons end up above the tree because they are added to root before
        // setupTree adds the tree.
        setupFilterPane(this.root);

        setupTree(this.root);

        this.getChildren().add(this.root);
    }

    /**
     * <p>
     * Sets up and configures the containing pane, table container and the table
     * itself.
     * </p>
     */
    private void setupTree(VBox root) {
        commentTree = ComponentFactory.create(EditableTreeTable.class);
        commentTable = commentTree.getTreeTable();

        // Always growing vertically lets the tree take all the height left under the filter grid
        // and the button row.
        VBox.setVgrow(commentTree, Priority.ALWAYS);
        VBox.setMargin(commentTree, new Insets(22, 0, 0, 0));
        commentTree.setPrefWidth(400);

        commentTree.getTreeTable().setHeaderVisible(false);

        commentTable.setSortable(false);
        commentTable.setEditable(false);
        // Multiple selection feeds both the context menu and getSelectedComments, which each walk
        // all selected items.
        commentTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // With the root hidden, the comments appear as top-level rows.
        commentTable.setShowRoot(false);

        commentTable.setResizeEnabled(true);
        commentTable.setHeaderVisible(false);

        // Relies on commentTree, assigned above, for its cell factories.
        createColumns();

        // A popup-trigger click opens the context menu for the selected comments, and any other
        // click closes and clears an open menu.
        commentTable.setOnMouseClicked(event -> {
            if (EventUtils.isPopupTrigger(event)) {
                List<ModelElement> comments = new ArrayList<>();
                for (Object obj : commentTable.getSelectionModel().getSelectedItems()) {
                    if (obj instanceof TreeItem<?>) {
                        // Each selected TreeItem holds a CommentTreeItem whose getValue2 is the
                        // model element the menu acts on.
                        comments.add((ModelElement)((CommentTreeItem)((TreeItem<?>) obj).getValue()).getValue2());
                    }
                }
                // If nothing is selected, no menu is shown.
                if (comments.size() > 0) {
                    ContextMenuManager.getInstance().showFromEvent(comments, commentTable, event);
                }
            } else {
                ContextMenuManager.getInstance().hideAndClear();
            }
        });

        root.getChildren().add(commentTree);

        // Receives the same tree table after the columns exist; the controller then handles
        // refreshes for both the search and the clear actions.
        this.contentController = new CommentsTree(null, commentTree.getTreeTable());
        this.contentController.setEditable(true);
        this.contentController.setRoot(true);
        this.contentController.attach();

        // Leaves the table with no row selected once the controller is attached.
        commentTable.getSelectionModel().clearSelection();
    }

    /**
     * <p>
     * Creates the columns of the table.
     * </p>
     */
    private void createColumns() {

        // Each text column reads one property from the row's CommentTreeItem and uses
        // commentTree's plain cell factory; only the property, the title and the width differ.
        TreeTableColumn<CommentTreeItem, String> referenceColumn = new TreeTableColumn<CommentTreeItem, String>(Messages.getMessage("CommentsEditorContent.referenceColumn"));
        referenceColumn.setCellValueFactory(features -> features.getValue().getValue()
            .getId());
        referenceColumn.setCellFactory(commentTree.createCellFactory());
        referenceColumn.setReorderable(false);
        referenceColumn.setPrefWidth(100);

        TreeTableColumn<CommentTreeItem, String> commentColumn = new TreeTableColumn<CommentTreeItem, String>(Messages.getMessage("CommentsEditorContent.commentColumn"));
        commentColumn.setCellValueFactory(features -> features.getValue().getValue()
            .getNameProperty());
        commentColumn.setCellFactory(commentTree.createCellFactory());
        commentColumn.setReorderable(false);
        commentColumn.setPrefWidth(400);

        TreeTableColumn<CommentTreeItem, String> authorColumn = new TreeTableColumn<CommentTreeItem, String>(Messages.getMessage("CommentsEditorContent.authorColumn"));
        authorColumn.setCellValueFactory(features -> features.getValue().getValue()
            .getAuthor());
        authorColumn.setCellFactory(commentTree.createCellFactory());
        authorColumn.setReorderable(false);
        authorColumn.setPrefWidth(140);

        TreeTableColumn<CommentTreeItem, String> createdColumn = new TreeTableColumn<CommentTreeItem, String>(Messages.getMessage("CommentsEditorContent.createdColumn"));
        createdColumn.setCellValueFactory(features -> features.getValue().getValue()
            .getCreationTime());
        // Creation and modification times use the date cell factory instead of the plain one.
        createdColumn.setCellFactory(commentTree.createDateCellFactory());
        createdColumn.setReorderable(false);
        createdColumn.setPrefWidth(130);

        TreeTableColumn<CommentTreeItem, String> modifiedColumn = new TreeTableColumn<CommentTreeItem, String>(Messages.getMessage("CommentsEditorContent.modifiedColumn"));
        modifiedColumn.setCellValueFactory(features -> features.getValue().getValue()
            .getLastModifiedTime());
        modifiedColumn.setCellFactory(commentTree.createDateCellFactory());
        modifiedColumn.setReorderable(false);
        modifiedColumn.setPrefWidth(130);

        // Raw-typed colour column, placed first in the column list below.
        ColorColumn colorColumn = new ColorColumn<>();

        TreeTableColumn<CommentTreeItem, String> relatedComponentColumn =
                new TreeTableColumn<CommentTreeItem, String>(Messages.getMessage("CommentsEditorContent.relatedComponentColumn"));
        relatedComponentColumn.setCellValueFactory(features -> features.getValue().getValue()
            .getRelatedComponent());
        relatedComponentColumn.setCellFactory(commentTree.createCellFactory());
        relatedComponentColumn.setReorderable(false);
        relatedComponentColumn.setPrefWidth(240);

        commentTable.getColumns().addAll(colorColumn, referenceColumn, commentColumn, authorColumn, createdColumn,
                modifiedColumn, relatedComponentColumn);
        // Makes the reference column the one that shows the tree indentation and the expand
        // arrows.
        commentTable.treeColumnProperty().setValue(referenceColumn);

        // Set default ordering by descending modified time.
        commentTable.getSortOrder().add(modifiedColumn);
        modifiedColumn.setSortType(TreeTableColumn.SortType.DESCENDING);
    }

    /**
     * <p>
     * Sets up and configures the containing panel in which filters are placed,
     * as well as the labels and the search button.
     * </p>
     */
    private void setupFilterPane(VBox containerVBox) {
        PGridPane filterPane = ComponentFactory.create(PGridPane.class);
        filterPane.setMinHeight(65);
        VBox.setMargin(filterPane, new Insets(15, 50, 0, 10));
        // Six column constraints follow, appended one per column from left to right.
        filterPane.setColumns(6);
        filterPane.setVgap(15);

        // Configure the label column
        ColumnConstraints labelColumn = new ColumnConstraints(130);
        filterPane.getColumnConstraints().add(labelColumn);

        // Column 2, growing up to 200
        addColumnConstraint(filterPane, 200);

        ColumnConstraints dummyColumn = new ColumnConstraints(100);
        filterPane.getColumnConstraints().add(dummyColumn);

        // Column 4 takes the remaining space when the tool width changes
        ColumnConstraints dummyGrowColumn = new ColumnConstraints();
        dummyGrowColumn.setHgrow(Priority.ALWAYS);
        filterPane.getColumnConstraints().add(dummyGrowColumn);

        // Column 5
        ColumnConstraints buttonColumn = new ColumnConstraints(80);
        filterPane.getColumnConstraints().add(buttonColumn);

        // Column 6
        addColumnConstraint(filterPane, 170);

        PLabel referenceNumLabel = createLabel(Messages.getMessage("CommentsEditorContent.referenceNum"));
        // The fixed widths of 200 and 170 used for fields here are the same as the caps set on
        // columns 2 and 6.
        referenceField = createTextField(200);
        // Pressing Enter in any of the four text fields runs the same search as the search button.
        bindEnterKey(referenceField);

        PLabel commentMessageLabel = createLabel(Messages.getMessage("CommentsEditorContent.comment"));
        // A width of -1 skips the fixed sizing in createTextField, so the comment field is not
        // pinned to a width.
        commentField = createTextField(-1);
        bindEnterKey(commentField);

        PLabel authorLabel = createLabel(Messages.getMessage("CommentsEditorContent.author"));
        authorField = createTextField(170);
        bindEnterKey(authorField);

        PLabel relatedComponentLabel = createLabel(Messages.getMessage("CommentsEditorContent.relatedComponent"));
        relatedComponentField = createTextField(200);
        bindEnterKey(relatedComponentField);

        PLabel viewLabel = createLabel(Messages.getMessage("CommentsEditorContent.view"));

        // Must run before the start picker is configured below, because this call is what creates
        // startDatePicker.
        PGridPane viewPane = createDateRangePane();

        PLabel endDateLabel = createLabel(Messages.getMessage("CommentsEditorContent.endDate"));

        endDatePicker = ComponentFactory.create(DateField.class);

        // Both date bounds start blank, and each picker is pinned to a width of 170.
        this.startDatePicker.setText("");
        this.endDatePicker.setText("");
        this.startDatePicker.setPrefWidth(170);
        this.startDatePicker.setMinWidth(170);
        this.startDatePicker.setMaxWidth(170);
        this.endDatePicker.setPrefWidth(170);
        this.endDatePicker.setMinWidth(170);
        this.endDatePicker.setMaxWidth(170);

        PGridPane.setMargin(commentMessageLabel, new Insets(0, 0, 0, 20));
        PGridPane.setMargin(viewLabel, new Insets(0, 0, 0, 20));
        PGridPane.setMargin(authorLabel, new Insets(0, 0, 0, 20));
        PGridPane.setMargin(endDateLabel, new Insets(0, 0, 0, 20));

        filterPane.addAll(referenceNumLabel, referenceField, commentMessageLabel, commentField,

            authorLabel, authorField, relatedComponentLabel, relatedComponentField, viewLabel, viewPane,

            endDateLabel, endDatePicker);

        // Create the buttons
        clearButton = createButton(Messages.getMessage("CommentsEditorContent.clearButton"),
            ButtonStyleClass.TRANSPARENT);
        searchButton = createSizedButton(Messages.getMessage("CommentsEditorContent.searchButton"),
            ButtonStyleClass.HIGH, 85);

        // initFilter sets the action of searchButton, which is created just above, and
        // bindClearButton likewise needs clearButton, so both buttons must exist before these
        // calls.
        initFilter();
        bindClearButton();

        HBox buttonHBox = ComponentFactory.create(HBox.class);
        buttonHBox.setSpacing(20);
        buttonHBox.setMinHeight(25);
        buttonHBox.setAlignment(Pos.CENTER_LEFT);
        buttonHBox.getChildren().addAll(searchButton, clearButton);
        VBox.setMargin(buttonHBox, new Insets(20, 0, 0, 10));

        containerVBox.getChildren().addAll(filterPane, buttonHBox);
    }

    /**
     * Builds the grid cell that holds the view combo, a start date label and the start picker; as
     * a side effect it creates viewFilterCombo and startDatePicker.
     */
    private PGridPane createDateRangePane() {
        PGridPane viewPane = ComponentFactory.create(PGridPane.class);
        viewPane.setColumns(3);

        // Configure the columns inside viewPane
        ColumnConstraints firstColumn = new ColumnConstraints();
        // The first and third columns grow, and the third is capped at 170, the width the start
        // picker is pinned to.
        firstColumn.setHgrow(Priority.ALWAYS);
        ColumnConstraints secondColumn = new ColumnConstraints(100);
        ColumnConstraints thirdColumn = new ColumnConstraints();
        thirdColumn.setHgrow(Priority.ALWAYS);
        thirdColumn.setMaxWidth(170);
        viewPane.getColumnConstraints().addAll(firstColumn, secondColumn, thirdColumn);

        viewFilterCombo = ComponentFactory.create(PComboBox.class);
        // Fills the combo before the label and picker are added, so the view filter starts on the
        // ALL title.
        populateViewFilter();
        PLabel startDateLabel = createLabel(Messages.getMessage("CommentsEditorContent.startDate"));
        PGridPane.setMargin(startDateLabel, new Insets(0, 20, 0, 20));

        this.startDatePicker = ComponentFactory.create(DateField.class);

        viewPane.addAll(viewFilterCombo, startDateLabel, startDatePicker);
        return viewPane;
    }

    /**
     * Appends a growing column limited to maxWidth; it is used for columns 2 and 6.
     */
    private void addColumnConstraint(PGridPane containerGridPane, double maxWidth) {
        ColumnConstraints constraints = new ColumnConstraints();
        constraints.setHgrow(Priority.ALWAYS);
        constraints.setMaxWidth(maxWidth);
        containerGridPane.getColumnConstraints().add(constraints);
    }

    /**
     * Same as createButton but also sets a preferred width; it is used for the search button at
     * 85.
     */
    private PButton createSizedButton(String text, ButtonStyleClass style, int width) {
        PButton button = ComponentFactory.create(PButton.class);
        button.setText(text);
        button.setButtonStyle(style);
        button.setPrefWidth(width);

        return button;
    }

    private PButton createButton(String text, ButtonStyleClass style) {
        PButton button = ComponentFactory.create(PButton.class);
        button.setText(text);
        button.setButtonStyle(style);

        return button;
    }

    private PLabel createLabel(String text) {
        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(text);

        return label;
    }

    /**
     * A positive width pins the preferred, minimum and maximum widths to it, while zero or a
     * negative value leaves the field's sizing unchanged.
     */
    private BaseTextField createTextField(int width) {
        BaseTextField field = ComponentFactory.create(BaseTextField.class);

        if (width > 0) {
            field.setPrefWidth(width);
            field.setMinWidth(width);
            field.setMaxWidth(width);
        }

        return field;
    }

    /**
     * Reload displayed state of tree based on created filter and filtered model
     */
    private void reloadComments() {
        // Reads the current project's comments manager again on every search and keeps only the
        // comments that are not marked deleted.
        this.comments = new ArrayList<>((Collection) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComments_manager().getComments().stream()
            .filter(comment -> !comment.isDeleted()).collect(Collectors.toList()));
        this.observableComments = FXCollections.observableArrayList(this.comments);
        // Created with no predicate; applyFilter sets one right after, so the list is matched
        // against the fields straight away.
        this.filteredComments = new FilteredList<Comment>(this.observableComments);

        applyFilter();

        // Both controller fields are set before refresh, so the controller sees the new list and
        // the active flag when refresh runs.
        contentController.filterActive = true;
        contentController.filteredComments = this.filteredComments;
        contentController.refresh();
    }

    private void initFilter() {
        // Same snapshot as in reloadComments, but the always-true predicate lets every comment
        // through until the first search.
        this.comments = new ArrayList<>((Collection) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComments_manager().getComments().stream()
            .filter(comment -> !comment.isDeleted()).collect(Collectors.toList()));
        this.observableComments = FXCollections.observableArrayList(this.comments);
        this.filteredComments = new FilteredList<Comment>(this.observableComments, comment -> true);

        // A search rebuilds the list from the project instead of reusing the one built here.
        searchButton.setOnAction(event -> {
            reloadComments();
        });
    }

    private void applyFilter() {
        // The field values are read inside the predicate, so each test of a comment uses the
        // widgets' state at that moment, not their state when setPredicate was called.
        filteredComments.setPredicate(comment -> {

            // An empty field is passed to matchesFilter as an empty string.
            String reference = "";
            String commentMessage = "";
            String author = "";
            String relComp = "";
            Date startDate = startDatePicker.getJavaDate();
            Date endDate = endDatePicker.getJavaDate();

            if (!referenceField.getText().isEmpty()) {
                reference = referenceField.getText();
            }

            if (!authorField.getText().isEmpty()) {
                author = authorField.getText();
            }

            if (!commentField.getText().isEmpty()) {
                commentMessage = commentField.getText();
            }

            if (!relatedComponentField.getText().isEmpty()) {
                relComp = relatedComponentField.getText();
            }

            // The combo holds titles, so getType maps the selected title back to the
            // CommentParentFilterEnum that matchesFilter takes along with the texts and dates.
            return comment.matchesFilter(reference, commentMessage, author, relComp,
                CommentParentFilterEnum.getType((String)viewFilterCombo.getSelectionModel().getSelectedItem()),
                startDate, endDate);
        });
    }

    private void bindClearButton() {
        // Switches filtering off on the controller, resets every filter widget and puts the combo
        // back on ALL, then refreshes; filteredComments stays as the last search built it.
        clearButton.setOnAction(event -> {
            contentController.filterActive = false;
            referenceField.setText("");
            commentField.setText("");
            authorField.setText("");
            relatedComponentField.setText("");
            startDatePicker.setText("");
            endDatePicker.setText("");
            viewFilterCombo.getSelectionModel().select(CommentParentFilterEnum.ALL.getTitle());
            contentController.refresh();
            // Drops any selection that was made on the filtered rows.
            commentTable.getSelectionModel().clearSelection();
        });
    }

    /**
     * Returns a new list of each selected row's getValue2 model element; later changes to the
     * selection do not update it.
     */
    public ObservableList<ModelElement> getSelectedComments() {
        ObservableList<TreeItem<CommentTreeItem>> commentList = commentTable.getSelectionModel().getSelectedItems();
        ObservableList<ModelElement> comments = FXCollections.observableArrayList();
        for (final TreeItem<CommentTreeItem> comment : commentList) {
            comments.add(comment.getValue().getValue2());
        }
        return comments;
    }

    private void bindEnterKey(BaseTextField field) {
        // Only Enter starts a search; other keys do nothing here.
        field.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                reloadComments();
            }
        });
    }

    private void populateViewFilter() {
        // Adds every enum title in declaration order and selects the ALL title when the loop
        // reaches it.
        for (final CommentParentFilterEnum filter : CommentParentFilterEnum.values()) {
            viewFilterCombo.getItems().add(filter.getTitle());
            if (filter.equals(CommentParentFilterEnum.ALL)) {
                viewFilterCombo.getSelectionModel().select(CommentParentFilterEnum.ALL.getTitle());
            }
        }
    }
}
