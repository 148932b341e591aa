/*
 * ContainerInstance holds its content in an ItemGroup delegate and stands in for a TabPanel
 * source. When a source is set, the label, display name, action type and change notifications come
 * from or go to that source. Most lock, hide, note and alias members return fixed values and
 * ignore writes. copy builds an instance owned by the source's dynamic panel, copies the delegate
 * and its layout type, then calls copyTo to carry the shared attributes. copyWithContext does the
 * same but sets no owner or source. Listing content goes through the delegate, so it needs a
 * non-null delegate.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class ContainerInstance extends ActionWrapper
                               implements ActionComponent, SourceReference {

    //----------------------------------------------------------------------------------
    // Data
    //----------------------------------------------------------------------------------

    private TabPanel source;

    /**
     * Set only by the constructor; copy passes the source's dynamic panel, and the no-argument
     * constructor passes null.
     */
    protected ActionWrapper owner;

    //----------------------------------------------------------------------------------
    // Construction and initialization
    //----------------------------------------------------------------------------------

    public ContainerInstance(ActionWrapper owner) {
        this.owner = owner;

        layout = createLayoutState();

        // Every new instance starts with an ItemGroup bound to itself in FREE layout; copy and
        // copyWithContext then replace it with a copy of the original's group.
        delegate = new ItemGroup(this);
        getDelegate().setLayoutType(LayoutStyle.LayoutType.FREE);
    }

    public ContainerInstance() {
        // The cast picks the owner constructor for a null argument, so the instance starts with no
        // owner and no source.
        this((ActionWrapper) null);
    }

    /**
     * Needs a non-null source, because its dynamic panel becomes the new instance's owner; the
     * source is set on the copy before the delegate and attributes are copied.
     */
    public ContainerInstance copy(TabPanel source) {
        ContainerInstance instance
                = new ContainerInstance(source.getDynamicPanel());

        instance.setSource(source);

        // Without a delegate here, the copy is given none as well, replacing the FREE group its
        // constructor created.
        if (getDelegate() != null) {
            ItemGroup delegate
                    = getDelegate().copyFor((ActionWrapper) instance);

            instance.setDelegate(delegate);
            delegate.setLayoutType(getDelegate().getLayoutType());
        } else {
            instance.setDelegate((ItemGroup) null);
        }

        copyTo((ModelElement) instance);

        return instance;
    }

    @Override
    public void copyTo(ModelElement clone) {
        // Throws ClassCastException for any clone that is not a ContainerInstance. The size copied
        // is always 0 by 0 because getSize is overridden, and the display name is the source's
        // when a source is set. Interactions are copied only when the clone has none, so
        // interactions already on the clone are kept.
        ContainerInstance cClone = (ContainerInstance) clone;

        cClone.setDepth2(getDepth2());
        cClone.setOrder(getOrder());
        cClone.setSize(getSize());
        cClone.setPosition(getPosition());
        cClone.setDisplayName(getDisplayName());
        cClone.setUuid(getUuid());

        if (cClone.getInteractions() == null) {
            cClone
                .setInteractions(getInteractions() != null ? getInteractions().copy() : null);
        }
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean includeFreeFlows) {
        // The delegate comes first, followed by everything under it; a null delegate throws
        // NullPointerException here.
        List<CanvasComponentModel> components = new ArrayList<>();

        components.add(getDelegate());
        components.addAll(getDelegate().getSiteComponentsDeep(includeFreeFlows));

        return components;
    }

    /**
     * Set the source container
     *
     * @param panel
     */
    public void setSource(TabPanel panel) {
        this.source = panel;
    }

    /**
     * Returns the container that this component is representing.
     *
     * @return TabPanel
     */
    public TabPanel getSource() {
        return source;
    }

    @Override
    public List<ActionComponent> getChildren2() {
        return delegate.getChildren2();
    }

    /**
     * Only the border style's visibility changes, through the style getStyle returns.
     */
    public void setVisibleState(boolean isVisible) {
        getStyle().getBorderStyle().setVisible(isVisible);
    }

    /**
     * Unlike getActionType, this does not check for a missing source and throws when none is set.
     */
    public TabbedBox getTabbedBox() {
        return source.getDynamicPanel();
    }

    @Override
    public ComponentContainer getActionType() {
        if (source != null) {
            return source.getActionType();
        }

        return null;
    }

    @Override
    public Size getSize() {
        // A new zero Size is built on every call, so a caller that changes the result affects
        // nothing else.
        return new Size(0.0, 0.0);
    }

    @Override
    public String getMessageKey() {
        return null;
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    @Override
    public ActionComponent copyWithContext(
            final ComponentContainer parent) {

        // The parent argument is not used; the clone has no owner and no source, so getActionType
        // on it returns null and its label comes from its own fields.
        ContainerInstance clone
                = new ContainerInstance();

        if (getDelegate() != null) {
            ItemGroup delegate
                    = getDelegate().copyFor((ActionWrapper) clone);

            clone.setDelegate(delegate);

            delegate.setLayoutType(getDelegate().getLayoutType());
        } else {
            clone.setDelegate((ItemGroup) null);
        }

        copyTo((ModelElement) clone);

        return clone;
    }

    @Override
    public void removeFromParent() {
        setHidden2(true);
    }

    public void setHidden2(boolean isHidden) {}

    @Override
    public void activate() {
    }

    @Override
    public void setParent(ComponentContainer parent) {
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public void setRequired(boolean isRequired) {
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public void setLocked(boolean isLocked) {
    }

    @Override
    public LockType getLockType() {
        return LockType.NONE;
    }

    @Override
    public void setLockType(LockType type) {

    }

    public boolean isHidden() {
        return false;
    }

    public void setHidden(boolean isHidden) {
    }

    @Override
    public String getNote() {
        return "";
    }

    @Override
    public void setNote(String value) {
    }

    @Override
    public String getAlias() {
        return "";
    }

    @Override
    public void setAlias(String alias) {
    }

    /**
     * Handles "_gl_modified" here and forwards every other change to the source's box.
     */
    @Override
    public void notifyChange(String propName, Object oldValue, Object newValue) {
        // propName must be non-null. A change other than "_gl_modified" is dropped when there is
        // no source or the source has no dynamic panel.
        if (propName.equals("_gl_modified")) {
            super.notifyChange(propName, oldValue, newValue);
        } else if (source != null && source.getDynamicPanel() != null) {
            source.getDynamicPanel().notifyChange(propName, oldValue, newValue);
        }
    }

    /**
     * Returns the source's label when a source is set, otherwise the own label.
     */
    @Override
    public String getLabel() {
        if (source != null) {
            return source.getLabel();
        }

        return super.getLabel();
    }

    @Override
    public String getDisplayName() {
        if (source != null) {
            return source.getDisplayName();
        }

        // Used only when no source is set; this is also the value copyTo hands to clones.
        return displayName;
    }

    @Override
    public Boolean isApiHidden() {
        return false;
    }

    @Override
    public Boolean isApiOnTop() {
        return false;
    }

    @Override
    public com.synezo.evc.model.IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.NONE;
    }

    public IPanel getParentPanel() {
        // Null until setSource is called; getApiParent returns the same object.
        return source;
    }

    @Override
    public ICanvasComponent getApiParent() {
        return getParentPanel();
    }

    /**
     * When the panel shows its scroll bars, across and down (the codes the files store).
     */
    private int horizontalScroll;
    /**
     * Values are stored as given, with no range check, and both default to 0.
     */
    private int verticalScroll;

    public int getHorizontalScroll() {
        return horizontalScroll;
    }

    public void setHorizontalScroll(int horizontalScroll) {
        this.horizontalScroll = horizontalScroll;
    }

    public int getVerticalScroll() {
        return verticalScroll;
    }

    public void setVerticalScroll(int verticalScroll) {
        this.verticalScroll = verticalScroll;
    }

    /** Whether this content is the shown (selected) panel of its tab; a new content is not. */
    private boolean selected;

    /**
     * Only a setter is shown; the field starts false.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
