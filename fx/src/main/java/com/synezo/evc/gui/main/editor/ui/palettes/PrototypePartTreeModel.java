package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.evc.gui.controls.ConflictTreeColumn.ResolveConflict;
import com.synezo.evc.gui.controls.ResolveOptions;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.util.importexport.Struct;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.image.Image;

/**
 * Node of a prototype part's conflict tree in the import dialog. The root stands for the project
 * and lists one child per conflict handed to setConflicts; a child shows the conflicting item's
 * name and the choices to resolve it (copy, discard, update), and the chosen one is written back
 * into its Struct's policy and c, the short name the import reads.
 */
public class PrototypePartTreeModel extends TreeNode<Object> {

    private Struct conflict;
    private List<Struct> conflicts;
    private SimpleObjectProperty<ResolveOptions> resolveOptions;

    public PrototypePartTreeModel(EVCProjectModel project, AutoWidthTreeTableView tree) {
        super(project, tree);
        conflicts = new ArrayList<>();
        resolveOptions = new SimpleObjectProperty<>();
        setRoot(true);
    }

    private PrototypePartTreeModel(Struct conflict, AutoWidthTreeTableView tree) {
        super(conflict, tree);
        this.conflict = conflict;
        conflicts = new ArrayList<>();
        if (conflict.source != null) {
            name.set(conflict.source.getName());
        }
        // The options follow ResolveConflict's order: COPY, DISCARD, UPDATE.
        SimpleIntegerProperty selectedIndex = new SimpleIntegerProperty(toIndex(conflict.policy));
        selectedIndex.addListener((observable, oldValue, newValue) -> conflict.policy = conflict.c = toPolicy(newValue.intValue()));
        resolveOptions = new SimpleObjectProperty<>(new ResolveOptions(true, selectedIndex));
    }

    private static int toIndex(Struct.Policy policy) {
        if (policy == Struct.Policy.copy) {
            return ResolveConflict.COPY.ordinal();
        } else if (policy == Struct.Policy.update) {
            return ResolveConflict.UPDATE.ordinal();
        }
        return ResolveConflict.DISCARD.ordinal();
    }

    private static Struct.Policy toPolicy(int index) {
        ResolveConflict choice = ResolveConflict.values()[index];
        if (choice == ResolveConflict.COPY) {
            return Struct.Policy.copy;
        } else if (choice == ResolveConflict.UPDATE) {
            return Struct.Policy.update;
        }
        return Struct.Policy.discard;
    }

    /**
     * Puts the root in the tree and builds its rows.
     */
    public void load() {
        attach();
        getTreeItem().setExpanded(isExpanded2());
    }

    public void setExpanded(boolean expanded) {
        setExpanded2(expanded);
        if (getTreeItem() != null) {
            getTreeItem().setExpanded(expanded);
        }
    }

    /**
     * Shows one row per conflict of the list, replacing the previous ones.
     */
    public void setConflicts(List<Struct> conflicts) {
        this.conflicts = conflicts == null ? new ArrayList<>() : new ArrayList<>(conflicts);
        if (getTreeItem() != null) {
            refresh();
        }
    }

    public Struct getConflict() {
        return conflict;
    }

    public SimpleStringProperty nameProperty() {
        return name;
    }

    public SimpleObjectProperty<ResolveOptions> conflictProperty() {
        return resolveOptions;
    }

    @Override
    protected List<Object> loadChildren() {
        return conflict == null ? new ArrayList<>(conflicts) : new ArrayList<>();
    }

    @Override
    protected TreeNode<Object> createChild(Object value) {
        return new PrototypePartTreeModel((Struct) value, tree);
    }

    @Override
    public Image loadIcon(String path) {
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
}
