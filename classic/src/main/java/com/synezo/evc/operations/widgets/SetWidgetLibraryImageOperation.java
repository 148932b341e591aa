/*
 * Sets a user widget library's image from a file path given to the constructor. doOperation has
 * createThumbnail write the file as thumbnail.png into the library's resources root, then loads
 * that copy as an SWT Image and sets it on the library. A shared library is also flagged as
 * changed. A null or rejected path sets a null image.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public class SetWidgetLibraryImageOperation extends AbstractUserWidgetsOperation {
	
	/**
	 * May be null, in which case createThumbnail returns null and the library image is cleared.
	 */
	private String iconSmallUrl;
	
	public SetWidgetLibraryImageOperation(AbstractModel modelObject, String iconSmallUrl) {
		super(modelObject);
		this.iconSmallUrl = iconSmallUrl;  
		library = (UserWidgetLibrary) modelObject;
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		if (!isNoteEnabled())
			return 2;
		
		String targetPath = this.createThumbnail(iconSmallUrl, library);		
		Image imSmall = null;
		if (targetPath!= null)
			imSmall = new Image(Display.getCurrent(),targetPath);
		library.setImage(imSmall);
		// Flagging the shared info as changed is what lets CommitAllSharedLibrariesOperation pick
		// this library up later.
		if (library.isShared()){
			library.getSharedInfo().setChanged(true);
		}
		return 0;
	}

	@Override
	public String getDescription() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return "newWidgetGroup";//$NON-NLS-1$
	}

	@Override
	public String getTitle() {
		return "newWidgetGroupTitle";//$NON-NLS-1$ 
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		return new ArrayList<OperationParameter>();
	}

	@Override
	public int getType() {
		return 0;
	}
	
	protected String createThumbnail(String imageFullPath, WidgetLibrary widgetLibrary){
		if (imageFullPath==null)
			return null;
		
		File imageFile = new File(imageFullPath);
		
		// The file is rejected with null when its path differs from
		// EVCImage.getPermittedTypesAsString() and either its name fails EVCImage.checkFileType or
		// FigureStyleUtil.loadImageData returns null for its path.
		if ((imageFile != null) && (!imageFile.getPath().equals(EVCImage.getPermittedTypesAsString())) &&
				(!EVCImage.checkFileType(imageFile.getName()) || FigureStyleUtil.loadImageData(imageFile.getPath())==null))
				return null;
		
		// A path that passes the check but names no existing file also gives null.
		if (imageFile!=null && imageFile.exists()){
			Image image = ResourceManager.a_3(imageFile.getAbsolutePath()).createImage();
			ImageLoader imageLoader = new ImageLoader();
		    imageLoader.data = new ImageData[] {image.getImageData()};
	
		    try {
			    // The target name is fixed, so each call overwrites the last thumbnail.png. The
			    // output is always PNG, whatever the source format.
			    String targetPath = widgetLibrary.getFileManager().getResourcesRootPath() + File.separator + "thumbnail.png";
			    imageLoader.save(targetPath, SWT.IMAGE_PNG);  
			    return targetPath;
		    } finally {
		    	// The Image is disposed once its data has been handed to the loader, even when
		    	// saving throws.
		    	image.dispose();
		    }
			
		}
		
		return null;
	}

}
