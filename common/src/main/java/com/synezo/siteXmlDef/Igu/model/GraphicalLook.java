package com.synezo.siteXmlDef.Igu.model;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ComponentCloner;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventFirerImpl;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;
import com.synezo.evc.model.lookAndFeel.StyleProperty;

/**
 * A graphical element of the classic model: an identified, commentable object placed on a canvas,
 * whose position, size and styles are held by its look and feel. It can fire events, be the
 * target of other elements' event actions, carry a tooltip, a documentation marker and a lock.
 */
public abstract class GraphicalLook extends AbstractStyledComponent implements IModelComponent {

	private LookNFeel lookNFeel;
	private String toolTip;
	private boolean visible = true;
	private boolean contentEditable;
	private int markerValue;
	private LockType lockedType = LockType.NONE;
	protected IEventFirer eventFirer;
	private List<EventAction> targetEventActions = new ArrayList<EventAction>();

	/**
	 * The element starts with no look and feel: the subclass or its creator sets one, or calls
	 * createLookNFeel once the element knows its template.
	 */
	public GraphicalLook() {
		super();
	}

	/**
	 * The user id a new element of this kind gets in its canvas (the first free one made from its
	 * base id), or null when the element is on no canvas yet.
	 */
	public String createNewId() {
		return getUserIdManager().createDefaultId(this);
	}

	/**
	 * The kind of element; each kind answers its own, the base is NONE.
	 */
	@Override
	public ModelComponentType getModelComponentType() {
		return ModelComponentType.NONE;
	}

	/**
	 * The canvas the element stands on, reached through its item group; null while it is in none.
	 */
	public AbstractCanvas getCanvasObject() {
		AbstractItemGroup parent = getParentItemGroup();
		if (parent == null) {
			return null;
		}
		return parent.getCanvasObject();
	}

	/**
	 * The item group holding this element; the base element knows none, the kinds that sit in a
	 * group answer it.
	 */
	public AbstractItemGroup getParentItemGroup() {
		return null;
	}

	/**
	 * The container this element is added to and removed from: its item group.
	 */
	public IItemContainer getContainerParent() {
		return getParentItemGroup();
	}

	/**
	 * The place of this element in its container's item list (its stacking order); -1 while it is
	 * in no container.
	 */
	public int getIndex() {
		IItemContainer parent = getContainerParent();
		if (parent == null) {
			return -1;
		}
		return parent.getIItems().indexOf(this);
	}

	// ---------- look and feel ----------

	public LookNFeel getLookNFeel() {
		return lookNFeel;
	}

	/**
	 * Replaces the whole look and feel and tells the listeners the look changed.
	 */
	public void setLookNFeel(LookNFeel lookNFeel) {
		LookNFeel old = this.lookNFeel;
		this.lookNFeel = lookNFeel;
		firePropertyChange(PROPERTY, old, lookNFeel);
	}

	/**
	 * Gives the element a copy of the template look of its kind, when it has one.
	 */
	protected void createLookNFeel() {
		LookNFeel template = getLnFTemplateFor();
		if (template != null) {
			setLookNFeel(template.getClone());
		}
	}

	/**
	 * The template look that new elements of this kind copy; the kinds with a template in the
	 * project answer it, the base has none.
	 */
	public LookNFeel getLnFTemplateFor() {
		return null;
	}

	/**
	 * Stores the template look of this kind; the kinds with a template in the project keep it,
	 * the base has none to change.
	 */
	public void setLnFTemplateFor(LookNFeel lnf) {
	}

	/**
	 * Gives the element a fresh copy of its template look, keeping where it stands and its size.
	 * Without a template the look stays as it is.
	 */
	public void restoreLnFToTemplateMaintainingBounds() {
		LookNFeel template = getLnFTemplateFor();
		if (template == null) {
			return;
		}
		EVCPoint position = getLookNFeel().getPosition().getCopy();
		EVCDimension size = getLookNFeel().getSize().getCopy();
		setLookNFeel(template.getClone());
		setPosition(position);
		setSize(size);
	}

	/**
	 * The styles of the look and feel; without one, the element's own styles.
	 */
	public List<CssStyle> getStyles() {
		if (getLookNFeel() == null) {
			return super.getStyles();
		}
		return getLookNFeel().getStyles();
	}

	/**
	 * Copies every value of the given style into the look's style of the same kind.
	 */
	public void setCssStyle(CssStyle newStyle) {
		setCssStyle(newStyle, null);
	}

