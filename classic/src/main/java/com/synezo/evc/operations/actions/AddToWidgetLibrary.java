/*
 * Shared base for operations that store a copy of an item as a widget in a user widget library.
 * The constructor captures the source item, its project and two message bundles; subclasses set
 * the inherited library field wb, call saveSnapshot or saveImageFromParameter to get an icon file
 * name and pass it to createWidget. createWidget clones the item with its events and ids, moves
 * its resource files to the library's file manager and adds the widget to the group. The default
 * four parameters fix the order that subclasses read by index.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.e;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.widgets.WidgetsLibraryFileManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.operations.widgets.AbstractUserWidgetsOperation;
import com.synezo.evc.vp.model.b;
import com.synezo.senderror.client.k;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.datamanage.a;
import com.synezo.util.datamanage.d;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public abstract class AddToWidgetLibrary extends AbstractUserWidgetsOperation {

	IItem sourceItem;
	
	protected b project;
	
	protected ResourceBundle errorMessages;
	protected ResourceBundle exceptionMessages;
	
	public AddToWidgetLibrary(AbstractModel source) {
		super(source);
		// The source must be an IItem, otherwise this cast throws ClassCastException.
		sourceItem = (IItem) source;
		project = (b) Utils.getProject(sourceItem);
		
		errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
		exceptionMessages = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	}

	/**
	 * @param group
	 * @param widgetName
	 * @param FILENAME
	 * @throws IOException
	 */
	protected void createWidget(WidgetToolGroup group, String widgetName, String FILENAME) throws IOException {
		// The widget is named and given the icon file name before any content is attached.
		UserWidgetTool widget = new UserWidgetTool("user", group);
		widget.a(widgetName);
		widget.b(FILENAME);
		IItem clone = sourceItem.getClone(sourceItem.getParentItemGroup());
		// Events are copied first, then the clone's id is freed and ids are copied from the
		// source, in that order.
		EventsUtils.cloneEvents((GraphicalLook)sourceItem, (GraphicalLook) clone);
		((GraphicalLook)clone).freeId();
		IDUtils.cloneIds((GraphicalLook)sourceItem, (GraphicalLook)clone);
		// The widget stores the copy returned by d.a, not clone, so resources are gathered from
		// that second copy.
		IItem clone2 = (IItem) d.a((GraphicalLook)clone, a.NOTHING);
		WidgetsLibraryFileManager libManager = ((UserWidgetLibrary)group.a()).a();
		// Resources the item reports and those referenced by its event actions are both collected,
		// so files linked only through events also move to the library's file manager.
		List<EVCFileHandler<?>> resources = clone2.getResources(true);
		resources.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromEvents(EventsUtils.getEventsFromItem((GraphicalLook) clone2))));
	    for(EVCFileHandler resource : resources) {
	        resource.changeFileManger(libManager);
	    }
	    // The widget name is also set as the content's info.
	    clone2.setInfo(widgetName);
		widget.a(clone2);
		group.a(widget);
	
		// Listeners are notified only after the widget is in the group.
		group.firePropertyChange("p_widget_create", null, null);
	}

	// Saves a snapshot of the source item as the widget icon and returns its file name
	protected String saveSnapshot() {
		String filename;
		if (sourceItem instanceof GraphicalLook) {
			try {
				ImageLoader imLoader = new ImageLoader();
				// The snapshot is written as PNG in the images folder under the library's
				// resources root, named by a random UUID so repeated saves do not overwrite each
				// other; wb must be a UserWidgetLibrary.
				imLoader.data = new ImageData[] {(ImageSaveUtil.getSnapshot((GraphicalLook)sourceItem, 36, 35, 0))};
				String fileID = UUID.randomUUID().toString();
				filename = fileID + ".png";
				String path =((UserWidgetLibrary) wb).a().getResourcesRootPath() + File.separator + "images";
				imLoader.save(path + File.separator + filename, SWT.IMAGE_PNG );
			} catch (Exception e) {
				// A failed save is only reported and Box.gif is used as the icon name; sources
				// that are not GraphicalLook get Box.gif directly.
				k.a(e, com.synezo.senderror.client.a.ONLY_SEND_REPORT);
				filename = "Box.gif";	
			}
		} else
			filename = "Box.gif";
		return filename;
	}

	// Copies the chosen image, scaled down if needed, as the widget icon; returns null for an unsupported format
	protected String saveImageFromParameter(OperationParameter file) {
		File f = (File) file.h();
		// The image is rejected when a file is given, its path differs from the permitted-types
		// string, and either its extension is not permitted or com.synezo.evc.igu.k.a returns
		// null; the error text is then stored on the parameter and null returned.
		if(f != null && !f.getPath().equals(EVCImage.getPermittedTypesAsString()) && (!EVCImage.checkFileType(f.getName()) || com.synezo.evc.igu.k.a(f.getPath()) == null)) {
			file.a(errorMessages.getString("imageFormatUnavailable"));
			return null;
		}
		
		Image image = null;
		if(f != null && f.exists()) {
			image = ResourceManager.a_3(f.getAbsolutePath()).createImage();
			Image scaledImage = null;
			ImageLoader imLoader = new ImageLoader();
			// Images taller than 35 or wider than 39 are scaled to exactly 39 by 35 without
			// keeping proportions: a 100 by 20 image becomes 39 by 35, while a 39 by 35 image is
			// kept as is.
			if (image.getImageData().height > 35
					|| image.getImageData().width > 39) {
				scaledImage = new Image(Display.getDefault(), image
						.getImageData().scaledTo(39, 35));
				imLoader.data = new ImageData[] { scaledImage.getImageData() };
			} else {
				imLoader.data = new ImageData[] { image.getImageData() };
			}
			try {
				String fileID = UUID.randomUUID().toString();
				String FILENAME = fileID + ".png";
				// Unlike saveSnapshot, the file goes to the images folder under the user
				// directory's etc path, not under the library's resources root.
				String path = EVCPlugin.getUserDirPath()
						+ "etc";
				imLoader.save(path + File.separator
						+ "images" + File.separator
						+ FILENAME, SWT.IMAGE_PNG);
				return FILENAME;
			} catch (Exception e) {
				k.a(e, com.synezo.senderror.client.a.ONLY_SEND_REPORT);
				// A failed save falls back to Box.gif; the finally block disposes both SWT images,
				// which hold native resources, whichever way the method leaves.
				return "Box.gif";
			} finally {
				// free image resources
				image.dispose();
				if (scaledImage != null)
					scaledImage.dispose();
			}
		}else
			return "Box.gif";
	}

	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> parameters = new ArrayList<OperationParameter>();
		
		// This order is the index order subclasses read in doOperation: group name, widget name,
		// snapshot flag, image file.
		addParameter(parameters, e.a("AddToLibraryOperation.1"), String.class, "", true, false, null);
		addParameter(parameters, e.a("AddToLibraryOperation.20"), String.class, e.a("AddToLibraryOperation.21"), true, false, null);
		addParameter(parameters, e.a("AddToLibraryOperation.23"),
				Boolean.class, new Boolean(true), false, false, null);
		
		addParameter(parameters, e.a("AddToLibraryOperation.22"),
				File.class, "", false, false,
				EVCImage.getPermittedTypesAsString());
		return parameters;
	}
	
	protected void addParameter(List<OperationParameter> parameters, String paramName, Class<?> classType, Object nameButton, boolean manuallyIntroduced, boolean manuallyIntroducedValues, Object values) {
		OperationParameter p = new OperationParameter();
		p.b(paramName);
		p.a(classType);
		p.b(nameButton);
		p.b(manuallyIntroduced);
		p.a(manuallyIntroducedValues);
		p.a(values);
		parameters.add(p);
	}

	/* (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#g_3()
	 */
	@Override
	public boolean g_3() {
		return Application.e.b("11");
	}
	
	/* (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getType()
	 */
	@Override
	public int getType(){
		return 64;
	}
}
