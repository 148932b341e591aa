package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseInfo;
import com.jp.protection.pub.ProductInfo;

import dev.gui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the licensing library's about dialog of a protected product: the product's logo,
 * its title and what its licence host reports of the licence (its number, or that it runs
 * unlicensed).
 */
public class LicenseAboutDialog extends BaseDialog {

	private final JLabel logoLabel = new JLabel();

	private final JLabel titleLabel = new JLabel();

	private final JLabel licenseLabel = new JLabel();

	public LicenseAboutDialog(Frame owner, ProductInfo productInfo) {
		super(owner);
		setModal(true);
		setTitle(productInfo != null ? productInfo.getName() : null);
		titleLabel.setText(getTitle());
		JPanel text = new JPanel(new BorderLayout(0, 8));
		text.add(titleLabel, BorderLayout.NORTH);
		text.add(licenseLabel, BorderLayout.CENTER);
		JPanel content = new JPanel(new BorderLayout(12, 0));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		content.add(logoLabel, BorderLayout.WEST);
		content.add(text, BorderLayout.CENTER);
		JButton close = new JButton("OK");
		close.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void setLogo(Icon logo) {
		logoLabel.setIcon(logo);
	}

	public void setTitleText(String title) {
		titleLabel.setText(title);
	}

	/** Shows the dialog with what the host reports of the licence, and disposes of it when closed. */
	public static void showDialog(LicenseAboutDialog dialog, LicenseHost licenseHost) {
		LicenseInfo license = licenseHost != null ? licenseHost.getLicenseInfo() : null;
		String number = license != null ? license.getSerialNumber() : null;
		dialog.licenseLabel.setText(number != null ? "Licence " + number : "Not licensed");
		dialog.pack();
		dialog.positionDialog();
		dialog.setVisible(true);
		dialog.dispose();
	}
}
