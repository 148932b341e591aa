/*
 * Field type for free text, one shared instance created on first use; it offers four input widgets
 * and adds no value check of its own.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.businessObjects.style.InputText;
import com.synezo.evc.model.businessObjects.style.TextArea;
import com.synezo.evc.model.businessObjects.style.Password;
import com.synezo.evc.model.businessObjects.style.InputTextUrl;
import com.synezo.evc.model.businessObjects.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Field type: Free text.
 */
public class TextObj extends AttributeType {

	private static TextObj instance = null;

	private TextObj() {
		super("Text", 3);
	}

	public static TextObj getInstance() {
		if (instance == null) {
			instance = new TextObj();
		}
		return instance;
	}

	@Override
	public List<Style> getStyles() {
		// Built anew on each call, in a fixed order: single-line input, text area, password and
		// URL input.
		List<Style> styles = new ArrayList<Style>();
		styles.add(InputText.getInstance());
		styles.add(TextArea.getInstance());
		styles.add(Password.getInstance());
		styles.add(InputTextUrl.getInstance());
		return styles;
	}
}
