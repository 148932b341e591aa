package dev.gui.fields;

import java.text.MessageFormat;

import javax.swing.JLabel;

import dev.net.AbstractMulticastResolver;

/**
 * Stand-in for the licensing library's hint label: shows under a field why its value is missing
 * or invalid (its formats get the resolver's key and the value); empty for a valid value.
 */
public class HintLabel extends JLabel implements AbstractMulticastResolver.Listener {

	private static final long serialVersionUID = 1L;

	private MessageFormat requiredFormat;

	private MessageFormat invalidFormat;

	public void setRequiredFormat(MessageFormat requiredFormat) {
		this.requiredFormat = requiredFormat;
	}

	public void setInvalidFormat(MessageFormat invalidFormat) {
		this.invalidFormat = invalidFormat;
	}

	public void valueResolved(AbstractMulticastResolver resolver, String value, int status) {
		MessageFormat format = status == AbstractMulticastResolver.STATUS_REQUIRED ? requiredFormat
				: status == AbstractMulticastResolver.STATUS_INVALID ? invalidFormat : null;
		setText(format != null ? format.format(new Object[] { resolver.getKey(), value }) : "");
	}
}
