package com.synezo.prototyper.api.ui.component;

import com.synezo.prototyper.api.ui.data.IField;

/**
 * How to read getApiValue depends on getApiInputType. DATE follows the IDateInput formatter, and
 * FILE holds a relative path.
 */
public interface IInput extends IValuedComponent {

	Boolean isApiReadOnly();
	
	IField getApiField();
	
	ApiInputType getApiInputType();

	String getApiPlaceholder();
	
	String getApiPlaceholderColor();
	
	String getApiSelectedBackgroundColor();
	
	String getApiSelectedForegroundColor();
	
	/**
	 * CHECKBOX and RADIOBUTTON appear here as input types, apart from the list kinds in
	 * ISelect.ApiSelectType.
	 */
	public static enum ApiInputType {
		DATE, // a date, in the format specified by {@link IDateInput#getApiDateFormatter}
		TIME, // same as a date, but with a time such as "10:30am"
		DATETIME, // a date and a time
		FILE, // contains relative path to the actual file (where the file should be stored is explained in {@link Prototype#getApiRootFolder()}).
		TEXT, // any string that user may wish to input
		PASSWORD, // hidden text
		NUMBER, // a number value 
		EMAIL, // an e-mail address
		URL, // an HTTP URL (like www.google.com)
		TEXTAREA, // a multiline text input.
		CHECKBOX, // a checkbox button
		RADIOBUTTON; // a radio button
	}
	
}
