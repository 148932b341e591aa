/*
 * Models a reusable canvas, a master, whose item group can be placed many times elsewhere. Each
 * placement is a CustomComponentItem held in ccItemList; those items add and remove themselves
 * through addCustomComponentItem and removeCustomComponentItem. When the canvas is resized, every
 * listed instance is resized to the group's minimum used size. Renaming goes through the project,
 * so the project's records stay keyed by the current name.
 */
package com.synezo.evc.model.customComponents;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.IMasterInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CustomComponent extends AbstractCanvas implements IMaster {

    // Properties
    public static final String P_MASTER_CREATE = "p_master_create";
    public static final String P_MASTER_DELETE = "p_master_delete";
    public static final String P_MASTER_RENAME = "p_master_rename";
    public static final String P_MASTER_FOCUS_LOCATION = "p_master_focus";
    public static final String P_MASTER_SELECTED = "p_master_selected";
    private String description;
    /**
     * A Vector is used and duplicates are kept out by addCustomComponentItem. The list is exposed
     * directly by getCcItemList and can be replaced by setCcItemList.
     */
    private List<CustomComponentItem> ccItemList;

    public CustomComponent(String name, String description,
            EVCProjectModel project) {
        super(name, project);
        this.description = description;
        ccItemList = new Vector<CustomComponentItem>();
        // Alignment is set to LEFT here, and getAlignmentType also returns LEFT whatever is set
        // later.
        setAlignType(AlignmentType.LEFT);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CustomComponentItem> getCcItemList() {
        return ccItemList;
    }

    public void setCcItemList(List<CustomComponentItem> ccItemList) {
        this.ccItemList = ccItemList;
    }

    public void addCustomComponentItem(CustomComponentItem componentItem) {
        // Uses equals, so adding an instance already listed leaves the list unchanged.
        if (!ccItemList.contains(componentItem)) {
            ccItemList.add(componentItem);
        }
    }

    public void removeCustomComponentItem(CustomComponentItem componentItem) {
        if (ccItemList.contains(componentItem)) {
            ccItemList.remove(componentItem);
        }
    }

    @Override
    public String getLocaleKey() {
        return "customComponent";
    }

    @Override
    public CustomComponent getClone() {
        return getClone(this.getName());
    }

    public CustomComponent getClone(String cloneName) {
        CustomComponent copy = new CustomComponent(cloneName, description,
                getProject());	// the copy is not added to the project here
        // The item group is cloned with the copy as its owner. The instance list is not copied, so
        // the clone starts with no placements.
        copy.itemGroup = this.itemGroup.getClone(copy);
        return copy;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.MASTER;
    }

    public void changeName(String name) {
        // Nothing happens, and no event fires, when the name is unchanged.
        if (!name.equals(getName())) {
            // The component is removed before setName and added back after it, both with the flag
            // false, so the project re-files it under the new name.
            getProject().removeCustomComponent(this, false);
            this.setName(name);
            getProject().addCustomComponent(this, false);
            firePropertyChange(CustomComponent.P_MASTER_RENAME, null, null);
        }
    }

    @Override
    public String getBaseId() {
        return "Master";
    }

    @Override
    public void notifyItemResize() {
        // After the canvas resizes, every placement takes the group's new minimum used size.
        super.notifyItemResize();
        EVCDimension minSize = this.getMinimumUsedSize();
        for (CustomComponentItem cci : this.getCcItemList()) {
            cci.setSize(minSize);
        }
    }

    public EVCDimension getMinimumUsedSize() {
        return this.getItemGroup().getMinimumUsedSize();
    }

    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.CUSTOM_COMPONENT;
    }

    @Override
    public AlignmentType getAlignmentType() {
        return AlignmentType.LEFT;
    }

    @Override
    public String getCompleteUserId() {
        // A uuid of "ab12" gives "m-ab12".
        return "m-" + getUuid();
    }

    public List<IMasterInstance> getApiInstances() {
        // Returns a new list, so callers that change it do not alter ccItemList.
        return new ArrayList<>(this.ccItemList);
    }
}
