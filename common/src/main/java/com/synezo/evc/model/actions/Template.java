/*
 * Represents a template canvas that records the screens using it and holds an LnFTemplate of
 * looks. Screens are added without duplicates and removed only when present. Renaming takes the
 * template out of the project and puts it back around the name change, then fires
 * P_TEMPLATE_RENAME. Cloning copies the item group and the look template but starts with no
 * screens.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.canvas.ITemplate;

import java.util.ArrayList;
import java.util.List;

public class Template extends AbstractCanvas implements ITemplate, GenerableCanvas {

    /**
     * Property names for template events; of these, the class itself fires only P_TEMPLATE_RENAME.
     */
    public static final String P_TEMPLATE_CREATE = "p_template_create";
    public static final String P_TEMPLATE_DELETE = "p_template_delete";
    // Fired whenever a template has been renamed
    public static final String P_TEMPLATE_RENAME = "p_template_rename";
    public static final String P_TEMPLATE_FOCUS_LOCATION = "p_template_focus";

    public static final String P_TEMPLATE_SELECTED = "p_template_selected";

    private List<Screen> screens = new ArrayList<Screen>();
    private LnFTemplate lnfTemplate = new LnFTemplate();

    /**
     * Creates an empty template
     */
    public Template(String name, EVCProjectModel project) {
        super(name, project, null);
        // New templates align their content to the left.
        setAlignment(AbstractCanvas.AlignmentType.LEFT);
    }

    public void addScreen(Screen screen) {
        // Adding a screen already listed changes nothing.
        if (!screens.contains(screen)) {
            screens.add(screen);
        }
    }


    public void removeScreen(Screen screen) {
        if (screens.contains(screen)) {
            screens.remove(screen);
        }
    }

    public List<Screen> getScreens() {
        // Returns the live list, so changes made through it bypass addScreen's duplicate check.
        return screens;
    }

    @Override
    public LnFTemplate getTemplate() {
        return lnfTemplate;
    }

    public void setLnFTemplate(LnFTemplate lnfTemplate) {
        this.lnfTemplate = lnfTemplate;
    }

    public Template getClone() {
        return getClone(getName());
    }

    public Template getClone(String cloneName) {
        Template clone = new Template(cloneName, getProject());
        // The clone gets a copy of the item group made for it and its own copy of the look
        // template; its screen list starts empty.
        clone.setItemGroup(getItemGroup().copyFor(clone));
        clone.lnfTemplate = lnfTemplate.copy();

        return clone;
    }


    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.TEMPLATE;
    }

    @Override
    public String getLocaleKey() {
        return "template";
    }

    @Override
    public String getBaseId() {
        return "Template";
    }

    public void changeName(String name) {
        // An unchanged name does nothing. Otherwise the project drops the template before the name
        // changes and takes it back after, and the event carries no old or new value.
        if (!name.equals(getName())) {
            getProject().removeTemplate(this, false);
            setName(name);
            getProject().addTemplate(this, false);
            firePropertyChange(P_TEMPLATE_RENAME, null, null);
        }
    }

    public String getCompleteUserId() {
        return new StringBuilder("t-").append(getUuid()).toString();
    }

    public boolean isDefault() {
        // False when the project has no default template, as equals with null is false.
        return this.equals(getProject().getDefaultTemplate());
    }

    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.TEMPLATE;
    }
}
