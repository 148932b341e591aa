package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Text;

/**
 * A text field for editing the parameters of an operator
 * 
 *
 */
public class ParameterTextField2 extends StyledTextPanel implements ParameterEditor2 {

	/**
	 * the parameter associated to the text field
	 */
	OperationParameter parameter;

	/**
	 * Left empty so SWT's subclass check does not reject this class.
	 */
	protected void checkSubclass() {
	}

	/**
	 * Creates the text field
	 * 
	 * @param parent
	 *            The parent {@link PComposite}
	 * @param style
	 *            The style of the text field
	 * @param parameter
	 *            The parameter associated to the text field
	 */
	public ParameterTextField2(PComposite parent, int style, OperationParameter parameter) {

		super(parent, style);

		// A disabled parameter gets a disabled field.
		if (!parameter.isEnabled())
			this.setEnabled(false);

		this.parameter = parameter;
	}

	@Override
	public boolean isValid() {
		// Only empty text is invalid; text of only whitespace still counts as valid.
		return !this.getText().equals(""); //$NON-NLS-1$
	}

	@Override
	public void setValue(Object value) {

		if (value == null) {
			setText(""); //$NON-NLS-1$
		} else {
			// Non-null values must be Strings. They are shown trimmed.
			setText(((String) value).trim());
		}
	}

	@Override
	public Object getValue2() {

		// Empty text yields null. Whitespace-only text passes isValid and yields an empty string
		// after trimming.
		if (isValid()) {
			return getText().trim();
		}
		return null;
	}

	@Override
	public boolean isModified() {
		return ControlFactory.validateParameter(parameter, this);
	}

	@Override
	public boolean isEditable() {
		return ControlFactory.isRequiredUnfilled(parameter, this);
	}

	@Override
	public OperationParameter getParameter() {
		return parameter;
	}

	public int getWidthHint() {
		int avgWidth = 40;
		return avgWidth;
	}

	private Text textControl2;

	private Color textColor;

	@Override
	public void setRequired(boolean required) {
		// Required fields get a highlighted background; all others get the theme's unrequired
		// background.
		if (required)
			setBackgroundColor(ThemeResources.colorHexEF4747);
		else
			setBackgroundColor((ThemeResources.inputColor));

	}
}
