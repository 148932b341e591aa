/*
 * Lets the user edit the box and text shadows of an EffectStyle and see them on a live preview.
 * createDialogArea builds two ShadowPropertiesComposite panels, each under its own checkbox, fills
 * them from originalStyle, and hands both panels the same ShadowCanvas so their edits can redraw
 * it. When OK is pressed, buttonPressed runs applyChanges, which copies originalStyle and writes
 * the checkbox and panel values into that copy. getResultStyle returns that copy, or a copy of the
 * original if OK was never pressed. Listener classes in the package reach the private widgets
 * through the static accessors at the end.
 */
package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.model.lookAndFeel.shadow.TextShadow;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Edits the box and text shadows of a EffectStyle. originalStyle is only read; the result is built
 * in applyChanges from originalStyle.getClone() when OK is pressed.
 */
public class ShadowDialog extends PTitleAreaDialog {
	public static final String DIALOG_NAME = "com.synezo.evc.igu.dialogs.shadow.s";

	private EffectStyle originalStyle;
	/**
	 * Null until OK is pressed; applyChanges then sets it to the copy that receives the edits.
	 */
	private EffectStyle editedStyle;

	private ShadowPropertiesComposite boxPanel;
	private ShadowPropertiesComposite textPanel;
	
	/**
	 * Static, so both icons are loaded once when the class is initialised and are shared by every
	 * dialog instance.
	 */
	private static final Image dropIcon = ResourceManager
	.getImage(EVCPlugin.getImageDescriptor("presources"
			+ File.separator + "dialogs" + File.separator
			+ "icon_drop.png"));

