/*
 * Receives the path picked in a BackgroundCompo's image chooser and turns it into the compo's
 * image, SVG or raster, then fires a background image change. A null or empty path clears the
 * image and path.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.swtwidgets.TextCallback;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;

class ImageChangeListener implements TextCallback {
	final BackgroundCompo owner;

	ImageChangeListener(BackgroundCompo owner) {
		this.owner = owner;
	}

	@Override
	public void accept(String path) {
		if (path != null && !path.equals("")) {
			if (this.owner.imagePath != path
					&& FigureStyleUtil.loadImageData(path) != null) {
				this.owner.imagePath = path;

				try {
					// The suffix test is case-sensitive, so only a lower-case .svg path builds an
					// SVGImage.
					if (path.endsWith(".svg")) {
						this.owner.image = new SVGImage(path,
								this.owner.project.getFileManager());
					} else {

						this.owner.image = new EVCImage(new File(path),
								this.owner.project.getFileManager());
						String name = this.owner.image.getNameOriginal();

						// The source file is removed when it lies in the app data directory
						if (FileUtils
								.isFileInDirectory(
										new File(
												GefUtilities
														.getAppDataDirectory()),
										name)
								&& new File(GefUtilities.getAppDataDirectory()).getAbsoluteFile()
										.equals(new File(path).getAbsoluteFile().getParentFile())) {
							FileUtils.deepDelete(path);
						}
					}
				} catch (IOException e) {
					// After a read failure both the image and imagePath are cleared.
					// The change event still fires.
					ErrorReporter
							.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
					this.owner.image = null;
					this.owner.imagePath = null;
					path = "";
				}

				this.owner.firePropertyChange(StyleProperty.P_BACKGROUND_IMAGE
						.getPropertyName(), (Object) null, (Object) null);
			}
		} else {
			// Clearing fires the same property as a new image.
			this.owner.imagePath = null;
			this.owner.image = null;
			this.owner.firePropertyChange(
					StyleProperty.P_BACKGROUND_IMAGE.getPropertyName(), (Object) null,
					(Object) null);
		}

	}
}
