/*
 * Runnable that calls askImportComments on its RepublishAction for the given note and stores the
 * answer in the owner's choice field.
 */
package com.synezo.usernote;

class UpdateModelTask implements Runnable
{
	private final com.synezo.usernote.model.Note note;




	UpdateModelTask (final RepublishAction owner, final com.synezo.usernote.model.Note note)
	                                                                                            
	{

		super();
		this.owner = owner;
		this.note = note;
	}




	@Override
	public void run ()
	{

		this.owner.choice = this.owner.askImportComments (this.note);
	}

	final RepublishAction owner;
}
