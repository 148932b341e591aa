/*
 * Shows the signed-in user's name and connection state next to a clickable sign-in label, both on
 * a charcoal background the labels inherit. After setModel registers the panel with a project
 * model, each "p_connection_state_change" event rewrites both labels from UsernoteSession and
 * re-lays out the grandparent composite. Clicks and hovers on the sign-in label go to separate
 * listener classes, which reach the label through getSignInLabel, and dispose detaches the panel
 * from the model.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.shared.ConnectToUsernoteAction;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import locale.SXDLocale;

import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class UserNoteSignInPanel extends Composite implements PropertyChangeListener {

	/**
	 * Set once by setModel; null until then.
	 */
	ScenarioProjectModel model;

	private Label connectionLabel;
	private Label signInLabel;
	private GridData signInLayout;
	/**
	 * Added to the sign-in label's fixed width: 35 for Spanish, 0 otherwise.
	 */
	private int extraWidth;

	/**
	 * Create the composite.
	 */
	public UserNoteSignInPanel(Composite parent, int style) {
		super(parent, style);
		
		buildUi();
	}

	private void buildUi() {
		
		GridLayout layout = new GridLayout(2,false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 5;
		this.setLayout(layout);
		this.setBackground(GefUtilities.charcoal);
		this.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		this.setLayoutData(gridData);
				
		connectionLabel = new Label(this, SWT.NONE);
		connectionLabel.setAlignment(SWT.RIGHT);
		connectionLabel.setForeground(GefUtilities.lightBlue);		
		connectionLabel.setFont(ResourceManager.a(connectionLabel.getFont()));
		gridData = new GridData(SWT.END, SWT.CENTER, true, false);
		gridData.widthHint = 390;
		connectionLabel.setLayoutData(gridData);
		connectionLabel.setText("");
		
		signInLabel = new Label(this, SWT.NONE);
		// The label's starting font, taken before any hover change, is handed to the hover
		// listener.
		Font font = signInLabel.getFont();
		signInLabel.setForeground(GefUtilities.linkColor);
		signInLayout = new GridData(SWT.END, SWT.CENTER, false, false);
		String lang = SXDLocale.getCurrent().getLanguage();
		// Spanish gets a wider sign-in label
		extraWidth = 0;
		if (lang.equals("es"))
			extraWidth = 35;
		// Fixed width is 112 on Mac and 107 elsewhere, plus extraWidth, e.g. 147 for Spanish on
		// Mac.
		if (GefUtilities.macPlatform)
			signInLayout.widthHint = 112 + extraWidth;
		else
			signInLayout.widthHint = 107 + extraWidth;
		signInLayout.horizontalIndent = 4;
		signInLabel.setLayoutData(signInLayout);
		signInLabel.setText(Messages2.getMessage("UsernoteSignInDialog.title"));
		signInLabel.setCursor(SharedCursors.HAND);
		
		ConnectToUsernoteAction connectAction = new ConnectToUsernoteAction(null);
		signInLabel.addMouseListener(new ProjectSelectListener(this, connectAction));
		signInLabel.addMouseTrackListener(new HoverFontListener(this, font));

	}
	
	private void listenToModel() {		
		// Removing first keeps the panel from being registered twice with the same model.
		model.removePropertyChangeListener(this);
		model.addPropertyChangeListener(this);
	}
	
	@Override
	public void dispose() {
		if (model!=null)
			model.removePropertyChangeListener(this);
		super.dispose();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The isDisposed check keeps events that arrive after the label is gone from failing on
		// setText.
		if (evt.getPropertyName().equals("p_connection_state_change") && !connectionLabel.isDisposed()) {
			String text = "";
			// With no profile the name label is empty; otherwise it reads like "First Last
			// (online)", the suffix chosen by whether the event's new value equals Boolean true.
			if (UsernoteSession.getInstance().getProfile()!=null){
				text = UsernoteSession.getInstance().getProfile().getFirstName()+" "+UsernoteSession.getInstance().getProfile().getLastName();
				if ((evt.getNewValue()).equals(true))
					text += " ("+Messages2.getMessage("UsernoteConnection.online")+")";
				else
					text += " ("+Messages2.getMessage("UsernoteConnection.offline")+")";
			}
			connectionLabel.setText(text);
			// Three states: a remembered session shows sign-out, a stored non-empty username shows
			// sign-in, and anything else shows the dialog title. Only the last keeps the fixed
			// width; the others size to their text through SWT.DEFAULT.
			if (UsernoteSession.getInstance().isRemembered()){
				signInLabel.setText(Messages2.getMessage("Usernote.signOut"));
				signInLayout.widthHint = SWT.DEFAULT;
			}
			else {
				if ((UsernoteSession.getInstance().getUsername()!= null) && !(UsernoteSession.getInstance().getUsername().equals(""))){
					signInLabel.setText(Messages2.getMessage("Usernote.signIn"));
					signInLayout.widthHint = SWT.DEFAULT;
				}
				else {
					signInLabel.setText(Messages2.getMessage("UsernoteSignInDialog.title"));
					if (GefUtilities.macPlatform)
						signInLayout.widthHint = 112 + extraWidth;
					else
						signInLayout.widthHint = 107 + extraWidth;
				}
			}
			// Text and widthHint changes both alter label sizes, so the grandparent is laid out
			// with all its descendants.
			connectionLabel.getParent().getParent().layout(true, true);		
		}
	}

	public void setModel(ScenarioProjectModel projectModel) {
		// Only the first model is kept; later calls, even with a different model, are ignored.
		if (model == null) {
			model = projectModel;
			listenToModel();
		}
	}

	// Used by the sign-in label's listeners
	static Label getSignInLabel(UserNoteSignInPanel panel) {
		return panel.signInLabel;
	}

}
