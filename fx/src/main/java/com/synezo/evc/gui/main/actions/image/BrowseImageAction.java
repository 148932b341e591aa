package com.synezo.evc.gui.main.actions.image;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.modify.ModifyImageOperation;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.List;

/**
 * Replaces the picture of the selected image elements with a file the user picks, with the first
 * item as the operation's target.
 */
public class BrowseImageAction extends ItemsAction {

	public BrowseImageAction() {
	}
	
	public BrowseImageAction(List<ModelElement> items) {
		super(items);
	}

	@Override
	public ActionStatus run() {
		FileChooserUtils.FileFilter filter = FileChooserUtils.FileFilter.FILE_FILTER_IMAGES_FULL;
		FileChooserUtils.FileDirectory fileDirectory = FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES;
		File file = FileChooserUtils.getInstance().showDialog(FileChooserUtils.FileChooserType.SHOW_OPEN,
				Application.instance.getPrimaryStage(), null, null, fileDirectory,
				filter);

		// A null file means the chooser was dismissed, which is reported as CANCEL rather than
		// ERROR.
		if (file == null)
			return ActionStatus.CANCEL;
		
		String path = file.getAbsolutePath();
		
		// SVG files are converted first at their own size so that loadImage can read them; a null
		// path means conversion failed.
		if (path.endsWith(".svg")) {
			path = ThreadUtils.rasterizeSvg(path, -1.0, -1.0, null, false);
			if (path == null) {
				IconMessageDialog.showError(Messages.getMessage("SVGImage.errorTitle"),
								Messages.getMessage("SVGImage.errorMessage"));
				return ActionStatus.ERROR;
			}
		}

		// The operation receives the converted path, and an SVG's own file beside it; an image that
		// cannot be loaded ends as CANCEL with no message.
		if(ThreadUtils.loadImage(path) != null){
			//------- Create importImageOperation -------//
			ModifyImageOperation importImageOperation = 
					new ModifyImageOperation(items.get(0));
			
			importImageOperation.getSettings().put
				(ParameterKeyType.SELECTED.name(), items);

			importImageOperation.getSettings().put
				(ParameterKeyType.PATH.name(), new File(path));
			if (file.getPath().endsWith(".svg"))
				importImageOperation.getSettings().put(ParameterKeyType.SVG_FILE_PATH.name(), file);

			return Application.instance.getCommandStack()
					.execute(new CompoundCommand(importImageOperation));
		}
		else{
			return ActionStatus.CANCEL;
		}
	}

	@Override
	public boolean isAvailable() {
		// True as soon as any item is an ImageComponent; an empty list gives false.
		boolean imageFound = false;
		
		for (ModelElement canvasElement : items) {
			if (canvasElement instanceof ImageComponent) {
				imageFound = true;
				break;
			}
		}

		return imageFound;
	}
	
	@Override
	public String getMenuLabel() {
		return Messages.getMessage("EditMenu.BrowseImage");
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}
}
