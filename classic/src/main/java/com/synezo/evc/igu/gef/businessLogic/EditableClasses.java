/*
 * Collects eleven model action types, from RichText to TextCell, into one public static array of
 * Class objects that any code can read.
 */
package com.synezo.evc.igu.gef.businessLogic;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Button;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.TextCell;

public class EditableClasses {
	/**
	 * Only the array reference is final, so any caller can still replace its elements. The raw
	 * Class element type lets any class be stored in it, so nothing checks that an entry is a
	 * model action type.
	 */
	public static final Class[] editableClasses = {RichText.class, Button.class, Label.class, AttributeForm.class,
	SimpleCategoryItem.class, ObjectAttributeCategoryItem.class, SelectBOAttribute.class, DataList.class,
	Row.class, RadioButtonDataView.class, TextCell.class};
}