	/**
	 * Copies the named values of the given style (all of them for null) into the look's style of
	 * the same kind, then tells the listeners. A style kind the look does not hold is ignored.
	 */
	public void setCssStyle(CssStyle newStyle, List<String> propertiesToCopy) {
		if (getLookNFeel() == null || newStyle == null) {
			return;
		}
		CssStyle current = getLookNFeel().getStyle(newStyle.getClass());
		if (current == null) {
			return;
		}
		if (propertiesToCopy == null) {
			current.copyFrom(newStyle);
		} else {
			// The style's own properties whose names are listed; other names are skipped.
			List<StyleProperty> properties = new ArrayList<StyleProperty>();
			for (StyleProperty property : current.getPropertyKeys()) {
				if (propertiesToCopy.contains(property.toString())) {
					properties.add(property);
				}
			}
			// the classic properties palette names a property by its key (getPropertyName)
			for (String name : propertiesToCopy) {
				if (StyleProperty.getPropertyFromName(name) != null) {
					properties.add(StyleProperty.getPropertyFromName(name));
				} else if (BackgroundStyle.BackgroundProperties.P_BACKGROUND_TYPE.getPropertyName().equals(name)) {
					// its background compo names the fill (type, colour, gradient) by the background's own type key
					properties.add(StyleProperty.P_BACKGROUND_PAINT);
				}
			}
			current.copyFrom(newStyle, properties);
		}
		firePropertyChange(PROPERTY, null, current);
	}

	/**
	 * Sets the position of the top left corner in the positioning style of the look.
	 */
	public void setPosition(EVCPoint position) {
		setPosition(position.x, position.y);
	}

	public void setPosition(int x, int y) {
		if (getLookNFeel() == null) {
			// Without a classic look the element's own style holds the position.
			setPosition((double) x, (double) y);
			return;
		}
		getLookNFeel().getPositioningStyle().setLeft(x);
		getLookNFeel().getPositioningStyle().setTop(y);
		firePropertyChange(PROPERTY, null, null);
	}

	/**
	 * The top left corner setPosition keeps: the positioning style of the look (without one, the
	 * element's own style).
	 */
	@Override
	public com.synezo.evc.model.Point getPosition() {
		if (getLookNFeel() == null) {
			return super.getPosition();
		}
		return new com.synezo.evc.model.Point(getLookNFeel().getPosition().x, getLookNFeel().getPosition().y);
	}

	/**
	 * Width and height, into the dimension style of the look.
	 */
	public void setSize(EVCDimension size) {
		setSize(size.width, size.height);
	}

	public void setSize(int width, int height) {
		if (getLookNFeel() == null) {
			// Without a classic look the element's own style holds the size.
			setSize((double) width, (double) height);
			return;
		}
		// the change is told with the old and new size, so an unchanged size tells nothing (a group container's
		// part writes its size back on each refresh, which the change would start again)
		EVCDimension old = getLookNFeel().getSize().getCopy();
		getLookNFeel().getDimensionStyle().setWidth(width);
		getLookNFeel().getDimensionStyle().setHeight(height);
		firePropertyChange(PROPERTY, old, getLookNFeel().getSize());
	}

	/**
	 * The width and height setSize keeps: the dimension style of the look (without one, the
	 * element's own style).
	 */
	@Override
	public com.synezo.evc.model.Size getSize() {
		if (getLookNFeel() == null) {
			return super.getSize();
		}
		return new com.synezo.evc.model.Size(getLookNFeel().getSize());
	}

	/**
	 * The box the element takes: a classic element, which has a look and no style, takes its
	 * look's place and size.
	 */
	@Override
	public com.synezo.evc.model.Bounds getEffectiveSize(boolean mobile) {
		if (getStyle() != null || getLookNFeel() == null) {
			return super.getEffectiveSize(mobile);
		}
		return new com.synezo.evc.model.Bounds(getPosition().x, getPosition().y, getSize().width, getSize().height);
	}

	/**
	 * Tells the listeners the element must be laid out again, for example after its content
	 * changed size.
	 */
	public void notifyResize() {
		firePropertyChange(LAYOUT, null, null);
	}

	/**
	 * Whether the element can be rotated; the kinds that cannot say so.
	 */
	public boolean isRotable() {
		return true;
	}

	/**
	 * Whether the element may be pasted into another project; the kinds bound to their project
	 * say no.
	 */
	public boolean canBeCopiedBetweenJPS() {
		return true;
	}

	// ---------- element state ----------

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Whether the element's content is being edited in place (its children are reachable).
	 */
	public boolean isContentEditable() {
		return contentEditable;
	}

