package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.folders.CompositeFolderOperation;
import com.synezo.evc.operations.gui.folders.RenameFolderOperation;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

/**
 * Node of a palette's folder tree (screens, templates, masters, scenarios, variables, data
 * masters). Its value is a folder of the project's folder tree: a plain folder, or a
 * ModelObjectFolder wrapping a screen, template, master or other model object. The node follows
 * its folder's rename and refresh events and shows the teamwork owner of the wrapped object.
 */
public abstract class PaletteNode extends TreeNode<AbstractFolder> implements PropertyChangeListener {

    protected static final Image defaultIcon = loadImage("resources/outline/folder_outlines_icon_tree@2x.png");

    /**
     * The folder icon shown while the node is selected.
     */
    protected static final Image selectedIcon = defaultIcon;

    protected AutoWidthTreeTableView table;
    protected AutoWidthTreeTableView treeTable;

    protected SimpleStringProperty statusText = new SimpleStringProperty();

    /**
     * Teamwork owner of the wrapped object, shown by the palette's user column; null when nobody
     * holds it.
     */
    public SimpleObjectProperty<UsernoteUser> userProperty = new SimpleObjectProperty<>();

    public PaletteNode(AbstractFolder node, AutoWidthTreeTableView table) {
        super(node, table);
        this.table = table;
        this.treeTable = table;
        if (node != null) {
            name.setValue(node.getName());
            icon.setValue(getIcon());
            updateUser();
        }
    }

    private static Image loadImage(String path) {
        InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
        if (stream == null) {
            return null;
        }
        try {
            return new Image(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The image of the row in a column of images: the user column (a unit held in teamwork) names none and the parts
     * hold no art for it, so it shows a blank placeholder.
     */
    @Override
    public Image loadIcon(String path) {
        Image image = path == null ? null : loadImage(path);
        return image != null ? image : new WritableImage(24, 24);
    }

    @Override
    protected List<AbstractFolder> loadChildren() {
        return getNode() == null ? new ArrayList<>() : new ArrayList<>(getNode().getChildFolders());
    }

    public AbstractFolder getNode() {
        return getValue2();
    }

    /**
     * True for a plain folder, false for a folder wrapping a model object.
     */
    public boolean isDecorated() {
        return !(getNode() instanceof ModelObjectFolder);
    }

    public boolean isSelected() {
        return selected.get();
    }

    protected Image getIcon() {
        return isSelected() ? selectedIcon : defaultIcon;
    }

    public Boolean isEnabled() {
        return true;
    }

    public SimpleStringProperty nameProperty() {
        return name;
    }

    /**
     * Renames the folder, or the object it wraps, through an operation on the undo stack; a
     * rename that does not succeed puts the folder's name back in the row.
     */
    public void setName(String newName) {
        Operation operation = new RenameFolderOperation(getNode());
        ((EvcBaseOperation) operation).getSettings().put(ParameterKeyType.NAME.name(), newName);
        ActionStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(operation));
        if (status != ActionStatus.SUCCESS) {
            name.setValue(null);
            name.setValue(getNode().getName());
        }
    }

    /**
     * The delete of this node's folder: a plain folder goes with its subfolders and their items;
     * subclasses give the delete of the object a folder wraps.
     */
    protected Operation createDeleteOperation() {
        return getNode() instanceof Folder ? new CompositeFolderOperation(getNode()) : null;
    }

    /**
     * Deletes the nodes selected in the tree, in one step of the undo stack.
     */
    public void deleteSelected() {
        List<Operation> operations = new ArrayList<>();
        for (Object item : table.getSelectionModel().getSelectedItems()) {
            if (item instanceof TreeItem && ((TreeItem) item).getValue() instanceof PaletteNode) {
                Operation operation = ((PaletteNode) ((TreeItem) item).getValue()).createDeleteOperation();
                if (operation != null) {
                    operations.add(operation);
                }
            }
        }
        if (!operations.isEmpty()) {
            Application.instance.getCommandStack().execute(new CompoundCommand(operations));
        }
    }

    /**
     * Makes this node the tree's root and builds the tree below it.
     */
    public void onActivate() {
        setRoot(true);
        attach();
    }

    @Override
    public void attach() {
        super.attach();
        getNode().addListener(this);
    }

    @Override
    public void dispose() {
        if (getNode() != null) {
            getNode().removeListener(this);
        }
        super.dispose();
    }

    @Override
    public void handleChange(PropertyChangeEvent event) {
        handleEvent(event);
    }

    /**
     * Selects again the rows selected before the refresh that are still shown: the tree's selection
     * reads the children's replacement as an addition and moves the rows selected below them by the
     * children's count, past the tree's end.
     */
    @Override
    public void refreshChildren(boolean forceRefresh) {
        List<TreeItem> selected = new ArrayList<>(table.getSelectionModel().getSelectedItems());
        super.refreshChildren(forceRefresh);
        if (!selected.equals(table.getSelectionModel().getSelectedItems())) {
            table.getSelectionModel().clearSelection();
            selected.stream().filter(item -> table.getRow(item) >= 0).forEach(table.getSelectionModel()::select);
        }
    }

    public void handleEvent(PropertyChangeEvent event) {
        String property = event.getPropertyName();
        if (AbstractFolder.RENAME_FOLDER.equals(property)) {
            name.setValue(getNode().getName());
        } else if (AbstractFolder.REFRESH_FOLDER.equals(property) || AbstractFolder.REFRESH_STRUCTURE.equals(property)) {
            refreshChildren(AbstractFolder.REFRESH_STRUCTURE.equals(property));
        } else if (AbstractFolder.REFRESH_FOLDER_SELECTION.equals(property) && getTreeItem() != null) {
            table.getSelectionModel().clearAndSelect(table.getRow(getTreeItem()));
        }
    }

    /**
     * Updates the teamwork owner of this node and of every node below it.
     */
    public void onTeamworkEvent(PropertyChangeEvent event) {
        updateUser();
        if (getTreeItem() != null) {
            for (TreeItem<TreeNode<AbstractFolder>> child : getTreeItem().getChildren()) {
                if (child.getValue() instanceof PaletteNode) {
                    ((PaletteNode) child.getValue()).onTeamworkEvent(event);
                }
            }
        }
    }

    private void updateUser() {
        String key = "";
        if (getNode() instanceof ModelObjectFolder && ((ModelObjectFolder) getNode()).getModelObject() instanceof TeamworkItem) {
            key = ((TeamworkItem) ((ModelObjectFolder) getNode()).getModelObject()).getKey();
        }
        if (Application.instance.getTeamworkManager() != null && Application.instance.getTeamworkManager().hasUnit(key)) {
            userProperty.setValue(Application.instance.getTeamworkManager().findUnit(key).getOwner());
        } else {
            userProperty.setValue(null);
        }
    }
}
