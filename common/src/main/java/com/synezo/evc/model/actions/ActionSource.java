package com.synezo.evc.model.actions;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * The canvas a library widget's content is edited on. It stands for the widget (same uuid, its
 * group's name as category) and is itself a component, so the editor tabs and the library's change
 * tracker can hold it beside other components. As a top-level canvas it has no parent.
 */
public class ActionSource extends WidgetCanvasAction implements ActionComponent {

    private boolean required;
    private boolean hidden;
    private LockType lockType = LockType.NONE;
    private String note = "";
    private String alias = "";

    public ActionSource(String uuid, WidgetGroup group, EVCProjectModel project) {
        this(uuid, group.getName(), project);
    }

    private ActionSource(String uuid, String category, EVCProjectModel project) {
        super("", category, null, "", category, project);
        setUuid(uuid);
    }

    /**
     * A copy with the same uuid, category, size, data master and a copy of the content.
     */
    @Override
    public ActionSource duplicate() {
        ActionSource copy = new ActionSource(getUuid(), getCategory(), getProject());
        copyTo(copy);
        return copy;
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        return duplicate();
    }

    @Override
    public void copyTo(ModelElement clone) {
        ActionSource copy = (ActionSource) clone;
        copy.setName(getName());
        copy.setDescription(getDescription());
        copy.delegate = delegate.copyFor((ActionWrapper) copy);
        copy.setSize(getCanvasSize().width, getCanvasSize().height);
        copy.setBusinessObject(getBusinessObject());
    }

    @Override
    public void setParent(ComponentContainer parent) {
    }

    @Override
    public void removeFromParent() {
    }

    @Override
    public void activate() {
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public LockType getLockType() {
        return lockType;
    }

    @Override
    public void setLockType(LockType lockType) {
        this.lockType = lockType;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }
}
