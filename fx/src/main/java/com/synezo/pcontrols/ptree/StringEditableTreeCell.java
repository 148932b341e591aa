/*
 * A tree-table cell that shows a string with an optional icon and edits it in place through a
 * TextField. updateItem binds the cell's image, icon-visibility, enabled and tooltip properties to
 * the row's TreeNode. Listeners on those properties re-run updateItem, except while that binding
 * step is running. startEdit swaps the text for an HBox holding the icon and the editor. Enter or
 * a focus change commits through the converter, Escape cancels, and cancelEdit restores the text
 * and icon. Rendering also indents non-tree columns by the item's depth and reports the content
 * width back to the TreeNode.
 */
package com.synezo.pcontrols.ptree;

import com.synezo.log.LogManager;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.utils.FocusChangeListener;
import com.sun.javafx.scene.control.LabeledText;

import java.util.function.Consumer;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Control;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.skin.TableCellSkinBase;
import javafx.scene.control.skin.TreeTableRowSkin;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.util.Callback;
import javafx.util.converter.DefaultStringConverter;

public class StringEditableTreeCell<T, M> extends TreeTableCell<T, String>{

    /**
     * CSS class the constructor adds to every instance, so stylesheets can target these cells.
     */
    private static final String STYLE_CLASS = "string-editable-tree-cell";

    /**
     * True only around the Enter commit, so a focus change during that commit does not trigger a
     * second commit from the focus listener.
     */
    private boolean committing = false;

    /**
     * Built on the first successful startEdit and reused by later edits; only its text is reset.
     */
    private TextField editor;
    /**
     * Created once on the first edit; holds the icon (if any) and the editor while editing.
     */
    private HBox container;
    /**
     * Rebuilt on every non-editing render; null when no image is shown.
     */
    private ThemedImageView icon;
    private Consumer clickHandler;

    /**
     * Created once; attached to the icon label only when tooltipText is non-null.
     */
    protected StyledTooltip tooltip;

    /**
     * These four properties are bound to the row's TreeNode in updateItem and unbound and reset
     * when the cell is empty.
     */
    protected SimpleObjectProperty<Image> image = new SimpleObjectProperty<>();
    protected SimpleObjectProperty<Boolean> iconVisible = new SimpleObjectProperty<>(true);
    protected SimpleObjectProperty<String> tooltipText = new SimpleObjectProperty<>(null);
    protected SimpleBooleanProperty enabled = new SimpleBooleanProperty(true);

    /**
     * Ends this cell's edit for a given position; the weak wrapper lets the cell, which holds the
     * strong reference, set the listener's lifetime.
     */
    private ChangeListener<TreeTablePosition<T,?>> positionListener = (value, oldValue, newValue) -> terminateEditAt(newValue);
    private WeakChangeListener<TreeTablePosition<T, ?>> weakPositionListener = new WeakChangeListener(positionListener);

    /**
     * True while updateItem binds the properties, so their listeners do not call updateItem again
     * from inside it.
     */
    private boolean updatingItem;
    /**
     * True while terminateEditAt commits, so the editor's focus listener does not commit a second
     * time.
     */
    private boolean internalCommit;
    /**
     * Indent currently added to the left padding, so a later update replaces it instead of adding to it.
     */
    private double appliedIndent = 0;

    /**
     * The column argument is ignored; every cell gets the same two flags.
     */
    public static <T, M> Callback<TreeTableColumn<T, String>, TreeTableCell<T, String>> createFactory(boolean enableMultipleSelection, boolean enableDnd) {
        return (column) -> new StringEditableTreeCell<>(enableMultipleSelection, enableDnd);
    }


