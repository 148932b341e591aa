package com.synezo.evc.model.items.abstracts;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Abstract class for all EvC model elements that are Child of a container. Its some generic
 * behavior every item has
 */
public abstract class AbstractItem extends CanvasComponentModel implements ActionComponent, IItem {

    ////Selection/Autoselection/hidden properties
    public static final String SELECT_ITEM_PROPERTY = "p_select_item";

    public static final String SELECT_EVENT_ITEM_PROPERTY = "p_select_event_item";

    public static final String APPEND_ITEM_PROPERTY = "p_append_item";

    public static final String APPEND_EVENT_ITEM_PROPERTY = "p_append_event_item";
    public static final String REVEAL_ITEM_PROPERTY = "p_reveal_item";

    //Hidden property
    public static final String HIDDEN_PROPERTY = "p_hidden";

    public static final String ERASE_FEEDBACK_PROPERTY = "eraseFeedback";
    public static final String LOCKED_SELECTION_PROPERTY = "lockedSelection";
    public static final String PIN_CHANGE_PROPERTY = "pinChange";


    protected ComponentContainer parent;
    private String label = "";
    private String description = "";
    private boolean hidden;
    private boolean onTop;
    private ActionComponent previousItem;

    /**
     * Empty constructor
     */
    public AbstractItem() {
        this(null);
    }

    /**
     * Constructor with parent
     *
     * @param parent The parent of the item
     */
    public AbstractItem(ComponentContainer parent) {
        // Each item gets a fresh UUID here; use the two-argument constructor to keep an existing
        // identity.
        this(parent, ModelElement.generateUuid());
    }

    /**
     * Constructor with parent and UUID
     *
     * @param parent Parent to set
     * @param uuid   UUID to set
     */
    public AbstractItem(ComponentContainer parent, String uuid) {
        // Identifiers are set up only when a parent is given, so an item built with the
        // no-argument constructor has its uuid but no identifiers initialised.
        this.parent = parent;
        this.uuid = uuid;
        if (parent != null) {
            this.initIdentifiers();
        }
    }

    /**
     * - Getter for the parent container.
     *
     * @return The parent
     */
    @Override
    public ComponentContainer getActionType() {
        return this.parent;
    }

    @Override
    public void setParent(ComponentContainer parent) {
        this.parent = parent;
    }

    /**
     * Class clone of the model element
     *
     * @param parent Parent of the element to clone to
     * @return The cloned element
     */
    public abstract AbstractItem cloneForParent(ComponentContainer parent);

    @Override
    public void copyTo(ModelElement newC) {
        copyPropertiesTo(newC);
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer parent) {
        return cloneFor(parent);
    }

    @Override
    public void copyPropertiesTo(ModelElement other) {
        // Throws ClassCastException if other is not an AbstractItem.
        AbstractItem that = (AbstractItem) other;
        // When the target already has interactions, its own style entries are kept and only their
        // values are copied from the matching style class of this item, so anything attached to
        // those entries stays attached. Otherwise the whole style is replaced by a copy, and its
        // value references are rebound to the target.
        if (that.hasInteractions()) {
            that.getStyle().getStyles().stream().forEach(s -> s.copyFrom(this.getStyle().getStyle(s.getStyleClass())));
            // The base styles every look holds (positioning, dimension) take the source's values too,
            // also where a look leaves them out of getStyles.
            that.getStyle().getPositioningStyle().copyFrom(this.getStyle().getPositioningStyle());
            that.getStyle().getDimensionStyle().copyFrom(this.getStyle().getDimensionStyle());
        } else {
            that.setStyle(this.getStyle().copy());
            that.getStyle().getStyles().stream().forEach(s -> s.getValueReferences().stream().forEach(v -> v.attachTo(other)));
        }
        that.setLockType(this.getLockType());
        that.setRequired(this.isRequired());
        that.isValidKey(this.getToolTip());
        that.setNote(this.getNote());
        that.setAlias(this.getAlias());
        that.setHidden(this.isHidden());
        that.setDisplayName(this.getDisplayName());
        that.setVisible(this.isVisible());
        // Interactions already on the target are kept. A target without any receives a copy, or
        // null when this item has none.
        if (that.getInteractions() == null) {
            that.setInteractions(this.getInteractions() != null ? this.getInteractions().copy() : null);
        }
    }

