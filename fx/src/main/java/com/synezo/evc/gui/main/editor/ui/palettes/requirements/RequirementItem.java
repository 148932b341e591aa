package com.synezo.evc.gui.main.editor.ui.palettes.requirements;

import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.image.Image;

/**
 * Row of a requirements table: one version of a requirement, whose columns show the values of its
 * fields by field name. The tree's root lists the requirements through getOtherRequirements.
 */
public class RequirementItem extends TreeNode<Requirement2> {

    public RequirementItem(Requirement2 requirement, AutoWidthTreeTableView tree) {
        super(requirement, tree);
        if (requirement != null) {
            name.setValue(requirement.getApiName());
        }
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

    public Image getIcon(String style) {
        return null;
    }

    /**
     * The requirements shown below this row; a requirement row has none.
     */
    protected List<Requirement2> getOtherRequirements() {
        return new ArrayList<>();
    }

    @Override
    protected List<Requirement2> loadChildren() {
        return getOtherRequirements();
    }

    @Override
    protected TreeNode<Requirement2> createChild(Requirement2 requirement) {
        return createItem(requirement);
    }

    protected TreeNode<Requirement2> createItem(Requirement2 requirement) {
        return new RequirementItem(requirement, tree);
    }

    public Requirement2 getElement() {
        return getValue2();
    }

    /**
     * The current value of the requirement's field of that name; empty when the requirement has no
     * such field.
     */
    public ObservableValue<String> getFieldProperty(String fieldName) {
        FieldValue field = getValue2() == null ? null : getValue2().getField(fieldName);
        return new SimpleStringProperty(field == null || field.getValue() == null ? "" : field.getValue());
    }
}
