/*
 * Converts between the names and types that describe a field and the shared style instances that
 * draw it. getTypeFromTranslatedName turns a label in the current locale into an AttributeType,
 * and getObjectAttributeTypeFromString turns a stored type and style name into an
 * ObjectAttributeType. The two getStyleInstance overloads go from a class's simple name or from an
 * ObjectAttributeType to a shared style, and getObjectAttributeType reverses the second overload
 * by scanning every type. Each style returned comes from a style class's getInstance, so the
 * lookups compare the current shared instances.
 */
package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.Money;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.businessObjects.Percentage;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.attTypes.Email;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;

import java.util.ResourceBundle;

import locale.SXDLocale;

public class StyleUtils {

	public static AttributeType getTypeFromTranslatedName(String name) {
		// Loads the labels for the current locale on each call; getString throws
		// MissingResourceException if one of the keys below is absent.
		ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent());

		// Labels are tested in this order with case ignored, so the first label equal to name
		// wins; a null name throws NullPointerException here.
		if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeText"))) {
			return TextObj.getInstance();
		} else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeBoolean"))) {
			return com.synezo.evc.model.businessObjects.Boolean.getInstance();
		} else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeCategory"))) {
			return Category.getInstance();
		} else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeDate"))) {
			return Date.getInstance();
		} else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeFile"))) {
			return FileAttributeType.getInstance();
		} else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeNumber"))) {
			return com.synezo.evc.model.businessObjects.Number.getInstance();
		} else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeMoney"))) {
			return Money.getInstance();
		} else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypePercentage"))) {
			return Percentage.getInstance();
		} else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeMulticategory"))) {
			return MultiCategory.getInstance();
		} else if (name.equalsIgnoreCase(modelMessages.getString("objAttTypeEmail"))) {
			return Email.getInstance();
		}
		// No label matched.
		return null;
	}

	/**
	 * Precedence: two style-and-type pairs first, then the style name if it is non-empty, else the
	 * type string. E.g. styleName "CheckBox" with "multicategory" gives CHECKBOX_LIST, while
	 * "CheckBox" with "boolean" falls through to BOOLEAN.
	 */
	public static ObjectAttributeType getObjectAttributeTypeFromString(String string,
			String styleName, ProjectState projectState) {

		// A multi-select box over a single category reads as a plain SELECT_LIST, not
		// MULTI_SELECT_LIST.
		if ("MultiSelectBox".equalsIgnoreCase(styleName))
			if (string.equalsIgnoreCase("category"))
				return ObjectAttributeType.SELECT_LIST;

		// Unlike the test above, this style name is compared case-sensitively.
		if ("CheckBox".equals(styleName))
			if (string.equalsIgnoreCase("multicategory"))
				return ObjectAttributeType.CHECKBOX_LIST;

		String usedString = "";

		// A null or empty style name falls back to the type string, e.g. string "inputdate" with
		// styleName null gives DATE.
		if (styleName != null && !styleName.isEmpty()) {
			usedString = styleName;
		} else {
			usedString = string;
		}

		// legacy inputs
		if (projectState.getSettings().compareTo(new ProjectVersion(5, 5, 0)) < 0) {
			// Projects older than 5.5.0 read "InputTime" (exact case) as DATE_TIME; newer
			// projects, or other casings, reach the TIME branch below.
			if (usedString.equals("InputTime"))
				return ObjectAttributeType.DATE_TIME;
		}
		// end legacy inputs

		if (usedString.equalsIgnoreCase("InputDate"))
			return ObjectAttributeType.DATE;
		else if (usedString.equalsIgnoreCase("InputTime"))
			return ObjectAttributeType.TIME;
		else if (usedString.equalsIgnoreCase("InputDateTime"))
			return ObjectAttributeType.DATE_TIME;
		else if (usedString.equalsIgnoreCase("CheckBox"))
			return ObjectAttributeType.BOOLEAN;
		else if (usedString.equalsIgnoreCase("CheckBoxList"))
			return ObjectAttributeType.CHECKBOX_LIST;
		else if (usedString.equalsIgnoreCase("DropDown"))
			return ObjectAttributeType.DROP_DOWN;
		else if (usedString.equalsIgnoreCase("InputFile"))
			return ObjectAttributeType.FILE;
		else if (usedString.equalsIgnoreCase("InputNumber"))
			return ObjectAttributeType.NUMBER;
		else if (usedString.equalsIgnoreCase("InputTextEmail"))
			return ObjectAttributeType.EMAIL;
		else if (usedString.equalsIgnoreCase("InputTextUrl"))
			return ObjectAttributeType.URL;
		else if (usedString.equalsIgnoreCase("InputText"))
			return ObjectAttributeType.TEXT;
		else if (usedString.equalsIgnoreCase("MultiSelectBox"))
			return ObjectAttributeType.MULTI_SELECT_LIST;
		else if (usedString.equalsIgnoreCase("NativeDropDown"))
			return ObjectAttributeType.NATIVE_DROP_DOWN;
		else if (usedString.equalsIgnoreCase("Password"))
			return ObjectAttributeType.PASSWORD;
		else if (usedString.equalsIgnoreCase("RadioButton"))
			return ObjectAttributeType.RADIOBUTTON_LIST;
		else if (usedString.equalsIgnoreCase("RadioButtonList"))
			return ObjectAttributeType.RADIOBUTTON_LIST;
		else if (usedString.equalsIgnoreCase("SelectBox"))
			return ObjectAttributeType.SELECT_LIST;
		else if (usedString.equalsIgnoreCase("TextArea"))
			return ObjectAttributeType.TEXTAREA;
		else
			return null;
	}

	/**
	 * The shared instance of the style an older data master file names by its class's simple name;
	 * null for an unknown name.
	 */
	public static Style getStyleInstance(String styleName) {
		// Each getInstance call creates its style if it does not exist yet; names are matched
		// exactly against getName, so "SelectBox" matches but "selectbox" does not.
		Style[] styles = { CheckBox.getInstance(), CheckBoxList.getInstance(), DropDown.getInstance(),
				InputDate.getInstance(), InputDateTime.getInstance(), InputFile.getInstance(),
				InputNumber.getInstance(), InputText.getInstance(), InputTextEmail.getInstance(),
				InputTextMoney.getInstance(), InputTextPercentage.getInstance(), InputTextUrl.getInstance(),
				InputTime.getInstance(), MultiSelectBox.getInstance(), NativeDropDown.getInstance(),
				Password.getInstance(), RadioButton.getInstance(), RadioButtonList.getInstance(),
				SelectBox.getInstance(), TextArea.getInstance() };
		for (Style style : styles) {
			// getName is the runtime class's simple name, so a shared instance that setStyle
			// replaced with another class answers to that class's name.
			if (style.getName().equals(styleName))
				return style;
		}
		return null;
	}

	/**
	 * The style (input form) that shows a field of the type, the one getObjectAttributeTypeFromString
	 * reads as that type; the older files store it beside the field's type.
	 */
	public static Style getStyleInstance(ObjectAttributeType type) {
		// A null type throws NullPointerException on the switch.
		switch (type) {
		case DATE: return InputDate.getInstance();
		case TIME: return InputTime.getInstance();
		case DATE_TIME: return InputDateTime.getInstance();
		case BOOLEAN: return CheckBox.getInstance();
		case CHECKBOX_LIST: return CheckBoxList.getInstance();
		case DROP_DOWN: return DropDown.getInstance();
		case FILE: return InputFile.getInstance();
		case NUMBER: return InputNumber.getInstance();
		case EMAIL: return InputTextEmail.getInstance();
		case URL: return InputTextUrl.getInstance();
		case MULTI_SELECT_LIST: return MultiSelectBox.getInstance();
		case NATIVE_DROP_DOWN: return NativeDropDown.getInstance();
		case PASSWORD: return Password.getInstance();
		case RADIOBUTTON_LIST: return RadioButtonList.getInstance();
		case SELECT_LIST: return SelectBox.getInstance();
		case TEXTAREA: return TextArea.getInstance();
		// TEXT and any constant not listed above get the plain text input.
		default: return InputText.getInstance();
		}
	}

	/** The field type the style shows (see getStyleInstance(ObjectAttributeType)); null when none. */
	public static ObjectAttributeType getObjectAttributeType(Style style) {
		// Scans in declaration order and returns the first type whose style is this very instance;
		// since InputText is returned for TEXT and for every unlisted constant, InputText maps to
		// whichever of those is declared first.
		for (ObjectAttributeType type : ObjectAttributeType.values()) {
			if (getStyleInstance(type) == style)
				return type;
		}
		// Reached for styles that no type maps to, such as RadioButton or InputTextMoney.
		return null;
	}
}
