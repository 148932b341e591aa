/*
 * Contract for operations that expose a user note, its id and an enabled flag.
 */
package com.synezo.evc.operations;

import com.synezo.usernote.ErrorInfo;

public interface IUsernoteOperation {

	ErrorInfo getUsernote();
	
	int getNoteId();
	
	void setNoteId(int noteId);
	
	boolean isNoteEnabled();

}
