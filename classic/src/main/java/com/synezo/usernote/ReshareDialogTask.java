/*
 * Runnable that asks whether to reshare a note, showing the note's name with localized title,
 * labels and OK-button text. It stores the outcome in fields of its RepublishAction: the dialog's
 * return code in operationCount, the typed text in metricsNote and the reshare confirmation in
 * flagged, so the owner can read them once run returns.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.ResharePromptDialog;

class ReshareDialogTask implements Runnable
{
	private final com.synezo.usernote.model.Note note;




	ReshareDialogTask (final RepublishAction owner, final com.synezo.usernote.model.Note note)
	                                                                                              
	{

		super();
		this.owner = owner;
		this.note = note;
	}




	@Override
	public void run ()
	{

		final ResharePromptDialog dialog = new ResharePromptDialog (this.owner.getShell(),
		                                                            Messages2.getMessage ("UsernoteReshare.title"),
		                                                            this.note.getName (),
		                                                            Messages2.getMessage ("UsernoteReplace.aboutLabel"),
		                                                            Messages2.getMessage ("UsernoteReplace.notifyLabel"));
		dialog.setOkLabel (Messages2.getMessage ("UsernoteReshare.reshare"));
		this.owner.operationCount = dialog.openDialog ();
		this.owner.metricsNote = dialog.getNoteText ();
		this.owner.flagged = dialog.isReshareConfirmed ();
	}

	final RepublishAction owner;
}