    public StringEditableTreeCell(boolean enableMultipleSelection, boolean enableDnd) {
        this.getStyleClass().add(STYLE_CLASS);
        this.internalCommit = false;
        // Strips line breaks from the shown and edited text, so "a\nb" displays as "ab".
        this.setConverter(new DefaultStringConverter() {
            @Override public String toString(String object) {
                return super.toString(object)
                        .replace("\n", "")
                        .replace("\r", "");
            }
        });
        // Drag and selection handlers are installed only when at least one of the two features is
        // requested.
        if(enableDnd || enableMultipleSelection){
            installHandlers(enableDnd);
        }
        // Re-renders unless inside updateItem, then pushes the image straight into any existing
        // icon.
        image.addListener(observable -> {if(!updatingItem) updateItem(getItem(), isEmpty());
            if(icon != null) icon.setImage(image.get());
        });
        this.iconVisible.addListener(observable -> {
            if(!updatingItem) updateItem(getItem(), isEmpty());
            if(icon != null) {
                // A null iconVisible is treated as hidden, so the icon is unbound.
                if(iconVisible.get() != null && iconVisible.get()) icon.bind(treeTableViewProperty().get());
                else icon.unbind();
            }
        });
        // A change listener fires only on actual changes, so the add and remove calls alternate
        // and the class is not added twice.
        this.enabled.addListener((value, oldValue, newValue)-> {if(newValue) this.getStyleClass().remove("disabled_style"); else this.getStyleClass().add("disabled_style"); if(!updatingItem) updateItem(getItem(), isEmpty());});
        this.tooltip = ControlFactory.createNode(StyledTooltip.class);
        this.tooltipText.addListener(observable -> {if(!updatingItem) updateItem(getItem(), isEmpty());});
    }

    // WEAK REFERENCES
    {
        // The terminating listener follows the cell's association with a table.
        treeTableViewProperty().addListener((ov, oldTable, newTable) -> {
            // On first attachment the old table is null, and removeTerminatingListener returns at
            // once for null.
            removeExtraWeakListeners(oldTable);
            addExtraWeakListeners(newTable);
        });
    }

    /**
     * Subclasses can override these hooks to attach and detach further table listeners as the cell
     * moves between tables.
     */
    protected void addExtraWeakListeners(TreeTableView<T> tableView) {
        addTerminatingListener(tableView);
    }

    protected void removeExtraWeakListeners(TreeTableView<T> tableView) {
        removeTerminatingListener(tableView);
    }

    // CONVERTER

    /**
     * The converter property.
     */
    private ObjectProperty<DefaultStringConverter> converterProperty = new SimpleObjectProperty<DefaultStringConverter>(this, "converter");

    /**
     * A null converter is tolerated: startEdit, cancelEdit and updateItem then fall back to the
     * item's toString, or "" for a null item.
     */
    public final ObjectProperty<DefaultStringConverter> converterProperty() { return converterProperty; }
    public final void setConverter(DefaultStringConverter value) { converterProperty().set(value); }
    public final DefaultStringConverter getConverter() { return converterProperty().get(); }

    // EDITING

