/*
 * Turns a file path from an image chooser into the owner's image. An ".svg" path with a matching
 * PNG becomes an SVGImage, and a file of another permitted type becomes an EVCImage. The image is
 * stored either as a local file or with a remote path and a modification date, depending on the
 * "createLocalImage" preference. A path that is rejected or fails to load leaves the previous
 * image in place, except in the SVG cases that clear it explicitly.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.PairCallback;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import java.io.File;
import java.io.IOException;

class ImageFileListener implements PairCallback
{
	final SetValueOptionsStepComposite owner;
	
	/**
	 * 
	 * @param owner @see SetValueOptionsStepComposite
	 */
	ImageFileListener(SetValueOptionsStepComposite owner) {
		this.owner = owner;
	}	
	
	@Override
	public void accept(String svgPath) {
		// A single path is treated as a pair with no PNG, so an SVG passed here ends up clearing
		// the image.
		onPair(svgPath, null);
	}
	
	@Override
	public void onPair(String svgPath, String pngPath) {
		if(svgPath!=null) {
			final boolean svgFile;
			final String[] extensionArray = new String[]{ EVCImage.getPermittedTypesAsString() };
			// The permitted types come back as one string with entries separated by ";". Each
			// entry is then tested separately.
			final String[] extensions = extensionArray[0].split(";");
			// This test is case-sensitive, so "a.SVG" is not treated as an SVG and goes through
			// the extension loop instead.
			if(svgPath.endsWith(".svg")) {
				svgFile = true;
			} else
			{
				svgFile = false;
			}
			
			/*
			 * Systematic method to provide image file extension support
			 */
			boolean extOK = false;
			if ( svgFile )
			{
				extOK = true;
			}
			else
			{
				for ( int i=0; i<extensions.length && !extOK; i++ )
				{
					// The first character of each entry is dropped before matching, so an entry
					// "*.jpg" would be tested as ".jpg". Because the path is lower-cased,
					// "photo.JPG" would then pass.
					String extension = extensions[i].substring(1);
					extOK = svgPath.toLowerCase().endsWith(extension);
				}
			}
			if ( extOK )
			{
				if(svgFile && pngPath == null) {
					// The SVG could not be turned into a PNG: the chooser has warned and cleared
					// its preview, so no image is kept.
					owner.image = null;
				} else if(FigureStyleUtil.loadImageData(svgPath) != null || svgFile) {
					// This point is reached for an SVG with its PNG, or for a non-SVG file whose
					// data could be loaded. A non-SVG that fails to load skips this block and
					// keeps the old image.
					try {
						File selectedFile = new File(svgPath);
						if(svgFile) {
							owner.image = new SVGImage(new File(pngPath), selectedFile, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getFileManager());
						}else {
							owner.image = new EVCImage(selectedFile, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getFileManager());
						}
						// This preference decides whether the image is kept as a local copy or as
						// a reference to the chosen file.
						boolean isLocal = EVCPlugin.getDefault().getPreferenceStore().getBoolean("createLocalImage");
						owner.image.setLocalFile(isLocal);
						// The remote fields are reset first, so a local image always ends up with
						// an empty path and a date of 0.
						owner.image.setRemotePath("");
						owner.image.setLastDate(0);
						if(!isLocal){
							// A remote image records the absolute path and modification time of
							// the selected file.
							owner.image.setRemotePath(selectedFile.getAbsolutePath());
							owner.image.setLastDate(selectedFile.lastModified());
							if(owner.image instanceof SVGImage) {
								// For an SVG, the remote path points at the SVG source instead of
								// the selected file.
								owner.image.setRemotePath(((SVGImage)owner.image).getRemoteSVGPath());
								owner.image.setLastDate(owner.image.getLastDate());
							}
						}
					} catch (IOException e) {
						// A failure while building the image is reported and the image is cleared,
						// so no half-built image is kept.
						ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
						owner.image = null;
					}
				}
			}
		}
		// The layout runs on every call, including a null path or a rejected extension, so the
		// selector's area is always refreshed.
		SetValueOptionsStepComposite.getImageSelector(owner).getParent().getParent().layout();
	}

}
