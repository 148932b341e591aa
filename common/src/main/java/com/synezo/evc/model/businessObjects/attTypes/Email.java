/*
 * Field type for e-mail addresses, one shared instance created on first use, with an e-mail text
 * input and a pattern check.
 */
package com.synezo.evc.model.businessObjects.attTypes;

import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.style.InputTextEmail;
import com.synezo.evc.model.businessObjects.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Field type: An e-mail address.
 */
public class Email extends AttributeType {

	private static Email instance = null;

	private Email() {
		super("Email", 6);
	}

	public static Email getInstance() {
		if (instance == null) {
			instance = new Email();
		}
		return instance;
	}

	@Override
	public List<Style> getStyles() {
		List<Style> styles = new ArrayList<Style>();
		styles.add(InputTextEmail.getInstance());
		return styles;
	}

	/**
	 * The empty value, or name@domain.
	 */
	@Override
	public boolean checkValue(String value) {
		String mail = value.trim();
		return mail.isEmpty() || mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}
}
