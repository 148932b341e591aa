package dev.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;

/**
 * Stand-in for the licensing library's link label: a label with the hand cursor that takes its
 * rollover colour under the mouse and opens its URL (a web or mail address) when clicked.
 */
public class LinkLabel extends JLabel {

	private String url;

	private Color rolloverColor;

	private Color normalColor;

	public LinkLabel() {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				if (rolloverColor != null) {
					normalColor = getForeground();
					setForeground(rolloverColor);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (normalColor != null) {
					setForeground(normalColor);
					normalColor = null;
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				openUrl();
			}
		});
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRolloverColor(Color rolloverColor) {
		this.rolloverColor = rolloverColor;
	}

	/** Opens the URL in the browser, or the mail program for a mail address. */
	protected void openUrl() {
		if (url == null || url.length() == 0 || !Desktop.isDesktopSupported()) {
			return;
		}
		try {
			URI uri = new URI(url.indexOf(':') < 0 && url.indexOf('@') > 0 ? "mailto:" + url : url);
			if ("mailto".equals(uri.getScheme())) {
				Desktop.getDesktop().mail(uri);
			} else {
				Desktop.getDesktop().browse(uri);
			}
		} catch (IOException | URISyntaxException | UnsupportedOperationException e) {
			System.err.println("Link " + url + " not opened: " + e.getMessage());
		}
	}
}
