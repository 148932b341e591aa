package dev.gui.wizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import dev.gui.LabelBinder;

/**
 * Default wizard page with a header, a message, an icon and an optional check box.
 */
public class WizardPage extends WizardPageBase implements ActionListener {

	static ResourceBundle bundle;

	public static final String panelName = decodeString(toXorChars(""));

	HeaderPanel header = new HeaderPanel();
	JLabel messageLabel = new MessageLabel(this);
	protected LabelBinder helper = new LabelBinder(messageLabel, new MessageHandler(this));

	JPanel spacer = new JPanel();
	protected String message, hint, subtitle;
	protected JCheckBox checkBox = new JCheckBox();
	JLabel iconLabel = new JLabel();
	protected String condition;
	
	private static final String[] texts = new String[3]; 
	static{
		texts[0]= decodeString(toXorChars(""));

		texts[1] = decodeString(toXorChars(""));
		texts[2] = decodeString(toXorChars(""));
		
		bundle = ResourceBundle.getBundle(decodeString(toXorChars("")));
	}
	
	public WizardPage() {
		setName(panelName);
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Component initialization
	private void initComponents() throws Exception {
		// set layout
		setLayout(new GridBagLayout());

		checkBox.setVisible(false);
		checkBox.setText("");
		checkBox.addActionListener(this);
		header.setTitle(texts[1]);
		header.setDescription(texts[2]);

		// spacer to push controls up
		spacer.setMinimumSize(new Dimension(0, 0));
		spacer.setPreferredSize(new Dimension(0, 0));

		messageLabel.setText("");
		iconLabel.setText("");

		// header
		add(header, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, 10, 2, new Insets(0, 0, 0, 0), 0, 0));

		// message
		add(messageLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 21, 2, new Insets(15, 5, 0, 5), 0, 0));

		// spacer
		add(spacer, new GridBagConstraints(0, 21, 1, 1, 0.0, 1.0, 10, 3, new Insets(0, 0, 0, 0), 0, 0));

		// check box
		add(checkBox, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, 21, 2, new Insets(15, 5, 0, 0), 0, 0));

		// icon
		add(iconLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 18, 0, new Insets(15, 5, 0, 5), 0, 0));
	}

	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * @param message
	 *            The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
		messageLabel.setText(this.message);
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return header.getTitle();
	}

	/**
	 * @param title
	 *            The title to set.
	 */
	public void setTitle(String title) {
		header.setTitle(title);
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return header.getDescription();
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		header.setDescription(description);
	}

	@Override
	public boolean isComplete() {
		// check to see if page has a next page
		// note we don't get next page because it may be computed on load
		boolean valid = (nextPage != null);
		// if there is a check box
		if (valid && isCheckBoxVisible())
			valid = checkBox.isSelected();
		return valid;
	}

	@Override
	public String getNextPage() {
		// just return...preset by subclasses if null
		return nextPage;
	}
	
	@Override
	public String getNextLabel() {
		String label = super.getNextLabel();
		if( condition != null ){
			if( WizardDialog.evaluateCondition(this, condition) != 0 )
				label = texts[0];
		}
		return label;
	}
	/**
	 * @return Returns the icon.
	 */
	public Icon getIcon() {
		return this.iconLabel.getIcon();
	}

	/**
	 * @param icon
	 *            The icon to set.
	 */
	public void setIcon(Icon icon) {
		this.iconLabel.setIcon(icon);
	}

	public boolean isCheckBoxVisible() {
		return this.checkBox.isVisible();
	}

	public void setCheckBoxVisible(boolean visible) {
		this.checkBox.setVisible(visible);
		if (visible)
			this.checkBox.setSelected(false);
		fireStateChanged();
	}

	public String getCheckBoxText() {
		return this.checkBox.getText();
	}

	public void setCheckBoxText(String text) {
		this.checkBox.setText(text);
	}

	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public int getPageType() {
		return 0;
	}

	/**
	 * @return 1 when the page's input is complete, else 0.
	 */
	public int getResultCode() {
		return isComplete() ? 1 : 0;
	}

	/**
	 * @return a text summing up the page's work; null when there is none.
	 */
	public String getSummary() {
		return null;
	}
	
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == this.checkBox)
			fireStateChanged();
	}
	
	private static char[] toXorChars(String s) {
		// change to char array
		char[] c = s.toCharArray();
		// a single character gets an extra xor
		if ( c.length < 2) {
			if ( c.length != 0) {
				// get only char
				c[0] = (char) (c[0] ^ 0x52);
			}
			// else do nothing
		}
		return c;
	}

	private static String decodeString(char[] ca){
		boolean i = ca.length <= 1;
		int len = ca.length;

		char[] c = ca;
		int j = 0;
		while (i || j < len) {
			// reset i
			if (i == true) {
				i = false;
			}
			// get the char index
			int ci = c[j];
			// key cycles through five values
			int k;
			switch (j % 5) {
			case 0:
				k = 17;
				break;
			case 1:
				k = 99;
				break;
			case 2:
				k = 27;
				break;
			case 3:
				k = 28;
				break;
			default:
				k = 82;
			}
			ci = (int) ci ^ k;
			c[j] = (char) ci;
			j++;
		}

		String rs = new String(c);
		return rs.intern();
	}
	
}
