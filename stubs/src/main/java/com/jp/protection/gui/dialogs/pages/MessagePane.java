package com.jp.protection.gui.dialogs.pages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.FieldPosition;
import java.text.MessageFormat;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import com.jp.protection.gui.dialogs.pro.LicenseWizardBase;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.ProductInfo.ProductInfoLink;

import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;

/**
 * Stand-in for the licensing library's message pane: a wizard pane with a title, a description and
 * an HTML message that the pane builds when it is entered (header, the details formatted with the
 * main format, the body, the links, the notes and the footer).
 */
public abstract class MessagePane extends WizardPane {

	private static final long serialVersionUID = 1L;

	/** The wizard showing the pane. */
	protected WizardDialog owner;

	/** The product of the wizard; null until the wizard adds the pane. */
	protected ProductInfo productInfo;

	/** Text put between the details and the links; null when there is none. */
	protected String body;

	private String title;

	private String description;

	private final JEditorPane messageArea = new JEditorPane("text/html", "");

	public MessagePane() {
		setLayout(new GridBagLayout());
		messageArea.setEditable(false);
		add(new JScrollPane(messageArea), new GridBagConstraints(0, 0, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	@Override
	protected void setWizard(WizardDialog wizard) {
		super.setWizard(wizard);
		owner = wizard;
		if (wizard instanceof LicenseWizardBase) {
			productInfo = ((LicenseWizardBase) wizard).getProductInfo();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void onEnter(String from) {
		messageArea.setText(buildMainText());
		messageArea.setCaretPosition(0);
	}

	/** The pane's message. */
	protected abstract String buildMainText();

	/**
	 * The message: the header, the details formatted with {@code mainFormat}, the body, the links
	 * (the fallback link when the pane has no direct one), the notes, {@code footerFormat} and the
	 * footer.
	 */
	protected String formatText(MessageFormat mainFormat, String body, MessageFormat footerFormat) {
		StringBuffer buffer = new StringBuffer();
		appendHeader(buffer);
		formatDetails(mainFormat, buffer);
		if (body != null) {
			buffer.append(body);
		}
		int length = buffer.length();
		appendLinkSection(buffer);
		if (buffer.length() == length) {
			appendFallbackLink(buffer);
		}
		appendNotes(buffer);
		footerFormat.format(new Object[0], buffer, new FieldPosition(0));
		appendFooter(buffer);
		return buffer.toString();
	}

	protected void appendHeader(StringBuffer buffer) {
	}

	/** Formats the pane's details with the format into the buffer. */
	protected void formatDetails(MessageFormat format, StringBuffer buffer) {
	}

	protected void appendLinkSection(StringBuffer buffer) {
		appendDirectLink(buffer);
	}

	protected void appendDirectLink(StringBuffer buffer) {
	}

	protected void appendFallbackLink(StringBuffer buffer) {
	}

	protected void appendNotes(StringBuffer buffer) {
	}

	protected void appendFooter(StringBuffer buffer) {
	}

	/** Appends the link as an HTML anchor with its label. */
	protected void appendLink(StringBuffer buffer, ProductInfoLink link) {
		if (link != null && link.getURL() != null) {
			buffer.append("<a href=\"").append(link.getURL()).append("\">").append(link.getLabel()).append("</a>");
		}
	}

	/**
	 * Appends the text and the link formatted with the format; the arguments are followed by the
	 * link's address and label.
	 */
	protected void appendFormattedLink(MessageFormat format, StringBuffer buffer, String text, ProductInfoLink link,
			Object[] arguments) {
		Object[] values = new Object[arguments.length + 2];
		System.arraycopy(arguments, 0, values, 0, arguments.length);
		values[arguments.length] = link.getURL();
		values[arguments.length + 1] = link.getLabel();
		buffer.append(text);
		format.format(values, buffer, new FieldPosition(0));
	}

	/** The address as a web address: "http://" is put before an address without a scheme. */
	protected String convertUrl(String url) {
		if (url == null || url.indexOf("://") > 0 || url.startsWith("mailto:")) {
			return url;
		}
		return "http://" + url;
	}
}