    @Override public void startEdit() {
        // The cell, the table and the column must all be editable; a table must already be
        // attached here.
        if (!isEditable()
                || !getTreeTableView().isEditable()
                || !getTableColumn().isEditable()) {
            return;
        }
        super.startEdit();

        // super.startEdit can decline, so the editor is set up only if editing actually began.
        if (isEditing()) {
            final String t;
            if (getConverter() == null) {
                Object item = getItem();
                t = (item == null) ? "" : item.toString();
            } else {
                t = getConverter().toString(getItem());
            }
            if (editor == null) {
                editor = new TextField(t);
                // Enter converts the text and commits; the committing flag brackets the call for
                // the focus listener.
                editor.setOnAction((e) -> {
                    if (converterProperty == null) {
                        throw new IllegalStateException(
                                "Attempting to convert text input into Object, but provided " +
                                        "StringConverter is null. Be sure to set a StringConverter " +
                                        "in your cell factory."
                        );
                    }
                    committing = true;
                    commitEdit(getConverter().fromString(editor.getText()));
                    committing = false;
                    e.consume();
                });
                // Escape is handled on key release and cancels without committing.
                editor.setOnKeyReleased((t1) -> {
                    if (t1.getCode() == KeyCode.ESCAPE) {
                        cancelEdit();
                        t1.consume();
                    }
                });
                // Commits the editor text on a reported focus change, unless there is no converter
                // or an Enter commit or internal commit is already running.
                editor.focusedProperty().addListener(new FocusChangeListener() {@Override public Control getControl() {return editor;}
                    @Override public void onFocusChanged(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {if(getConverter() != null && !committing && !internalCommit) commitEdit(getConverter().fromString(editor.getText()));}});
            } else {
                editor.setText(t);
            }

            // The container uses a 3px gap between icon and editor, aligned centre-left.
            if(container == null){
                container  = new HBox(3);
                container.setAlignment(Pos.CENTER_LEFT);
            }

            // A right padding of 5 is set only when the skin currently has a LabeledText child;
            // otherwise the container keeps whatever padding it had.
            if(icon != null && findLabeledText() != null) container.setPadding(new Insets(0, 5, 0, 0));
            else if (findLabeledText() != null) container.setPadding(new Insets(0, 5, 0, 0));

            // Text is cleared so only the container shows; the editor grows to take the remaining
            // width beside the icon.
            setText(null);
            if(icon != null) {
                container.getChildren().setAll(icon, editor);
                HBox.setHgrow(editor, Priority.ALWAYS);
                setGraphic(container);
            } else {
                container.getChildren().setAll(editor);
                HBox.setHgrow(editor, Priority.ALWAYS);
                setGraphic(container);
            }

            // Selecting everything and taking focus lets typing replace the whole value.
            editor.selectAll();
            editor.requestFocus();
        }
    }

    /**
     * Scans only the direct children for the skin's LabeledText node; returns null if there is
     * none.
     */
    private LabeledText findLabeledText(){
        for (Node child : getChildren()) {
            if(child instanceof LabeledText){
                return (LabeledText) child;
            }
        }
        return null;
    }

    private void addTerminatingListener(TreeTableView<T> tableView) {
        // A patched JavaFX announced here, through TreeTableView.terminatingCellProperty, the cell
        // whose edit the table ends; OpenJFX has no such property, so the cell commits only on
        // Enter and on focus loss.
    }

    /**
     * Only logs; a null table is expected on first attachment.
     */
    private void removeTerminatingListener(TreeTableView<T> tableView) {
        if(tableView == null ) {
            return;
        }
        if(isEditing()){
            LogManager.instance.logInfo("Disposing cell without terminating edition");
        }

    }

    /**
     * Commits only when editing and the position names this cell's row index and the same column
     * instance; otherwise it logs and returns.
     */
    protected void terminateEditAt(TreeTablePosition<T, ?> position) {
        if(!isEditing()) {
            return;
        }
        if(!isPositionMatch(position)){
            LogManager.instance.logInfo("Editable cell not terminated. Position not matched: " +
                    getTableColumn() + " " + getIndex() + " != " + (position != null ? position.getTableColumn() + " " + position.getRow() : "null"));
            return;
        }
        this.internalCommit = true;
        commitEditText();
        this.internalCommit = false;
    }

    protected boolean isPositionMatch(TreeTablePosition<T, ?> position) {
        if(position == null  || position.getRow() != getIndex()){
            return false;
        } else if(position.getTableColumn() != getTableColumn()){
            return false;
        }
        return true;
    }

    /**
     * Uses "" when no editor was ever built; otherwise it needs a non-null converter. It commits
     * even with no table attached, then logs if the table still reports an editing cell or this
     * cell is still editing.
     */
    protected void commitEditText() {
        String newText = "";
        if(editor != null){
            newText = getConverter().fromString(editor.getText());
        }
        if(getTreeTableView() == null) {
            LogManager.instance.logInfo("Trying to commit edit on an already disassociate cell");
        }
        commitEdit(newText);
        if (getTreeTableView() != null && getTreeTableView().getEditingCell() != null) {
            LogManager.instance.logInfo("Editing cell should be null!");
        }
        if(isEditing()) {
            LogManager.instance.logInfo("Editable cell not terminated. Commit not completed." + (getTreeTableView() == null ? " Table is null" : ""));
        }
    }

    @Override
    public void cancelEdit() {
        if(isEditing() && getTreeTableView() == null) {
            LogManager.instance.logInfo("Trying to cancel edit on an already disassociate cell");
        }
        // After the base cancel, the display is rebuilt from the item, and the graphic goes back
        // to the icon, or to null when there is no icon.
        super.cancelEdit();
        if (getTreeTableView() != null && getTreeTableView().getEditingCell() != null) {
            LogManager.instance.logInfo("Editing cell should be null!");
        }
        if(isEditing()) {
            LogManager.instance.logInfo("Editable cell not terminated. cancel not completed."+ (getTreeTableView() == null ? " Table is null" : ""));
        }
        String cancelText;
        if (getConverter() == null) {
            Object item = getItem();
            cancelText = (item == null) ? "" : item.toString();
        } else {
            cancelText = getConverter().toString(getItem());
        }
        setText(cancelText);
        setGraphic(icon);
    }

    // RENDERING

    /** {@inheritDoc} */
    @Override
    public void updateItem(String item, boolean empty) {
        // Nothing is rendered until the cell sits in a row.
        super.updateItem(item, empty);
        if(getTreeTableRow() == null) {
            return;
        }

        // A reused empty cell drops the previous node's bindings; each unbind comes before set,
        // because a bound JavaFX property rejects set.
        if (isEmpty()) {
            setText(null);
            setGraphic(null);
            this.image.unbind();
            this.image.set(null);
            this.iconVisible.unbind();
            this.iconVisible.set(true);
            this.tooltipText.unbind();
            this.tooltipText.set(null);
            this.enabled.unbind();
            this.enabled.set(true);
            return;
        }
        final String t;
        if (getConverter() == null) {
            Object objectItem = getItem();
            t = (objectItem == null) ? "" : objectItem.toString();
        } else {
            t = getConverter().toString(getItem());
        }
        // The row's item is cast without a check to TreeItem<TreeNode<M>>.
        final TreeItem<TreeNode<M>> item2 = (TreeItem) getTreeTableRow().getTreeItem();

        if(item2 != null && item2.getValue() != null) {
            // Binding can fire the property listeners at once; the flag keeps them from
            // re-entering updateItem.
            updatingItem = true;
            if(item2.getValue().getIconProperty() != null) {
                this.image.bind(item2.getValue().getIconProperty());
            } else {
                this.image.unbind();
                this.image.set(null);
            }
            if(item2.getValue().getExpandableProperty() != null) {
                this.iconVisible.bind(item2.getValue().getExpandableProperty());
            } else {
                this.iconVisible.unbind();
                this.iconVisible.set(true);
            }
            // Bound unconditionally, so every TreeNode must supply a non-null enabled property.
            this.enabled.bind(item2.getValue().getEnabledProperty());
            if(item2.getValue().getTooltipProperty() != null) {
                this.tooltipText.bind(item2.getValue().getTooltipProperty());
            } else {
                this.tooltipText.unbind();
                this.tooltipText.set(null);
            }
            updatingItem = false;
        }
        // Read after binding, so it reflects the current node's icon.
        Image updateImage = this.image.get();

        // While editing, only the editor text and the container graphic are refreshed; the icon
        // label path below is skipped.
        if (isEditing()) {
            if (editor != null) {
                editor.setText(t);
            }
            setText(null);
            if(icon != null) {
                container.getChildren().setAll(icon, editor);
                setGraphic(container);
            }else {
                container.getChildren().setAll(editor);
                setGraphic(container);
            }
            return;
        } else {
            setText(t);

            // A new 15x15 ThemedImageView is created on each render that shows an image.
            if(item2 != null && hasImage(item2)){
                this.icon = ControlFactory.createBoundNode(ThemedImageView.class, this.treeTableViewProperty());
                if(iconVisible.get()) {
                    icon.bind(getTableColumn().getTreeTableView());
                }
                icon.setFitWidth(15);
                icon.setFitHeight(15);
                icon.setImage(updateImage);
            } else {
                this.icon = null;
            }

            setGraphic(icon);

            if(icon != null) {
                // The icon is wrapped in an HBox inside a graphic-only StyledLabel, so the tooltip
                // and the double-click handler have a node to attach to.
                StyledLabel label = ControlFactory.createNode(StyledLabel.class);
                label.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
                HBox iconWrapper = new HBox();
                iconWrapper.getChildren().add(icon);
                iconWrapper.setMouseTransparent(false);
                iconWrapper.setOnMouseClicked(me -> {
                    // Reacts only to a primary-button double click; it passes the row node's
                    // getValue2 to the table's layout callback and consumes the event only if such
                    // a callback exists.
                    if(me.getClickCount() != 2 || !me.getButton().equals(MouseButton.PRIMARY)) return;
                    Consumer handler = getActionHandler();
                    if (handler != null) {
                        handler.accept(((TreeNode) getTreeTableRow().getTreeItem().getValue()).getValue2());
                        me.consume();
                    }
                });
                //wrapping the icon and attaching the click handler to the wrapper
                label.setGraphic(iconWrapper);
                if(this.tooltipText.get() != null){
                    tooltip.setText(this.tooltipText.get());
                    label.setTooltip(tooltip);
                }
                setGraphic(label);
                this.setText(t);
            }
        }


        //updating the indentation
        final TreeTableView<T> treeTableView = getTreeTableView();
        if (treeTableView != null) {
            // Indentation is added only for columns other than the tree column.
            if (getTableColumn() != treeTableView.getTreeColumn()) {

                int level = treeTableView.getTreeItemLevel(getTreeTableRow().getTreeItem());
                if (! treeTableView.isShowRoot()) level--;

                if (getTreeTableRow().getSkin() instanceof TreeTableRowSkin){
                    double indentPerLevel = ((TreeTableRowSkin<?>)getTreeTableRow().getSkin()).getIndent();
                    double leftInset = 5;

                    // Example: level 2 with the root hidden gives level 1, and a row indent of 10
                    // gives 1 * (5 + 10) = 15.
                    double indentSize = level * (leftInset + indentPerLevel);
                    Insets padding = getPadding();
                    // Subtracting the previously applied indent stops repeated updates from piling
                    // up: left 19 with 15 applied, re-rendered at level 0, gives 19 - 15 + 0 = 4.
                    setPadding(new Insets(padding.getTop(), padding.getRight(), padding.getBottom(), padding.getLeft() - appliedIndent + indentSize));
                    appliedIndent = indentSize;
                }
            }
        }

        // Width reporting needs a TreeNode to receive the value.
        if (item2 == null || item2.getValue() == null) return;

        if(getSkin() instanceof TableCellSkinBase){
            TableCellSkinBase skin = (TableCellSkinBase) getSkin();
            double adjust = 0;
            if(getTreeTableRow().getSkin() instanceof TreeTableRowSkin){
                double indent = ((TreeTableRowSkin<?>)getTreeTableRow().getSkin()).getIndent();
                Insets insets = ((Region)((TreeTableRowSkin<?>)getTreeTableRow().getSkin()).getNode()).getInsets();
                // Example: a row indent of 10 and row insets of 2 and 3 give an adjustment of 15
                // added to the content width, truncated to int.
                adjust = indent + (insets.getLeft() + insets.getRight());
            }
            item2.getValue().setWidth((int) (contentPrefWidth() +  adjust));
        }
    }

    /**
     * Expects the table to be an AutoWidthTreeTableView; shows an icon only when its resizing is
     * enabled and an image is set.
     */
    protected boolean hasImage(TreeItem<TreeNode<M>> item) {
        if(getTreeTableView() == null) {
            return false;
        }
        if(!((AutoWidthTreeTableView) getTreeTableView()).getResizeEnabled()) return false;
        return image.get() != null;
    }

    /**
     * The controller is given this cell, always with the selection flag set to true.
     */
    protected void installHandlers(boolean enableDnd) {
        new TreeDragController<>(this, true, enableDnd);
    }

    /**
     * Returns the AutoWidthTreeTableView's layout callback, or null while the cell has no table.
     */
    public Consumer getActionHandler() {
        if(getTreeTableView() == null) {
            return null;
        }
        return ((AutoWidthTreeTableView) getTreeTableView()).getLayoutCallback();
    }

    /**
     * Example: with the graphic at layoutX 4, x values strictly between 4 and 24 count as a hit on
     * the icon; y is not consulted.
     */
    public boolean handleCellSelection(double x, double y) {

        if (getActionHandler() != null ){
            Node graphic = getGraphic();
            if(graphic != null){
                double nodeX = graphic.getLayoutX();
                if (x > nodeX && nodeX + 20 > x) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Width of the cell's content (text, graphic, padding), rather than of its column.
     */
    private double contentPrefWidth() {
        // Measures the text with a throwaway Text node in the cell's font, then adds the cell
        // insets, plus the graphic's preferred width and gap when there is a graphic.
        javafx.scene.text.Text text = new javafx.scene.text.Text(getText() == null ? "" : getText());
        text.setFont(getFont());
        double width = getInsets().getLeft() + getInsets().getRight() + text.getLayoutBounds().getWidth();
        if (getGraphic() != null) {
            width += getGraphic().prefWidth(-1) + getGraphicTextGap();
        }
        return width;
    }
}
