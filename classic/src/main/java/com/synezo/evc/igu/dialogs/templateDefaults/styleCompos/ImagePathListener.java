/*
 * Handles text from the background image chooser. A null or empty path clears the image. Any other
 * path must end in a permitted image extension and yield readable image data before it is stored
 * and loaded as an EVCImage. A removal and every accepted path both end with a P_IMAGE change
 * fired on the owning compo with null old and new values, so receivers must read the new image
 * from the compo.
 */
package com.synezo.evc.igu.dialogs.templateDefaults.styleCompos;

import com.synezo.evc.igu.swtwidgets.TextCallback;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import java.io.File;
import java.io.IOException;

class ImagePathListener implements TextCallback {
	
	final BackgroundCompo owner;
	
	ImagePathListener(BackgroundCompo wheel) { this.owner = wheel; }
	
	@Override
	public void accept(String path) {
		if(path == null || path.equals("")) { // Remove
			BackgroundCompo.setImage(owner, null);
			BackgroundCompo.setImagePath(owner, "");
            owner.firePropertyChange(BackgroundProperties.P_IMAGE.getPropertyName(), null, null);
			
		} else if(path != BackgroundCompo.getImagePath(owner)) {
			boolean isCorrect = false;
			// Each ';'-separated entry loses its first character before the suffix test; an entry
			// "*.png" would test ".png". The path is lower-cased first, so "A.PNG" would also
			// match.
			for (String permitType : EVCImage.getPermittedTypesAsString().split(";")) {
				if(isCorrect) break;
				isCorrect = path.toLowerCase().endsWith( permitType.substring(1) );
			}
			// The && short-circuits, so image data is loaded only for paths that have a permitted
			// extension.
			boolean isReal = isCorrect && com.synezo.evc.gui.FigureStyleUtil.loadImageData(path) != null; // Check if it is really a readable image
			// A path that fails either test is ignored: nothing is stored and no event fires.
			if ((isCorrect)&&(isReal)){
				
				// The path must be stored first, because the EVCImage below is built from the
				// stored value.
				BackgroundCompo.setImagePath(owner, path);
				try {
					BackgroundCompo.setImage(owner, new EVCImage(new File(BackgroundCompo.getImagePath(owner)), BackgroundCompo.getModel(owner).getFileManager()));
				} catch(IOException e) {
					// After a load failure the compo falls back to no image and an empty path, but
					// the relayout and event below still run.
					ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
					BackgroundCompo.setImage(owner, null);
					BackgroundCompo.setImagePath(owner, "");
				}

	            // Needs the compo to sit at least three composites deep; with all set to true,
	            // every descendant of that ancestor is laid out again.
	            owner.getParent().getParent().getParent().layout(true, true);
				owner.firePropertyChange(BackgroundProperties.P_IMAGE.getPropertyName(), null, null);
			}
		}
	}
}
