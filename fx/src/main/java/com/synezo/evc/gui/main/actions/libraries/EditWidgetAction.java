package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.libraries.WidgetEditOperation;
import com.synezo.evc.operations.libraries.LibraryAssetSwapOperation;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for editing a widget of a library, that is especially a color of an image
 * 
 */
public class EditWidgetAction extends LibraryAction {
	
	public static final String ID = "com.synezo.evc.igu.actions.modifyWidgets";
	
	/** Current widget */
	private Widget widget;
	
	/**
	 * Constructor
	 * 
	 * @param libraryItem
	 */
	public EditWidgetAction(ModelElement libraryItem) {
        super(libraryItem);
		setID(ID);
		// libraryItem must be a Widget or an ActionComponent. Otherwise widget stays null
		// and the library lookup below fails.
		if(libraryItem instanceof Widget) {
            widget = (Widget)libraryItem;
		}else if(libraryItem instanceof ActionComponent){
			widget = Application.instance.getEditorSources().getItem((ActionComponent)libraryItem);
		}
		// The library comes from the widget's own group, so the widget must belong to a
		// CustomWidgetLibrary or the cast throws.
		this.libraryItem = (CustomWidgetLibrary) widget.getGroup().getCategory().getLibrary();
		OperationParameters params = getParams();
		params.put(ParameterKeyType.NAME.name(), widget.getName());
		params.put(ParameterKeyType.W_DESCRIPTION.name(), widget instanceof BaseWidget ? ((BaseWidget) widget).getDescription() : null);
		// IMAGE starts as the icon. For image entries it is replaced by the asset path, so those
		// are edited through a file path.
		params.put(ParameterKeyType.IMAGE.name(), widget.getImagePath());
		params.put(ParameterKeyType.IMAGE_EXPAND.name(), widget instanceof ColorWidget);
		if(widget instanceof CssStyleWidget){
			params.put(ParameterKeyType.IMAGE.name(), ((CssStyleWidget)widget).getSettings().getFullPath());
		}

		// The group choices list the root group of the widget's category tree first, then its
		// subgroups. W_GROUP_PARENT preselects the current group.
		List<Object> groupTree = new ArrayList<>();
		WidgetLibraryCategory category = widget.getGroup().getCategory().getCategory();
		groupTree.add(getLibrary().findEntry(category).getDefaultGroup());
		groupTree.addAll(getLibrary().findEntry(category).getGroups());
		params.put(ParameterKeyType.W_GROUP.name(), groupTree);
		params.put(ParameterKeyType.W_GROUP_PARENT.name(), widget.getGroup());
	}
	
	/**
	 * Overridden method to validate image
	 */
	@Override
	public ValidationResult createOperation(final OperationParameters params) {
		ValidationResult res = super.createOperation(params);
		final String strIconPath = params.getValue(String.class, ParameterKeyType.IMAGE.name());
		final File icon = new File(strIconPath);
		// An empty path passes, and so does the default image path. Any other path must have a
		// supported format and be readable as an image.
		if(!strIconPath.isEmpty() && (icon == null || 
		!icon.getPath().equals(ImageFile.getDefaultImagePath()) && (!ImageFile.isSupportedFormat(icon.getName()) || ThreadUtils.loadImage(icon.getPath()) == null))) {
			res.addError(ParameterKeyType.IMAGE.name(), ErrorKeyType.EM_IMAGE_FORMAT_UNAVAILABLE.name());
		}
		return res;
	}
	
	@Override
	public ActionStatus run() {
		OperationParameters parameters = getParams();
		// By the time run executes, W_GROUP must hold the single chosen WidgetGroup, not the
		// list the constructor stored.
		final WidgetGroup group = parameters.getValue(WidgetGroup.class, ParameterKeyType.W_GROUP.name());
		final String name = parameters.getValue(String.class, ParameterKeyType.NAME.name());
		final String description = parameters.getValue(String.class, ParameterKeyType.W_DESCRIPTION.name());
		final String icon = parameters.getValue(String.class, ParameterKeyType.IMAGE.name());
		// Color entries pass name, description, icon and group to one operation. Image entries
		// pass only name, group and, if changed, a new asset.
		if (widget instanceof ColorWidget) {
			final WidgetEditOperation operation = new WidgetEditOperation((ColorWidget)widget, name, description, icon, group);
			return Application.instance.getCommandStack().execute(new LibraryCommand(operation, (CustomWidgetLibrary)widget.getGroup().getCategory().getLibrary()));
		} else if (widget instanceof CssStyleWidget) {
			final LibraryAssetSwapOperation editImageOperation = new LibraryAssetSwapOperation((CssStyleWidget) widget);
			final OperationParameters operationParameters = new OperationParameters();
			operationParameters.put(ParameterKeyType.NAME.name(), name);
			// A new asset is built only when the path differs from the current one, so an
			// unchanged image is not imported again.
			if (!icon.equals(((CssStyleWidget)widget).getSettings().getFullPath())) {
				operationParameters.put(ParameterKeyType.ASSET.name(), createAsset(icon));
			}
			operationParameters.put(ParameterKeyType.W_GROUP.name(), group);
			// The image operation is told not to show its own dialog.
			operationParameters.put(ParameterKeyType.OMIT_DIALOG.name(), true);
			editImageOperation.mergeSettings(operationParameters);
			return Application.instance.getCommandStack().execute(new LibraryCommand(editImageOperation, (CustomWidgetLibrary)widget.getGroup().getCategory().getLibrary()));
		}
		// Any other widget type leaves everything unchanged and still reports OK.
		return ActionStatus.OK;
	}

	/**
	 * Creates a new asset from the given image path.
	 * @param path the absolute path of the image.
	 * @return the asset, or null if it could not be created.
	 */
	private ImageFile createAsset(final String path) {
		final ImageFile asset;
		final File image = new File(path);
		if (image != null) {
			final FontStorage imagesFolder = getLibrary().getStorage();
			try {
				// An SVG gets a PNG sibling path built by replacing ".svg" in the absolute path.
				// For example, /img/logo.svg becomes /img/logo.png. Every ".svg" in the path is
				// replaced, not only the extension.
				if (image.getName().endsWith("svg")) {
					// SVG images are stored together with a PNG rendering
					final File pngReference = new File(image.getAbsolutePath()
							.replace(".svg", ".png"));
					// The SVG image file keeps the drawing itself; its preview is drawn from it.
					asset = new SvgImageFile(pngReference, image,
							imagesFolder);
				} else {
					asset = new ImageFile(image, imagesFolder);
				}
				return asset;
			} catch (final IOException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("editWidget");
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.EDIT_WIDGET;
	}
}
