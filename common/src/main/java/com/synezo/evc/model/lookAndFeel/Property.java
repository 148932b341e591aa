package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.libraries.StyledWidget;

/**
 * A style value slot of a component: it holds its own value, or refers (by reference, id and name)
 * to a value kept in a widget library, which the component may override with its own value. The
 * owner is the style or component the slot belongs to.
 */
public class Property<T> {

	private T target;
	private StyleProperty property;
	private boolean enabled;
	private Object owner;

	private String reference;
	private String referenceId;
	private String libraryName;
	private String libraryId;
	private Object libraryWidget;
	private boolean override;

	public Property(T value) {
		this.target = value;
	}

	public Property(T value, StyleProperty property) {
		this(value);
		this.property = property;
	}

	public T getTarget() {
		return target;
	}

	public void setTarget(T target) {
		this.target = target;
	}

	public T get() {
		return target;
	}

	public T getValue() {
		return target;
	}

	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		this.target = (T) value;
	}

	public StyleProperty getProperty() {
		return property;
	}

	public void setProperty(StyleProperty property) {
		this.property = property;
	}

	/**
	 * The names a control binds this slot by: its style property's name, none while it has no
	 * style property.
	 */
	public String[] getNames() {
		return property == null ? new String[0] : new String[] { property.getPropertyName() };
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public void attachTo(Object owner) {
		setOwner(owner);
	}

	/** Whether the value comes from a library style. */
	public boolean isReference() {
		return reference != null;
	}

	public boolean hasRef() {
		return isReference();
	}

	/** Bound to a library style and not overridden by an own value. */
	public boolean isBound() {
		return isReference() && !override;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	/** The name of the library style the slot refers to: its reference. */
	public String getReferenceName() {
		return reference;
	}

	public String getStyleName() {
		return reference;
	}

	public String getLibraryName() {
		return libraryName;
	}

	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	public String getLibraryId() {
		return libraryId;
	}

	public void setLibraryId(String libraryId) {
		this.libraryId = libraryId;
	}

	public Object getLibraryWidget() {
		return libraryWidget;
	}

	public void setLibraryWidget(Object libraryWidget) {
		this.libraryWidget = libraryWidget;
	}

	/**
	 * Binds the slot to a library colour style (a colour variable): the style widget drives the
	 * slot, which refers to it by name and id; null (or no styled widget) unbinds the slot.
	 */
	public void setVariable(Object variable) {
		if (variable instanceof StyledWidget) {
			StyledWidget widget = (StyledWidget) variable;
			this.libraryWidget = widget;
			this.reference = widget.getName();
			this.referenceId = widget.getId();
		} else {
			this.libraryWidget = null;
			this.reference = null;
			this.referenceId = null;
		}
	}

	/** Binds the slot to a library colour style; see setVariable. */
	public void setColorStyle(Object colorStyle) {
		setVariable(colorStyle);
	}

	/** The library widget that drives the slot's value. */
	public Object getLibraryItem() {
		return libraryWidget;
	}

	/** Whether the component's own value is used instead of the library's. */
	public boolean isOverride() {
		return override;
	}

	public boolean isOverridden() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	/**
	 * Takes the other slot's value (a copy when the value is Copyable), its library reference and
	 * its override, and the given owner.
	 */
	@SuppressWarnings("unchecked")
	public void copyFrom(Property<T> other, Object newOwner) {
		T value = other.target;
		this.target = value instanceof Copyable ? (T) ((Copyable) value).copy() : value;
		this.property = other.property;
		this.enabled = other.enabled;
		this.reference = other.reference;
		this.referenceId = other.referenceId;
		this.libraryName = other.libraryName;
		this.libraryId = other.libraryId;
		this.libraryWidget = other.libraryWidget;
		this.override = other.override;
		this.owner = newOwner;
	}

	@Override
	public String toString() {
		return String.valueOf(target);
	}

	/** Registers the component (or text range) that uses this slot: it becomes the slot's owner. */
	public void register(Object owner) {
		attachTo(owner);
	}

	/** Drops the registration of the given user; a slot owned by another one keeps its owner. */
	public void unregister(Object owner) {
		if (this.owner == owner) {
			this.owner = null;
		}
	}
	/** The apply mode of the text font slot: the master sync copies it from the master's look to the instance's and its single range. */
	private Object applyMode;

	public Object getApplyMode() {
		return applyMode;
	}

	public void setApplyMode(Object applyMode) {
		this.applyMode = applyMode;
	}

	/**
	 * A detached copy of the slot (value, library reference, override and owner): what an
	 * operation keeps before it assigns into the live slot, to put it back on undo.
	 */
	public Property<T> copy() {
		Property<T> copy = new Property<T>(null);
		copy.copyFrom(this, owner);
		return copy;
	}

	/** Puts back a slot kept with copy(), its owner included. */
	public void assign(Property<T> other) {
		copyFrom(other, other.owner);
	}

	/**
	 * Binds this slot to another one, in place: it takes that one's value and library reference,
	 * for the given owner.
	 */
	public void assign(Property<T> other, Object newOwner) {
		copyFrom(other, newOwner);
	}

	/** Whether the value is locked to its library style: bound to it and not overridden. */
	public boolean isLocked() {
		return isBound();
	}
}
