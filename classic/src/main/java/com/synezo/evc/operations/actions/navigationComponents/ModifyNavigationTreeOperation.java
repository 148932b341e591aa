/*
 * Lets the user change a navigation tree's expand and collapse icons and its show-lines flag, and
 * undo that change. doOperation reads its parameters by position: index 0 is the expand icon file,
 * 1 the collapse icon file and 2 the show-lines Boolean. It checks file extensions and that both
 * chosen icons have the same size before it changes anything. The show-lines flag is captured in
 * the constructor and the prior icons in doOperation, and undo restores them along with the size
 * captured in the constructor. getParametersToShow stores the shown icon names in fields that
 * iconsSameSize later uses to recognise an unchanged icon.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.graphics.Image;

public class ModifyNavigationTreeOperation extends Operation
{
	/**
	 * Navigation Tree to modify
	 */
	NavigationTree	navigationTree;
	boolean			flag;
	/** Size of the tree before the operation */
	EVCDimension	originalSize;

	/** Bundle for the parameters */
	protected ResourceBundle	parametersBundle;
	/** Bundle for the exceptions */
	protected ResourceBundle	exceptionsBundle;
	/** Bundle for the operations */
	protected ResourceBundle	operationsBundle;
	/** Bundle for the error messages */
	protected ResourceBundle	errorMessagesBundle;

	/**
	 * Taken from the tree in doOperation; createImage needs its storage to build new ImageFile
	 * objects.
	 */
	private EVCProjectModel		project;
	/**
	 * File chosen for the expand icon; null means no icon is wanted, which clears it.
	 */
	private File			newExpandableFile;

	private File			newCollapsableFile;

	/**
	 * Expand icon before doOperation ran, possibly null; undo puts it back.
	 */
	private ImageFile		originalExpandableImage;

	private ImageFile		originalCollapsableImage;

	/**
	 * Result of createImage, or null when the chosen file was null.
	 */
	private ImageFile		newExpandableImage;

	private ImageFile		newCollapsableImage;

	/**
	 * Set by getParametersToShow to the current icon's file name with everything up to one
	 * character past the first "-" dropped, e.g. "ab-_x.png" gives "x.png"; with no dash only the
	 * first character is dropped. It keeps its previous value, or null, when the tree has no icon.
	 */
	private String			expandableImageName;

	private String			collapsableImageName;
	/**
	 * Captured at construction, before doOperation can change the flag, so undo restores the true
	 * starting value.
	 */
	private boolean originalShowLines;

	public ModifyNavigationTreeOperation(AbstractModel model)
	{
		super(model);
		navigationTree = (NavigationTree) model;
		originalShowLines = navigationTree.isShowLines();
		// Held in its own EVCDimension rather than the instance the tree returned; undo compares
		// against it.
		originalSize = new EVCDimension(navigationTree.getSize());
		parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	}

	/** Apply the new images and the show lines flag to the tree */
	public int doOperation(List lparam)
	{
		// A null or empty list sets the label from the exceptions bundle and returns -2 with the
		// tree untouched.
		if (lparam == null || lparam.isEmpty())
		{
			label = exceptionsBundle.getString("wrongOpList");
			return -2;
		}
		// At least three entries are expected; the two file values may be null.
		newExpandableFile = (File) ((OperationParameter) lparam.get(0)).getValue();
		newCollapsableFile = (File) ((OperationParameter) lparam.get(1)).getValue();
		// The extension check uses the lowercased name; returning -1 flags the parameter and
		// leaves the tree untouched.
		if (newExpandableFile != null
				&& !EVCImage.checkFileType(((File) ((OperationParameter) lparam.get(0)).getValue())
						.getName().toLowerCase()))
		{
			((OperationParameter) lparam.get(0)).setErrorMessage(exceptionsBundle
					.getString("invalidFileExtension"));
			return -1;
		}

		if (newCollapsableFile != null
				&& !EVCImage.checkFileType(((File) ((OperationParameter) lparam.get(1)).getValue())
						.getName().toLowerCase()))
		{
			((OperationParameter) lparam.get(1)).setErrorMessage(exceptionsBundle
					.getString("invalidFileExtension"));

			return -1;
		}

		// Runs before any change, so a size mismatch also leaves the tree as it was.
		if (!iconsSameSize())
		{
			((OperationParameter) lparam.get(0)).setErrorMessage(exceptionsBundle.getString("iconsEqualSize"));
			((OperationParameter) lparam.get(1)).setErrorMessage(exceptionsBundle.getString("iconsEqualSize"));

			return -1;
		}
		// The third value must be a non-null Boolean.
		boolean showlines = Boolean.valueOf(((Boolean)((OperationParameter) lparam.get(2)).getValue()).booleanValue());
		navigationTree.setShowLines(showlines);
		
		project = navigationTree.getProject();

		/** Expandable image */
		originalExpandableImage = navigationTree.getExpandIcon();
		String expandableImageFileName = "";

		if (newExpandableFile != null)
		{
			expandableImageFileName = newExpandableFile.getName();
		}
		String originalExpandableImageFileName = "";
		if (originalExpandableImage != null)
		{
			originalExpandableImageFileName = originalExpandableImage.getFileName();
		}

		// Compares names only: a null chosen file and a null current icon both give "", so nothing
		// changes; a differing name, including clearing an icon, triggers createImage.
		if (!expandableImageFileName.equals(originalExpandableImageFileName))
		{
			newExpandableImage = createImage(originalExpandableImage, newExpandableFile);
			navigationTree.setExpandIcon(newExpandableImage);
		}

		/** Collapsable image */
		originalCollapsableImage = navigationTree.getCollapseIcon();
		String collapsableImageFileName = "";
		if (newCollapsableFile != null)
		{
			collapsableImageFileName = newCollapsableFile.getName();
		}
		String originalCollapsableImageFileName = "";

		if (originalCollapsableImage != null)
		{
			originalCollapsableImageFileName = originalCollapsableImage.getFileName();
		}

		if (!collapsableImageFileName.equals(originalCollapsableImageFileName))
		{
			newCollapsableImage = createImage(originalCollapsableImage, newCollapsableFile);
			navigationTree.setCollapseIcon(newCollapsableImage);
		}

		// Tells listeners to refresh the property view when the operation is redone.
		addRedoProperty(new PropertyChangeRecord(navigationTree, "_refresh_properties"));
		return 0;
	}

	public String getDescription()
	{
		return operationsBundle.getString("propertiesTreeDescription");
	}

	public String getName()
	{
		return "properties";
	}

	public String getTitle()
	{
		return "propertiesTree";
	}

	/**
	 * Width and height go first as hidden, read-only strings, cast to int, so 120.7 shows as
	 * "120".
	 */
	public List getParametersToShow()
	{
		ArrayList parameters = new ArrayList();

		/** Width */
		addOperationParameter(parameters, parametersBundle.getString("Width"),
				String.class, Integer.toString((int) navigationTree.getSize().width), true, false);
		/** Height */
		addOperationParameter(parameters, parametersBundle.getString("Height"),
				String.class, Integer.toString((int) navigationTree.getSize().height), true, false);
		
		addOperationParameter(parameters, parametersBundle.getString("navigationTreeShowLines"),
				Boolean.class, (navigationTree.isShowLines()), false, false);
		
		/** Expandable image */
		String expandableImageFileName = "";
		if (navigationTree.getExpandIcon() != null)
		{
			expandableImageFileName = navigationTree.getExpandIcon().getFileName();
		}

		// An empty name skips the substring and leaves the field's earlier value in place.
		if (!expandableImageFileName.equals(""))
		{
			expandableImageName = expandableImageFileName.substring(expandableImageFileName
					.indexOf("-") + 2, expandableImageFileName.length());
		}

		addOperationParameter(parameters, parametersBundle.getString("navigationTreeExpandableImage"),
				File.class, expandableImageName, false, false);

		/** Collapsable image */

		String collapsableImageFileName = "";

		if (navigationTree.getCollapseIcon() != null)
		{

			collapsableImageFileName = navigationTree.getCollapseIcon().getFileName();
		}

		if (!collapsableImageFileName.equals(""))
		{
			collapsableImageName = collapsableImageFileName.substring(collapsableImageFileName
					.indexOf("-") + 2, collapsableImageFileName.length());
		}

		addOperationParameter(parameters, parametersBundle.getString("navigationTreeCollapsableImage"),
				File.class, collapsableImageName, false, false);

		return parameters;
	}

	/** Operation type */
	public int getType()
	{
		return 2;
	}

	public int undo()
	{
		navigationTree.setExpandIcon(originalExpandableImage);
		navigationTree.setCollapseIcon(originalCollapsableImage);
		navigationTree.setShowLines(originalShowLines);
		// Size is only reset when it actually differs from the snapshot.
		if (!navigationTree.getSize().equals(originalSize))
			navigationTree.setSize(originalSize);
		addUndoProperty(new PropertyChangeRecord(navigationTree, "_refresh_properties"));		
		return 0;
	}

	/**
	 * hidden and editable are inverted into the visible and read-only flags.
	 */
	private void addOperationParameter(List list, String title, Class tipo, Object objetos,
			boolean hidden, boolean editable)
	{
		OperationParameter parameter = new OperationParameter();
		parameter.setName(title);
		parameter.setType(tipo);
		parameter.setValue(objetos);
		parameter.setVisible(!hidden);
		parameter.setReadOnly(!editable);
		list.add(parameter);
	}

	/**
	 * Loads both chosen images and compares width and height. A null file or a failed load counts
	 * as 0x0, so two missing icons pass, while 16x16 against a missing one fails.
	 */
	private boolean iconsSameSize()
	{
		int heightExpandableFile = 0, widthExpandableFile = 0;
		int heightCollapsableFile = 0, widthCollapsableFile = 0;
		Image expandableImage;
		Image collapsableImage;
		if (newExpandableFile!=null)
		{
			String filePath = newExpandableFile.getAbsolutePath();
			// A chosen name equal to the name shown in the parameters means the icon was not
			// changed, so it is loaded from the current icon's stored path rather than the chosen
			// file's absolute path.
			if (newExpandableFile.getName().equals(expandableImageName))
				filePath =  navigationTree.getExpandIcon().getFilePath();
			expandableImage = FigureStyleUtil.loadImage(filePath);
			if (expandableImage!=null)
			{
				widthExpandableFile = expandableImage.getBounds().width;
				heightExpandableFile = expandableImage.getBounds().height;
			}
		}
		
		if (newCollapsableFile!=null)
		{
			String filePath = newCollapsableFile.getAbsolutePath();
			if (newCollapsableFile.getName().equals(collapsableImageName))
				filePath =  navigationTree.getCollapseIcon().getFilePath();
			collapsableImage = FigureStyleUtil.loadImage(filePath );
			if (collapsableImage!=null)
			{
				widthCollapsableFile = collapsableImage.getBounds().width;
				heightCollapsableFile = collapsableImage.getBounds().height;
			}
		}
		
		if (widthExpandableFile != widthCollapsableFile)
			return false;
		if (heightExpandableFile != heightCollapsableFile)
			return false;
		return true;
	}

	/**
	 * Returns null for a null file, which clears the icon on the tree.
	 */
	private ImageFile createImage(ImageFile image, File file)
	{
		ImageFile img = null;
		if (file!=null)
		{
			String imageName = file.getName();
			// A file whose path is just its bare name keeps the existing image. A file with a
			// directory part is wrapped in a new ImageFile in the project's storage.
			if (!file.getPath().equals(imageName))
			{
				// Concatenating a java.io.File yields its path string.
				String fileName = file + "";
				
				try
				{
					img = new ImageFile(new File(fileName), project.getStorage());
					return img;
				}
				catch (IOException e)
				{
					// After reporting, the existing image is returned, so the tree keeps its
					// current icon.
					ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
					return image;
				}
			}
			else
				return image;
		}
		return null;
	}
}