	public void setContentEditable(boolean contentEditable) {
		this.contentEditable = contentEditable;
		firePropertyChange(PROPERTY, null, null);
	}

	/**
	 * The number of the documentation marker shown on the element; 0 for none.
	 */
	public int getMarkerValue() {
		return markerValue;
	}

	public void setMarkerValue(int markerValue) {
		this.markerValue = markerValue;
	}

	/**
	 * What the user may not change of the element's bounds; NONE at first.
	 */
	public LockType getLockedType() {
		return lockedType;
	}

	public void setLockedType(LockType lockedType) {
		this.lockedType = lockedType;
	}

	// ---------- events ----------

	/**
	 * Makes the element fire events (it gets an event holder of its own) or stop firing them.
	 */
	public void setEventFirer(boolean eventFirer) {
		if (eventFirer) {
			if (this.eventFirer == null) {
				this.eventFirer = new EventFirerImpl(this);
			}
		} else {
			this.eventFirer = null;
		}
	}

	@Override
	public boolean isEventFirer() {
		return eventFirer != null;
	}

	@Override
	public IEventFirer getEventFirer() {
		return eventFirer;
	}

	/**
	 * The event actions of this element's events (none when it fires no events).
	 */
	public List<EventAction> getEventActions() {
		if (eventFirer == null) {
			return new ArrayList<EventAction>();
		}
		return eventFirer.getEventActions();
	}

	public boolean hasEventActions() {
		return eventFirer != null && eventFirer.hasEventActions();
	}

	public boolean hasEventCases() {
		return eventFirer != null && eventFirer.hasEventCases();
	}

	/**
	 * Records an event action (of any element) that acts on this element, so it can be retargeted
	 * or removed with it. An action already recorded is not added twice.
	 */
	public void addTargetEventAction(EventAction eventAction) {
		if (!targetEventActions.contains(eventAction)) {
			targetEventActions.add(eventAction);
		}
	}

	public void removeTargetEventAction(EventAction eventAction) {
		targetEventActions.remove(eventAction);
	}

	/**
	 * The live list of the event actions that act on this element.
	 */
	public List<EventAction> getTargetEventActions() {
		return targetEventActions;
	}

	// ---------- resources ----------

	/**
	 * Whether the element uses files (images, ...) that are saved with the project; the kinds
	 * that hold files say so, containers add those of their children.
	 */
	public boolean hasResources() {
		return false;
	}

	/**
	 * A new list of the element's files, which the containers add their children's files to.
	 */
	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		return new ArrayList<EVCFileHandler<?>>();
	}

	/**
	 * The key in the xml locale of the localized name of this kind of element; null unless the
	 * kind has one.
	 */
	public String getLocaleKey() {
		return null;
	}

	/**
	 * The shared units (data masters, variables, ...) this element depends on, for the teamwork
	 * walk of its canvas; a plain element depends on none.
	 */
	public List<ITeamworkUnit> getRelatedTWUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
		return new ArrayList<ITeamworkUnit>();
	}

	/**
	 * Gives a new element its first look, before anything listens to it (no change is told).
	 */
	public void initLookNFeel(LookNFeel lookNFeel) {
		this.lookNFeel = lookNFeel;
	}

	/**
	 * A classic element lays itself out again by telling its listeners so.
	 */
	@Override
	public void updateLayout() {
		notifyResize();
	}

	/**
	 * The template look of the given kind in the template of the element's canvas; null while the
	 * element is on no canvas, or when the template holds no older look for that kind.
	 */
	public LookNFeel getLnFTemplateFor(com.synezo.evc.model.ILnFComponent.LnFComponentType type) {
		AbstractCanvas canvas = getCanvasObject();
		com.synezo.evc.model.lookAndFeel.LnFTemplate template = canvas != null ? canvas.getLnFTemplate() : null;
		Object look = template != null ? template.getComponent(type) : null;
		return look instanceof LookNFeel ? (LookNFeel) look : null;
	}

	/** The given action no longer targets this element (removeTargetEventAction). */
	@Override
	public void b(EventAction action) {
		removeTargetEventAction(action);
	}

	/** The given action now targets this element (addTargetEventAction). */
	@Override
	public void addAction(EventAction action) {
		addTargetEventAction(action);
	}

	/**
	 * A copy of this look with the looks it holds, made as the clipboard copy makes it (fresh ids,
	 * references between the copies remapped).
	 */
	public GraphicalLook getClone() {
		List<ModelElement> source = new ArrayList<ModelElement>();
		source.add(this);
		return (GraphicalLook) ComponentCloner.copyComponents(source).getFirst().get(0);
	}
}
