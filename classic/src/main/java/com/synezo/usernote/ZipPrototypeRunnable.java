/*
 * Run on the UI thread by publishPrototypeWithOptions, it turns zipping on, exports the model
 * under the note's name and stores the file that publish then uploads.
 */
package com.synezo.usernote;

class ZipPrototypeRunnable implements Runnable {

	final AbstractUsernoteOperation owner;

	private final String exportName;

	
	ZipPrototypeRunnable(AbstractUsernoteOperation owner, String exportName) {
		this.owner = owner;
		this.exportName = exportName;
	}
	

	@Override
	public void run() {	
		owner.projectModel.setZip(true);
		AbstractUsernoteOperation.setExportFile(owner, owner.exportPrototype(owner.projectModel, exportName));
	}

}
