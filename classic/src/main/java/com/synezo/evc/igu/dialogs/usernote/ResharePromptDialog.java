/*
 * Shows a prompt that names a user in an introduction, asks a question, and offers a multi-line
 * note field and a Yes/No radio pair beside a detail label, with OK and Cancel buttons. The caller
 * supplies the texts through the constructor and calls setOkLabel before the dialog opens; the
 * dialog framework then calls createTitleArea, createDialogArea and createButtonsForButtonArea to
 * build the controls. On OK, captureInputs copies the note text and the Yes selection into fields.
 * The caller reads them through getNoteText and isReshareConfirmed after the dialog closes. On
 * Cancel nothing is captured, so both keep their earlier values.
 */
package com.synezo.evc.igu.dialogs.usernote;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.StyledTextPanel;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import com.synezo.evc.Messages2;
import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that asks the user whether to reshare in Usernote, with a field for an optional note.
 */
public class ResharePromptDialog extends PTitleAreaDialog {

	/**
	 * Kept until createTitleArea runs, because the title area is built after the constructor
	 * returns.
	 */
	private String title;
	private StyledTextPanel noteField;
	/**
	 * Filled by captureInputs on OK only; stays null after Cancel unless setNoteText was called.
	 */
	private String noteText;
	/**
	 * False unless Yes was selected when OK was pressed, or the setter was used.
	 */
	private boolean reshareConfirmed;
	/** An instance of SXD operations ResouceBundle <br> */
	ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	/**
	 * Read by createButtonsForButtonArea, so setOkLabel must be called before the dialog opens.
	 */
	private String okLabel;
	private String bodyText;
	/**
	 * Shown in the label to the left of the Yes/No group.
	 */
	private String detail;
	private String userName;
	private PButton noButton;
	private PButton yesButton;
	
	public ResharePromptDialog(Shell shell, String title, String userName, String bodyText, String details) {
		// The style gives the shell a close box and a maximize box.
		super(shell, SWT.CLOSE|SWT.MAX);
		this.title = title;
		this.userName = userName;
		this.setBodyText(bodyText);
		this.setDetail(details);
	}

	public void createTitleArea(PComposite container) {
		super.createTitleArea(container);
		this.setTitle(this.title);
	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		
		PComposite container = super.createDialogArea(parent);
		// This cast assumes the superclass container uses a GridLayout.
		GridLayout gl = (GridLayout) container.getLayout();
		gl.marginLeft = 15;
		gl.marginRight = 15;
		gl.marginTop = 20;
		gl.verticalSpacing = 10;
		
		PLabel introduction = new PLabel(container, SWT.WRAP);
		MessageFormat mf = new MessageFormat(Messages2.getMessage("UsernoteReshare.intro"));
		// The {0} placeholder in the localized pattern is replaced by userName.
		introduction.setText(mf.format(new Object[]{userName}));
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		introduction.setLayoutData(gd);
		
		PLabel question = new PLabel(container, SWT.WRAP);
		question.setText(bodyText);
		gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		question.setLayoutData(gd);
		((GridData) question.getLayoutData()).verticalIndent = 10;
		
		// Fills both directions and grabs the extra space, with a preferred height of 140 pixels.
		noteField = new StyledTextPanel(container, SWT.WRAP);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 140;
		noteField.setLayoutData(gd);
		
		PComposite buttonComposite = new PComposite(container, SWT.NONE);
		GridLayout gl2 = new GridLayout(2, false);
		gl2.marginHeight = 0;
		gl2.marginWidth = 0;
		gl2.horizontalSpacing = 12;
		// Right-aligned two-column row: the detail label sits in the first cell and the radio
		// group built by createChoiceButtons in the second.
		buttonComposite.setLayoutData(new GridData(GridData.END, SWT.BEGINNING, true, false));
		buttonComposite.setLayout(gl2);
		PLabel detailLabel = new PLabel(buttonComposite, SWT.WRAP);
		detailLabel.setText(this.detail);
		gd = new GridData(GridData.END, GridData.CENTER, false, false);
		detailLabel.setLayoutData(gd);
		this.createChoiceButtons(buttonComposite);
		
		return container;
	}
	
	/**
	 * Creates the Yes / No radio buttons group.
	 */
	private void createChoiceButtons(PComposite container) {
		PComposite radioComposite = new PComposite(container, SWT.NONE);
		GridLayout gl = new GridLayout(2, true);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.horizontalSpacing = 10;
		radioComposite.setLayout(gl);
		radioComposite.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, false, false));
		
		yesButton = new PButton(radioComposite, SWT.RADIO);
		yesButton.setText("Yes");
		yesButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		
		noButton = new PButton(radioComposite, SWT.RADIO);
		noButton.setText("No");
		noButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		
		// No is preselected, so pressing OK without touching the radios gives reshareConfirmed
		// false.
		noButton.setSelection(true);
	}
	
	public void createButtonsForButtonArea(PComposite parent) {
		// Ids 0 and 1 must match the checks in buttonPressed.
		this.createButton(parent, 0, okLabel, true);
		this.createButton(parent, 1, bundle.getString("dialogCancel"), false);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Id 1 cancels and id 0 confirms; any other id is ignored.
		if (1 == buttonId) {
			this.cancelPressed();
		} else if (buttonId == 0) {
			this.okPressed();
		}
	}
	
    @Override
    protected Point getInitialSize() {
        // Fixed starting size of 380 by 430 pixels.
        return new Point(380, 430);
    }

	
	/**
	 * Invoked when OK button is pressed
	 */
	@Override
	protected void okPressed() {
		// Inputs are copied before the superclass handles OK, while the controls still exist.
		this.captureInputs();
		super.okPressed();
	}
	
	/**
	 * Set the values of the controls into member variables to pass on to the calling client.
	 */
	private void captureInputs() {		
		// If a control is already disposed, its previous value is kept rather than read.
		if (!noteField.isDisposed()) {
			noteText = noteField.getText();
		}
		if (!yesButton.isDisposed()) {
			// Only the Yes button is read; with two radios, false means No was chosen.
			reshareConfirmed = yesButton.getSelection();
		}
	}

	/**
	 * @param okLabel the okLabel to set
	 */
	public void setOkLabel(String okLabel) {
		this.okLabel = okLabel;
	}

	/**
	 * @return the noteField
	 */
	public StyledTextPanel getNoteField() {
		return noteField;
	}

	/**
	 * @param noteField the noteField to set
	 */
	public void setNoteField(StyledTextPanel noteField) {
		// Replacing the panel changes which control captureInputs reads the note from.
		this.noteField = noteField;
	}

	/**
	 * @return the noteText
	 */
	public String getNoteText() {
		return noteText;
	}

	/**
	 * @param noteText the noteText to set
	 */
	public void setNoteText(String noteText) {
		this.noteText = noteText;
	}
	
	/**
	 * @return the reshareConfirmed
	 */
	public boolean isReshareConfirmed() {
		return reshareConfirmed;
	}

	/**
	 * @param reshareConfirmed the reshareConfirmed to set
	 */
	public void setReshareConfirmed(boolean reshareConfirmed) {
		this.reshareConfirmed = reshareConfirmed;
	}

	/**
	 * @return the bodyText
	 */
	public String getBodyText() {
		return bodyText;
	}

	/**
	 * @param bodyText the bodyText to set
	 */
	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @param detail the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	
}