    @Override
    public void removeFromParent() {
        int indexOfThis = getActionType().getChildren2().indexOf(this);
        // The previous sibling is recorded only when this item is not first. At index 0, or -1
        // when absent, previousItem is cleared.
        if (indexOfThis > 0) {
            this.previousItem = getActionType().getChildren2().get(indexOfThis - 1);
        } else {
            this.previousItem = null;
        }
        getActionType().containsChild(this);
    }

    @Override
    public void activate() {
        // Uses the sibling recorded by removeFromParent. It is null unless the item was last
        // removed from a position after the first.
        getActionType().replaceChild(this, this.previousItem);
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    @Override
    public String getMessageKey() {
        return null;
    }

    @Override
    public boolean isAllowed(String operation) {
        // Ordering and distributing are allowed only inside a parent with FREE layout. A null
        // operation or a missing parent throws NullPointerException here.
        if (operation.equals("ORDER") || operation.equals("DISTRIBUTE")) {
            return this.getActionType().getLayoutType().equals(LayoutStyle.LayoutType.FREE);
        }
        // False when the item has no parent.
        if (operation.equals("ISINGROUP")) {
            return this.getActionType() instanceof GroupContainer;
        }
        return super.isAllowed(operation);
    }

    @Override
    public boolean isRequired() {
        return this.hidden;
    }

    @Override
    public void setRequired(boolean value) {
        this.hidden = value;
    }

    @Override
    public LockType getLockType() {
        // a classic item has a look (LookNFeel) and no style: its lock is the one setLockedType keeps
        if (this.getStyle() == null) {
            return getLockedType();
        }
        return this.getStyle().getLockType();
    }

    @Override
    public void setLockType(LockType lockType) {
        if (this.getStyle() == null) {
            setLockedType(lockType);
            return;
        }
        this.getStyle().setLockType(lockType);
    }

    @Override
    public boolean isHidden() {
        return this.onTop;
    }

    @Override
    public void setHidden(boolean value) {
        this.onTop = value;
    }

    @Override
    public String getNote() {
        return this.label;
    }

    @Override
    public void setNote(String value) {
        this.label = value;
    }

    @Override
    public String getAlias() {
        return this.description;
    }

    @Override
    public void setAlias(String value) {
        this.description = value;
    }

    @Override
    public Boolean isApiHidden() {
        return this.hidden;
    }

    @Override
    public Boolean isApiOnTop() {
        return this.onTop;
    }

    @Override
    public ActionComponent cloneFor(ComponentContainer c) {
        return this.cloneForParent(c);
    }

    // ---------- the classic item (IItem): its item group is the parent container ----------

    private String info = "";
    private IItem restorePreviousItem;

    /**
     * Constructor of the classic items, made in an item group (every item group is a container).
     */
    public AbstractItem(AbstractItemGroup parent) {
        this((ComponentContainer) parent);
        // the classic item's user id, the first free one of its kind in the canvas (as the other copy gives it)
        if (parent != null) {
            this.userId = createNewId();
        }
    }

    @Override
    public AbstractItemGroup getParentItemGroup() {
        return this.parent;
    }

    @Override
    public void setParentItemGroup(AbstractItemGroup parent) {
        setParent((ComponentContainer) parent);
    }

    /**
     * The classic name of cloneForParent; the classic items answer it themselves.
     */
    @Override
    public AbstractItem getClone(AbstractItemGroup parent) {
        return cloneForParent((ComponentContainer) parent);
    }

    /**
     * Records the sibling just before this item so restore() can put it back in the same place.
     */
    @Override
    public void remove(boolean fireEvent) {
        int position = this.getContainerParent().getIItems().indexOf(this);
        if (position > 0) {
            restorePreviousItem = this.getContainerParent().getIItems().get(position - 1);
        } else {
            restorePreviousItem = null;
        }
        this.getContainerParent().removeIItem(this, fireEvent);
    }

    @Override
    public void remove() {
        remove(true);
    }

    /**
     * Reinserts after the sibling recorded by remove().
     */
    @Override
    public void restore() {
        this.getContainerParent().addIItem(this, this.restorePreviousItem);
    }

    @Override
    public boolean canGroup() {
        return false;
    }

    /**
     * Locks the whole item (lock type ALL) or nothing.
     */
    @Override
    public void setLocked(boolean locked) {
        setLockType(locked ? LockType.ALL : LockType.NONE);
    }

    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public void setInfo(String info) {
        this.info = info;
    }
}
