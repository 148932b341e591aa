package dev.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the licensing library's wizard page header: a white band with the page's title in
 * bold over its description.
 */
public class HeaderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel = new JLabel();

	private final JLabel descriptionLabel = new JLabel();

	public HeaderPanel() {
		super(new BorderLayout(0, 4));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(8, 10, 8, 10)));
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		add(titleLabel, BorderLayout.NORTH);
		add(descriptionLabel, BorderLayout.CENTER);
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public String getDescription() {
		return descriptionLabel.getText();
	}

	public void setDescription(String description) {
		descriptionLabel.setText(description);
	}
}
