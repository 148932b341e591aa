package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.component.IGroupContainer;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Group of containers with a fixed FREE layout. Insert, replace and remove act only on children
 * whose isContainer() is true. Sizes and positions are derived from the canvas children.
 */
public class GroupContainer extends ComponentContainer implements IItem, ActionComponent, IGroupContainer,
        NamedComponent, ClippableComponent {
    public static final String CHILD_RESIZE_PROPERTY = "_child_resize_property";
    protected ComponentContainer parent;

    private boolean autoSized = false;
    private boolean autoGroup = false;

    // default values for NamedComponent
    protected boolean hidden;
    protected boolean expanded;
    protected boolean onTop;
    protected String accessibleLabel = "";
    protected String accessibleHint = "";

    // remembered by removeFromParent and used again by activate
    protected ActionComponent previousSibling;
    protected String alias;

    protected Bounds bounds;

    /**
     * Constructor.
     *
     * @param parent The parent component.
     */
    public GroupContainer(ComponentContainer parent) {
        // Starts with an empty name. Events are switched off only after the look and feel and
        // identifiers are set up.
        super("");
        this.parent = parent;
        initLookNFeel();
        setEventsEnabled(false);
        initIdentifiers();
    }

    public int getRenderPriority() {
        return 2;
    }

    /**
     * Replaces the child with the second parameter.
     *
     * @param child        The child.
     * @param newComponent The new component to replace the child with.
     */
    @Override
    public void replaceChild(ActionComponent child, ActionComponent newComponent) {
        // A non-container child is ignored without an error, so the children stay unchanged.
        if (child.isContainer()) {
            super.replaceChild(child, newComponent);
        }

    }

    /**
     * Inserts a child at the given position.
     *
     * @param child The child.
     */
    @Override
    public void insertChild(ActionComponent child, int position) {
        if (child.isContainer()) {
            super.insertChild(child, position);
        }
    }

    /**
     * Removes a child from children.
     *
     * @param child The child.
     */
    @Override
    public void removeChild(ActionComponent child) {
        if (child.isContainer()) {
            super.removeChild(child);
        }
    }

    /**
     * Check for container as parent of component container.
     *
     * @param child The child.
     */
    @Override
    public boolean canReparent(ActionComponent child, ActionComponent newParent) {
        // Reparenting into a non-container is refused here without asking the superclass.
        if (newParent.isContainer()) {
            return super.canReparent(child, newParent);
        }
        return false;
    }

    /**
     * @return The current layout type.
     */
    @Override
    public LayoutStyle.LayoutType getLayoutType() {
        // Always FREE, whatever the parent's layout is, which is what isAllowed checks ORDER and
        // DISTRIBUTE against.
        return LayoutStyle.LayoutType.FREE;
    }

    @Override
    public int getSpacingX() {
        // Spacing is read from the parent container held in the parent field, so a group with no
        // parent cannot answer.
        return this.getActionType().getSpacingX();
    }

    @Override
    public int getSpacingY() {
        return this.getActionType().getSpacingY();
    }

    @Override
    public TableCell getSettings() {
        return null;
    }

    /**
     * Removes it's self from it's parent.
     */
    @Override
    public void removeFromParent() {
        // indexOf gives -1 when this is not a child. At index 0 there is no earlier sibling, so
        // previousSibling is cleared.
        int indexChild = getParentContainer().getChildren2().indexOf(this);
        if (indexChild > 0) {
            previousSibling = getParentContainer().getChildren2().get(indexChild - 1);
        } else {
            previousSibling = null;
        }
        getParentContainer().containsChild(this);
    }

    /**
     * Activates this component within its parent container.
     */
    @Override
    public void activate() {
        // previousSibling is null unless an earlier removeFromParent found this group above index
        // 0.
        getParentContainer().replaceChild(this, previousSibling);
    }

    /**
     * Applies the template look and feel, keeping the current dimension and positioning.
     */
    public ElementLookAndFeel applyTemplate(LnFTemplate template, HashMap<Object,
            ElementLookAndFeel> targets) {
        // The current look and feel is read before setStyle so its dimension and positioning can
        // be copied onto the template copy. It is also the value returned.
        ElementLookAndFeel style = this.getLookAndFeel();

        setStyle(template.getComponent(getLnFComponentType()).copy());

        getLookAndFeel().setDimensionStyle(style.getDimensionStyle().copy());
        getLookAndFeel().setPositioningStyle(style.getPositioningStyle().copy());

        return style;
    }

    @Override
    public void copyTo(ModelElement newModelElement) {
        GroupContainer newComponent = (GroupContainer) newModelElement;

        newComponent.setSize(this.getSize());
        newComponent.setPosition(this.getPosition());
        newComponent.setNote(this.getNote());
        newComponent.setAlias(this.getAlias());
        newComponent.setRequired(this.isRequired());
        newComponent.setLockType(this.getLockType());
        newComponent.setHidden(this.isHidden());
        newComponent.setDisplayName(this.getDisplayName());
        newComponent.setVisible(this.isVisible());

        // A linked object already on the target is kept; one is only filled in when the target has
        // none.
        if (newComponent.getInteractions() == null)
            newComponent.setInteractions(this.getInteractions() != null ? this.getInteractions().copy() : null);
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    public GroupContainer duplicateFor(ComponentContainer componentContainer) {
        GroupContainer copy = new GroupContainer(componentContainer);
        copy.setParent(componentContainer);
        for (ActionComponent child : getChildren2()) {
            ActionComponent cloneChild = child.copyWithContext(copy);
            copy.addChild(cloneChild);
        }
        copyTo(copy);
        return copy;
    }

    @Override
    public void setParent(ComponentContainer parent) {
        this.parent = parent;
    }

    @Override
    public ComponentContainer getActionType() {
        return parent;
    }

    public boolean isLocked2() {
        return false;
    }

    public boolean isAutoResizable() {
        return false;
    }

    public boolean isFixedSize() {
        return false;
    }

    public boolean isCollapsed() {
        return false;
    }

    @Override
    public String getId() {
        return getContainerName();
    }

    @Override
    public boolean isAllowed(String action) {
        // ORDER and DISTRIBUTE need a FREE parent layout. ISINGROUP is true only when the parent
        // is itself a group. Other actions go to the superclass.
        if (action.equals("ORDER") ||
                action.equals("DISTRIBUTE")) {
            if (getActionType().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) return true;
            else return false;
        }
        else if (action.equals("ISINGROUP")) {
            if (getActionType() instanceof GroupContainer) return true;
            else return false;
        }
        return super.isAllowed(action);
    }

    // ================ Default values for GroupContainer used by NamedComponent >>>>>>>>

    /**
     * Gets the component name.
     *
     * @return The generated name.
     */
    @Override
    public String getName() {
        return "Group";
    }

    @Override
    public String getMessageKey() {
        return "groupContainer";
    }


    /**
     * The required flag is stored in the hidden field, which isApiHidden also returns.
     */
    @Override
    public boolean isRequired() {
        return hidden;
    }

    @Override
    public void setRequired(boolean required) {
        this.hidden = required;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public LockType getLockType() {
        return getLookAndFeel().getLockType();
    }

    @Override
    public void setLockType(LockType lockType) {
        getLookAndFeel().setLockType(lockType);
    }

    @Override
    public boolean isHidden() {
        // The hidden flag is stored in onTop, which isApiOnTop also returns.
        return onTop;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.onTop = hidden;
    }

    @Override
    public String getNote() {
        // Note and alias are kept in accessibleLabel and accessibleHint. copyPropertiesTo moves
        // them through these accessors.
        return accessibleLabel;
    }

    @Override
    public void setNote(String note) {
        accessibleLabel = note;
    }

    @Override
    public String getAlias() {
        return accessibleHint;
    }

    @Override
    public void setAlias(String alias) {
        accessibleHint = alias;
    }


    //<<<<<<<< Default values for GroupContainer used by NamedComponent =============


    @Override
    public void onPropertyChanged(PropertyChangeEvent event) {
        // only dimension or rotation changes of direct children are propagated
        if (getChildren2().contains(event.getSource()) &&
                (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()) ||
                        event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName())) &&
                (!event.getPropertyName().equals("p_reveal_item") ||
                        event.getSource() == null ||
                        event.getSource().equals(this)))
            super.onPropertyChanged(event);
    }

    /**
     * Method that check if exists any children of type container with percentage values
     * @return true if component size is fixed
     */
    @Override
    protected boolean isSizeFixed() {
        // Returns true as soon as a nested group reports true, or a direct canvas child has a
        // percentage width or height. The recursion goes as deep as the groups are nested.
        for (ActionComponent child : getChildren2()) {
            // if element is container, check into its children
            if (child instanceof GroupContainer) {
                GroupContainer container = (GroupContainer) child;
                if (container.isSizeFixed())
                    return true;
            }
            else if (child instanceof CanvasComponentModel) {
                DimensionStyle cs = ((CanvasComponentModel) child).getLookAndFeel().getDimensionStyle();
                if (cs.getWidthType() == DimensionStyle.DimensionType.PERCENTAGE ||
                        cs.getHeightType() == DimensionStyle.DimensionType.PERCENTAGE)
                    return true;
            }
        }

        return super.isSizeFixed();
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.GROUPCONTAINER;
    }

    @Override
    public String getDefaultName() {
        return "Group";
    }

    /**
     * A group exposes no sub items.
     *
     * @return an empty list
     */

    @Override
    public List<ActionComponent> getSubItems() {
        // A new empty list on each call, so changing it has no effect on the group.
        return new ArrayList<>();
    }

    /**
     * Only onlyVisible uses the superclass sub items; otherwise the result is always the empty
     * list from getSubItems.
     */
    public List<ActionComponent> getChildren(boolean onlyVisible) {
        if (onlyVisible) {
            return super.getSubItems();
        }
        return getSubItems();
    }

    /**
     * Explora el arbol hasta que encuentra grupos
     *
     * @return la lista de hojas (no pueden ser mas grupos)
     */
    public List<ActionComponent> getLeafComponents() {
        // Flattens nested groups depth first in child order. Example: A{x, B{y, z}, w} gives [x,
        // y, z, w]. Any child that is not a group counts as a leaf.
        List<ActionComponent> result = new ArrayList<>();
        for (ActionComponent actionComponent : getChildren2()) {
            if (actionComponent instanceof GroupContainer) {
                result.addAll(((GroupContainer) actionComponent).getLeafComponents());
            } else {
                result.add(actionComponent);
            }
        }

        return result;
    }

    /**
     * Explora el arbol hasta que encuentra grupos. Si no tiene grupo entonces devuelve this
     *
     * @return la lista de grupos hojas (no pueden ser mas grupos)
     */
    public List<GroupContainer> getLeafGroups() {
        // Example: A{B{C}, D} gives [C, D]. A group with no group children returns a list holding
        // only itself.
        List<GroupContainer> result = new ArrayList<>();
        for (ActionComponent actionComponent : getChildren2()) {
            if (actionComponent instanceof GroupContainer) {
                result.addAll(((GroupContainer) actionComponent).getLeafGroups());
            }
        }

        if (result.isEmpty()) {
            result.add(this);
        }

        return result;
    }

    @Override
    public Point getPinnedPosition() {
        // Minimum pinned x and y over the canvas children. Example: (10,40) and (30,20) give
        // (10,20). With no canvas children both stay at Double.MAX_VALUE.
        Point conf = new Point(Double.MAX_VALUE, Double.MAX_VALUE);

        for (ActionComponent aChildren : getChildren2()) {
            if (aChildren instanceof CanvasComponentModel) {
                CanvasComponentModel hijo = (CanvasComponentModel) aChildren;
                Point actualPos = hijo.getPinnedPosition();
                conf.x = Math.min(conf.x, actualPos.x);
                conf.y = Math.min(conf.y, actualPos.y);
            }
        }

        return conf;
    }

    @Override
    public Size getAnchor() {

        // Extent from the smallest pinned position to the largest position plus anchor. Example:
        // (10,20) size 50x30 and (40,0) size 20x10 give (60-10) x (50-0) = 50x50. With no canvas
        // children, -MAX_VALUE - MAX_VALUE overflows to negative infinity.
        Point antes = new Point(Double.MAX_VALUE, Double.MAX_VALUE);
        Point despues = new Point(-Double.MAX_VALUE, -Double.MAX_VALUE);

        for (ActionComponent aChildren : getChildren2()) {
            if (aChildren instanceof CanvasComponentModel) {
                CanvasComponentModel hijo = (CanvasComponentModel) aChildren;
                Point actualPos = hijo.getPinnedPosition();

                Size tam = hijo.getAnchor();

                antes.x = Math.min(antes.x, actualPos.x);
                antes.y = Math.min(antes.y, actualPos.y);

                despues.x = Math.max(despues.x, actualPos.x + tam.width);
                despues.y = Math.max(despues.y, actualPos.y + tam.height);
            }
        }

        return new Size(despues.x - antes.x, despues.y - antes.y);
    }

    /**
     * Devuelve las coordenadas del rectangulo que envuelve los hijos de este objeto
     */
    @Override
    public Bounds getRotatedBounds() {

        // Union of the children's rotated bounds. With no canvas children, x and y stay at
        // MAX_VALUE and width and height overflow to negative infinity.
        Point antes = new Point(Double.MAX_VALUE, Double.MAX_VALUE);
        Point despues = new Point(-Double.MAX_VALUE, -Double.MAX_VALUE);

        for (ActionComponent aChildren : getChildren2()) {
            if (aChildren instanceof CanvasComponentModel) {
                CanvasComponentModel hijo = (CanvasComponentModel) aChildren;

                Bounds rotado = hijo.getRotatedBounds();

                antes.x = Math.min(antes.x, rotado.x);
                antes.y = Math.min(antes.y, rotado.y);

                despues.x = Math.max(despues.x, rotado.x + rotado.width);
                despues.y = Math.max(despues.y, rotado.y + rotado.height);
            }
        }

        return new Bounds(antes.x, antes.y, despues.x - antes.x, despues.y - antes.y);
    }

    // Pregunta por el campo de visibilidad de la hoja y no tiene en cuenta las ramas
    public boolean containsVisibleLeaf() {
        // Only leaf visibility counts; the visibility of nested groups is not consulted. Children
        // that are neither groups nor canvas models count as not visible.
        for (ActionComponent aChildren : getChildren2()) {
            boolean fit = false;
            if (aChildren instanceof GroupContainer) {
                fit = ((GroupContainer) aChildren).containsVisibleLeaf();
            } else if (aChildren instanceof CanvasComponentModel) {
                fit = ((CanvasComponentModel) aChildren).isVisible();
            }
            if (fit) {
                return true;
            }
        }

        return false;
    }

    public boolean isAutoSized() {
        return autoSized;
    }

    /** A composite group is one drawing made of its parts, such as the lines of one text. */
    private boolean composite;

    public boolean isComposite() {
        return composite;
    }

    public void setComposite(boolean composite) {
        this.composite = composite;
    }

    /** Whether the group was made by the editor around its elements rather than by the user. */
    public boolean isAutoGroup() {
        return autoGroup;
    }

    public void setAutoSized(boolean autoSized) {
        this.autoSized = autoSized;
    }

    @Override
    public String getName2() {
        // The name is kept in the alias field, apart from getAlias, which reads accessibleHint.
        return alias;
    }

    @Override
    public void setName(String name) {
        this.alias = name;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    /** Fits the group's bounds to the rectangle around its children. */
    public void recalculateGroupBounds() {
        setBounds(getRotatedBounds());
    }

    @Override
    public ActionComponent getComponent() {
        return this;
    }

    @Override
    public Boolean isApiHidden() {
        // Reports the field written by setRequired.
        return hidden;
    }

    @Override
    public Boolean isApiOnTop() {
        return onTop;
    }

    public ILayout.ApiLayoutType getApiLayoutType() {
        return ILayout.ApiLayoutType.FREE;
    }

    public ILayout.ApiAlignmentType getApiVerticalAlignment() {
        return ILayout.ApiAlignmentType.TOP;
    }

    public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
        return ILayout.ApiAlignmentType.LEFT;
    }

    public int getApiHorizontalSpacing() {
        return getApiLayout().getApiHorizontalSpacing();
    }

    public int getApiVerticalSpacing() {
        return getApiLayout().getApiVerticalSpacing();
    }

    public int getApiLeftPadding() {
        return getApiLayout().getApiLeftPadding();
    }

    public int getApiRightPadding() {
        return getApiLayout().getApiRightPadding();
    }

    public int getApiTopPadding() {
        return getApiLayout().getApiTopPadding();
    }

    public int getApiBottomPadding() {
        return getApiLayout().getApiBottomPadding();
    }

    @Override
    public StyleProperties refreshStyleProperties() {
        StyleProperties properties = super.refreshStyleProperties();

        // Clamping to 0 turns the negative-infinity size of a group without canvas children into
        // 0. A double concatenates as, for example, "50.0px".
        Size size = getAnchor();

        properties.add(StyleProperty.WIDTH, Math.max(size.width, 0.0) + "px");
        properties.add(StyleProperty.HEIGHT, Math.max(size.height, 0.0) + "px");

        return properties;
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer newContainer) {
        // Cloning a group always goes through duplicateFor with the new container as parent.
        return duplicateFor(newContainer);
    }

    @Override
    public IStyle getApiStyle() {
        // The style is rebuilt through ensureStyle on every call.
        return refreshStyleProperties();
    }

    /**
     * The classic item's removal (IItem): out of its item group, as the classic copy of this class has it
     * (removeFromParent only records the earlier sibling).
     */
    @Override
    public void remove() {
        remove(true);
    }

	/**
	 * Moved from the other copy of this class: the extent from (0,0) to the farthest child
	 * edge, child positions being relative to the group. Every item must be a GraphicalLook.
	 */
	public static com.synezo.evc.model.EVCDimension calculateGroupSize(List<com.synezo.evc.model.actions.interfaces.IItem> groupItems) {
		int maxWidth = 0;
		int maxHeight = 0;
		for (com.synezo.evc.model.actions.interfaces.IItem currentItem : groupItems) {
			com.synezo.evc.model.EVCPoint position = ((com.synezo.siteXmlDef.Igu.model.GraphicalLook) currentItem).getLookNFeel().getPosition();
			com.synezo.evc.model.EVCDimension size = ((com.synezo.siteXmlDef.Igu.model.GraphicalLook) currentItem).getLookNFeel().getSize();
			if (maxWidth < position.x + size.width) {
				maxWidth = position.x + size.width;
			}
			if (maxHeight < position.y + size.height) {
				maxHeight = position.y + size.height;
			}
		}
		return new com.synezo.evc.model.EVCDimension(maxWidth, maxHeight);
	}

	/**
	 * A group stands for two children or more: one left with fewer is dissolved.
	 */
	@Override
	public int getChildLimit() {
		return 2;
	}

	/**
	 * Moved from the other copy of this class: resizes the group's items for a group resized
	 * from oldSize to newSize, each item keeping its share of the group's width and height (an
	 * item at x=50, 100 wide, in a group growing from 200 to 300 wide becomes x=75, 150 wide). A
	 * nested group scales its own items with the same sizes. newSize is changed in place where a
	 * dimension is 0 (the last size is kept); oldSize must have a non-zero width and height.
	 */
	public static void setGroupContainerConstraint(GroupContainer group, com.synezo.evc.model.EVCDimension newSize,
			com.synezo.evc.model.EVCDimension oldSize) {
		if (newSize.width == oldSize.width && newSize.height == oldSize.height) {
			return;
		}
		if (newSize.width == 0) {
			newSize.width = oldSize.width;
		}
		if (newSize.height == 0) {
			newSize.height = oldSize.height;
		}
		int deltaWidth = newSize.width - oldSize.width;
		int deltaHeight = newSize.height - oldSize.height;
		for (IItem item : group.getIItems()) {
			com.synezo.siteXmlDef.Igu.model.GraphicalLook look = (com.synezo.siteXmlDef.Igu.model.GraphicalLook) item;
			if (item instanceof GroupContainer) {
				setGroupContainerConstraint((GroupContainer) item, newSize, oldSize);
			} else {
				int width = (int) look.getSize().width;
				int height = (int) look.getSize().height;
				int newWidth = width + (int) (deltaWidth * ((float) width / oldSize.width));
				int newHeight = height + (int) (deltaHeight * ((float) height / oldSize.height));
				// An item measured as 0 wide or high keeps its last size.
				look.setSize(newWidth == 0 ? width : newWidth, newHeight == 0 ? height : newHeight);
			}
			int x = (int) look.getPosition().x;
			int y = (int) look.getPosition().y;
			look.setPosition(x + (int) (deltaWidth * ((float) x / oldSize.width)),
					y + (int) (deltaHeight * ((float) y / oldSize.height)));
		}
		group.firePropertyChange("sizeChanged", oldSize, newSize);
	}

    /*
     * The classic item members (IItem): the group it sits in, a copy for another group, removal
     * and restoring at the same place, grouping, the lock switch and the item's info text.
     */
    private final ClassicItemState itemState = new ClassicItemState();

    @Override
    public void setParentItemGroup(AbstractItemGroup parent) {
        setParent((ComponentContainer) parent);
    }

    @Override
    public AbstractItemGroup getParentItemGroup() {
        return parent;
    }

    @Override
    public GroupContainer getClone(AbstractItemGroup parent) {
        return duplicateFor((ComponentContainer) parent);
    }

    /**
     * Records the item just before this one so restore() puts it back at the same place.
     */
    @Override
    public void remove(boolean fireEvent) {
        itemState.remove(this, getContainerParent(), fireEvent);
    }

    @Override
    public void restore() {
        itemState.restore(this, getContainerParent());
    }

    @Override
    public boolean canGroup() {
        return true;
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
        return itemState.getInfo();
    }

    @Override
    public void setInfo(String info) {
        itemState.setInfo(info);
    }

    // The canvas of a group built before it is placed in a container.

    /** The canvas the group stands for while it has no container (getCanvas); null by default. */
    private AbstractCanvas canvas;

    public void setCanvas(AbstractCanvas canvas) {
        this.canvas = canvas;
    }

    /** Places the group's ids in the canvas it is to be added to (setRoot). */
    public void setParentCanvas(AbstractCanvas canvas) {
        setRoot(canvas);
    }

    @Override
    public AbstractCanvas getCanvas() {
        return getActionType() == null ? canvas : super.getCanvas();
    }
}
