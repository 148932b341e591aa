/*
 * Handles a path returned by the image chooser for the owning background compo. A non-empty path
 * is kept only if its lowercase name ends with a permitted extension and its image data loads. It
 * then becomes the owner's image path and an EVCImage built with the project file manager, marked
 * local or remote by the createLocalImage preference. A null or empty path clears image and path.
 * Both accepted and cleared cases fire an image change with null values.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.TextCallback;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import java.io.File;
import java.io.IOException;

/**
* Image chooser listener.
* 
* Sets the background image from the chosen file path.
*/	
class ImageChooserListener implements TextCallback
{
	final BackgroundEventCompoBase owner;
	
	ImageChooserListener(	BackgroundEventCompoBase owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void accept(String imgPath)
	{
		//If a new image path has been selected.
		if(imgPath != null && !imgPath.equals("")){
		if(imgPath != BackgroundEventCompoBase.getImagePath(owner))
		{
		//Check that the image is a valid file type.
		boolean permitted = false;
		// Permitted types arrive as one semicolon-separated string. The first character of each
		// entry is dropped before the suffix test, so for an entry of the form "*.png" the suffix
		// tested is ".png".
		String[] filenames = {EVCImage.getPermittedTypesAsString()};
		String[] types = filenames[0].split(";");
		// The loop stops at the first matching type.
		for(int i=0; i<types.length && !permitted; i++)
		{
			permitted = imgPath.toLowerCase().endsWith(types[i].substring(1));
		}
		
				// A rejected file returns without touching the owner or firing; image data is
				// loaded only once the extension passes.
				if(!permitted || FigureStyleUtil.loadImageData(imgPath) == null)
				{
					return;
				}
		
		BackgroundEventCompoBase.setImagePath(owner, imgPath);
		try
		{
			File imageFile = new File( BackgroundEventCompoBase.getImagePath(owner) );
			BackgroundEventCompoBase.setImage(owner, new EVCImage(imageFile, BackgroundEventCompoBase.getProjectModel(owner).getFileManager()));
			
			// Remote path and date are reset first, so a local image carries neither.
			boolean localFile = EVCPlugin.getDefault().getPreferenceStore().getBoolean( "createLocalImage" );
			BackgroundEventCompoBase.getImage(owner).setLocalFile(localFile);
			BackgroundEventCompoBase.getImage(owner).setRemotePath("");
			BackgroundEventCompoBase.getImage(owner).setLastDate(0L);
			
			// A non-local image keeps its absolute path and modification time; for an SVG image
			// the remote path becomes the SVG's own remote path.
			if (!localFile)
			{
				BackgroundEventCompoBase.getImage(owner).setRemotePath( imageFile.getAbsolutePath() );
				BackgroundEventCompoBase.getImage(owner).setLastDate( imageFile.lastModified() );
				
				// If the image is SVG, the SVG path is stored as the remote path.
				if( BackgroundEventCompoBase.getImage(owner) instanceof SVGImage )
				{
					BackgroundEventCompoBase.getImage(owner).setRemotePath( ((SVGImage)BackgroundEventCompoBase.getImage(owner)).getRemoteSVGPath() );
					BackgroundEventCompoBase.getImage(owner).setLastDate( BackgroundEventCompoBase.getImage(owner).getLastDate());
				}
			}
		}
		catch(IOException e)
		{
			// When the image cannot be created, the error is reported and image and path are
			// cleared, yet the layout and the event below still run.
			ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
			BackgroundEventCompoBase.setImage(owner, (EVCImage)null);
			BackgroundEventCompoBase.setImagePath(owner, "");
		}
		// Re-lays out the ancestor three levels up so the surrounding panel reflects the new image
		// state.
		owner.getParent().getParent().getParent().layout(true,true);
		
				owner.firePropertyChange(BackgroundProperties.P_IMAGE.getPropertyName(), null, null);
			}
		}
		else{
			BackgroundEventCompoBase.setImage(owner, (EVCImage)null);
			BackgroundEventCompoBase.setImagePath(owner, "");
			owner.firePropertyChange(BackgroundProperties.P_IMAGE.getPropertyName(), null, null);
		}
	}

}