	private static final Image aIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"
			+ File.separator + "dialogs" + File.separator
			+ "icon_A.png"));

	private Label boxIcon;
	private Label textIcon;

	private PButton boxCheckbox;
	private PButton textCheckbox;

	private com.synezo.evc.igu.dialogs.shadow.ShadowCanvas preview;

	public ShadowDialog(Shell parentShell, EffectStyle shadowStyle) {
		super(parentShell, SWT.WRAP);

		this.originalStyle = shadowStyle;
	}

	/**
	 * After OK this returns the edited copy; otherwise it returns originalStyle.copy(), so
	 * cancelling yields a result built from the untouched original.
	 */
	public EffectStyle getResultStyle() {
		if (editedStyle == null) {
			return this.originalStyle.copy();
		}

		return editedStyle;
	}

	@Override
	public void createTitleArea(PComposite c) {
		super.createTitleArea(c);

		setTitle("Shadow properties");
	}

	@Override
	public PComposite createDialogArea(PComposite owner) {
		PComposite c = super.createDialogArea(owner);
		// Three columns: the box and text controls, a one-pixel separator, and the preview column.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		c.setLayout(gridLayout);

		PComposite c2 = new PComposite(c, SWT.NONE);

		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.marginHeight = 0;
		gridLayout3.verticalSpacing = 0;

		c2.setLayout(gridLayout3);

		PComposite boxComposite = new PComposite(c2, SWT.NONE);
		boxComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		boxComposite.setLayout(new GridLayout(3, false));
		((GridLayout) boxComposite.getLayout()).horizontalSpacing = 5;
		((GridLayout) boxComposite.getLayout()).marginWidth = 0;
		((GridLayout) boxComposite.getLayout()).marginHeight = 0;

		boxIcon = new Label(boxComposite, SWT.SHADOW_NONE);
		boxIcon.setImage(dropIcon);
		boxIcon.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		
		// The icon is greyed only when the style has no box shadow at all, whether or not that
		// shadow is enabled.
		boxIcon.setEnabled(originalStyle.hasBoxShadow());

		boxCheckbox = new PButton(boxComposite, SWT.CHECK);
		GridData data1 = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		data1.heightHint = 12;
		boxCheckbox.setLayoutData(data1);
		// Ticked only when a box shadow exists and is enabled; the checkbox is hidden when there
		// is no box shadow, and applyChanges skips that part too.
		boxCheckbox.setSelection(originalStyle.hasBoxShadow() && originalStyle.isBoxShadowEnabled());
		boxCheckbox.setVisible(originalStyle.hasBoxShadow());
		boxCheckbox.setData("name",
				"com.synezo.evc.igu.dialogs.shadow.ShadowDialog.boxCheckbox");

		// true builds the box variant, which adds the spread field.
		boxPanel = new ShadowPropertiesComposite(c2, SWT.NONE, true);
		boxPanel.setShadow(this.originalStyle.getBoxShadow());

		GridData gridData11 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData11.horizontalIndent = 15;

		boxPanel.setLayoutData(gridData11);

		PComposite textComposite = new PComposite(c2, SWT.NONE);
		textComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

		textComposite.setLayout(new GridLayout(3, false));
		((GridLayout) textComposite.getLayout()).horizontalSpacing = 5;
		((GridLayout) textComposite.getLayout()).marginWidth = 0;
		((GridLayout) textComposite.getLayout()).marginHeight = 0;

		textIcon = new Label(textComposite, SWT.SHADOW_NONE);
		textIcon.setImage(aIcon);
		textIcon.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		
		textIcon.setEnabled(originalStyle.hasTextShadow());

		textCheckbox = new PButton(textComposite, SWT.CHECK);
		textCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		textCheckbox.setSelection(originalStyle.hasTextShadow() && originalStyle.isTextShadowEnabled());
		textCheckbox.setVisible(originalStyle.hasTextShadow());
		textCheckbox.setData("name",
				"com.synezo.evc.igu.dialogs.shadow.ShadowDialog.textCheckbox");

		// false builds the text variant, which has no spread field.
		textPanel = new ShadowPropertiesComposite(c2, SWT.NONE, false);
		textPanel.setShadow(this.originalStyle.getTextShadow());

		GridData gridData31 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData31.horizontalIndent = 15;

		textPanel.setLayoutData(gridData31);

		// Each panel starts editable only for a shadow that both exists and is enabled, matching
		// the initial state of its checkbox.
		boxPanel.setEnabled(originalStyle.hasBoxShadow() && originalStyle.isBoxShadowEnabled());
		textPanel.setEnabled(originalStyle.hasTextShadow() && originalStyle.isTextShadowEnabled());

		boxCheckbox.addSelectionListener(new CheckboxEnableListener(this));

		textCheckbox.addSelectionListener(new OptionToggleListener(this));

		// A composite one pixel wide, filled with the separator color and stretched to full
		// height, draws the vertical divider.
		PComposite vLine = new PComposite(c, SWT.NONE);
		vLine.setBackground(ThemeResources.separatorColor);
		GridData data = new GridData();
		data.grabExcessVerticalSpace = true;
		data.widthHint = 1;
		data.verticalAlignment = SWT.FILL;
		data.verticalIndent = 5;
		vLine.setLayoutData(data);

		PComposite c3 = new PComposite(c, SWT.NONE);
		c3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		c3.setLayout(new GridLayout());
		((GridLayout) c3.getLayout()).marginWidth = 0;
		((GridLayout) c3.getLayout()).marginHeight = 0;

		PLabel previewLabel = new PLabel(c3, SWT.NONE);

		previewLabel.setText(Messages2.getMessage("ShadowDialog.11"));
		previewLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false,
				false));
		((GridData) previewLabel.getLayoutData()).verticalIndent = 5;
		((GridData) previewLabel.getLayoutData()).horizontalIndent = 15;

		preview = new com.synezo.evc.igu.dialogs.shadow.ShadowCanvas(c3, originalStyle, -1,
				20, 105, 105);

		preview.setBackground(ThemeResources.colorHexEEEEEE);
		// The highlights follow only the enabled flags; they do not also check hasBoxShadow or
		// hasTextShadow as the checkboxes do.
		preview.setBoxHighlight(originalStyle.isBoxShadowEnabled());
		preview.setTextHighlight(originalStyle.isTextShadowEnabled());

		preview.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, true));
		((GridData) preview.getLayoutData()).widthHint = 140;
		((GridData) preview.getLayoutData()).heightHint = 100;

		// The preview is created after both panels, so it can only be handed to them here; until
		// then their notifyPreview calls have no canvas to draw on.
		if (boxPanel != null) {
			boxPanel.setPreview(preview);
		}

		if (textPanel != null) {
			textPanel.setPreview(preview);
		}

		return c;
	}

	private boolean isBoxChecked() {
		return this.boxCheckbox.getSelection();
	}

	private boolean isTextChecked() {
		return this.textCheckbox.getSelection();
	}

	private void applyChanges() {
		// Each OK starts from a new copy of the original, so edits are never layered on an earlier
		// edited result.
		this.editedStyle = this.originalStyle.copy();

		// The box part is touched only when the style has a box shadow. Its enabled flag follows
		// the checkbox, but the values are written only when the box is ticked, so an unticked
		// shadow keeps its copied distance, blur, color and spread.
		if (this.boxPanel != null && editedStyle.hasBoxShadow()) {
			this.editedStyle.setBoxShadowEnabled(this.isBoxChecked());

			if (isBoxChecked()) {
				BoxShadow boxShadow = this.editedStyle
						.getBoxShadow();
				boxShadow.setDistance(this.boxPanel.getDistance());
				boxShadow.setBlur(this.boxPanel.getBlur());
				boxShadow.setUseGlobalLightDirection(this.boxPanel
						.isGlobalLightSelected());

				// With global light on, the copied angle is kept; for example, a panel angle of 90
				// is written only when the global checkbox is clear.
				if (!boxShadow.isUsingGlobalLightDirection()) {
					boxShadow.setAngle(this.boxPanel.getAngle2());
				}

				boxShadow.setColor(this.boxPanel.getColor());
				boxShadow.setSpread(this.boxPanel.getSpread());
			}
		}

		// Same steps as for the box shadow, except that no spread is written for the text shadow.
		if (this.textPanel != null && editedStyle.hasTextShadow()) {
			this.editedStyle.setTextShadowEnabled(this.isTextChecked());

			if (isTextChecked()) {
				TextShadow textShadow = this.editedStyle
						.getTextShadow();
				textShadow.setDistance(this.textPanel.getDistance());
				textShadow.setBlur(this.textPanel.getBlur());
				textShadow.setUseGlobalLightDirection(this.textPanel
						.isGlobalLightSelected());
				if (!textShadow.isUsingGlobalLightDirection()) {
					textShadow.setAngle(this.textPanel.getAngle2());
				}
				textShadow.setColor(this.textPanel.getColor());
			}
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// applyChanges reads the live widgets, so it must run before the superclass handles the
		// button.
		if (buttonId == IDialogConstants.OK_ID) {
			this.applyChanges();
		}

		super.buttonPressed(buttonId);
	}

	@Override
	protected Point getInitialSize() {
		// Starting size in pixels: 550 wide and 350 high.
		return new Point(550, 350);
	}

	// Accessors for the listeners of this class

	static ShadowPropertiesComposite getBoxPanel(ShadowDialog owner) {
		// These package-private static accessors let the listener classes reach private fields
		// without making those fields wider in scope.
		return owner.boxPanel;
	}

	static PButton getBoxCheckbox(ShadowDialog owner) {
		return owner.boxCheckbox;
	}

	static com.synezo.evc.igu.dialogs.shadow.ShadowCanvas getPreview(ShadowDialog owner) {
		return owner.preview;
	}

	static ShadowPropertiesComposite getTextPanel(ShadowDialog owner) {
		return owner.textPanel;
	}

	static PButton getTextCheckbox(ShadowDialog owner) {
		return owner.textCheckbox;
	}
}
