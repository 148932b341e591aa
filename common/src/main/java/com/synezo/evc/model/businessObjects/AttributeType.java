package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.businessObjects.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * The type of a data master's field (text, number, date, category, ...). Each known type is one
 * shared instance of its subclass (TextObj.getInstance(), ...); the name is what the project file
 * stores and what the translators read back (case ignored).
 */
public class AttributeType {

	private String name;

	private int typeId;

	/** A type known by its name only (an unknown type name of a file gives one with no name). */
	public AttributeType(String name) {
		this(name, -1);
	}

	public AttributeType(String name, int typeId) {
		this.name = name;
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	/**
	 * The type as written in reports and documentation: its name.
	 */
	public String getType() {
		return name;
	}

	/**
	 * The number of the type: 0 date, 1 number, 2 money, 3 text, 4 category, 5 multi category,
	 * 6 email, 7 boolean, 8 percentage, 9 file. The keyboard simulation leaves out the key events
	 * of text fields (3), which take the keys typed into them themselves.
	 */
	public int getTypeId() {
		return typeId;
	}

	/**
	 * The value new records get for a field of this type. Null means none: the dialogs then put
	 * their own placeholder text.
	 */
	public String getDefaultValue() {
		return null;
	}

	/**
	 * The styles a field of this type can be shown with; the first is the default one.
	 */
	public List<Style> getStyles() {
		return new ArrayList<Style>();
	}

	/**
	 * Whether a record value typed or imported as text suits this type. Any text suits the base
	 * type; category values are checked by the callers against the field's categories.
	 */
	public boolean checkValue(String value) {
		return true;
	}

	/**
	 * The locale key of the form input showing a field of this type.
	 */
	public String getLocalKey() {
		return "attributeForm";
	}

	/**
	 * The class of the value a form input of this type holds.
	 */
	public Class getValueType() {
		return String.class;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The older type of a field of the given kind: category and multi category for the lists,
	 * date, boolean, file, number and email for theirs, text for the other inputs.
	 */
	public static AttributeType of(ObjectAttributeType type) {
		if (type.isCategory()) {
			return Category.getInstance();
		} else if (type.isMultiCategory()) {
			return MultiCategory.getInstance();
		} else if (type.isDate()) {
			return Date.getInstance();
		} else if (type == ObjectAttributeType.BOOLEAN) {
			return Boolean.getInstance();
		} else if (type == ObjectAttributeType.FILE) {
			return FileAttributeType.getInstance();
		} else if (type == ObjectAttributeType.NUMBER) {
			return Number.getInstance();
		} else if (type == ObjectAttributeType.EMAIL) {
			return com.synezo.evc.model.businessObjects.attTypes.Email.getInstance();
		}
		return TextObj.getInstance();
	}
}
