package com.synezo.evc.model.businessObjects.style;

import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;

public class StyleUtils {

	/**
	 * Maps the style name, or the string when the style name is null or empty, to an attribute
	 * type. Matching ignores case and returns null when nothing matches. The string must not be
	 * null if it is used or if either special case below applies.
	 */
	public static ObjectAttributeType getObjectAttributeTypeFromString(String string,
			String styleName, ProjectState projectState) {

		// These two special cases run before the general match and look at the string even when a
		// style name is given. The MultiSelectBox check ignores case, but the CheckBox check is
		// exact.
		if ("MultiSelectBox".equalsIgnoreCase(styleName))
			if (string.equalsIgnoreCase("category"))
				return ObjectAttributeType.SELECT_LIST;

		if ("CheckBox".equals(styleName))
			if (string.equalsIgnoreCase("multicategory"))
				return ObjectAttributeType.CHECKBOX_LIST;

		// An empty style name counts as absent, so the string is used instead.
		String usedString = "";

		if (styleName != null && !styleName.isEmpty()) {
			usedString = styleName;
		} else {
			usedString = string;
		}

		// legacy inputs
		if (projectState.getSettings().compareTo(new ProjectVersion(5, 5, 0)) < 0) {
			// For project settings below 5.5.0, an exact "InputTime" gives DATE_TIME. This check
			// must stay ahead of the general match, which would return TIME.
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

}
