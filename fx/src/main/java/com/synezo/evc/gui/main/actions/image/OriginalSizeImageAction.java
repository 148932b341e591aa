/*
 * Resizes image elements back to their image's size as one undoable step. isAvailable decides from
 * the first image element that has an image. run repeats that check, then builds one
 * BoundsOperation per unlocked image element. Each operation keeps the element's position and
 * targets the stored original size when the element has one, otherwise the image's current
 * dimensions.
 */
package com.synezo.evc.gui.main.actions.image;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.BoundsOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class OriginalSizeImageAction extends ItemsAction {

	public OriginalSizeImageAction() {
	}
	
	public OriginalSizeImageAction(List<ModelElement> items) {
		super(items);
	}

	@Override
	public ActionStatus run() {

		if (!isAvailable()) {
			return ActionStatus.CANCEL;
		}

		List operations = new ArrayList<>();
		
		for (ModelElement canvasElement : items) {
			// Elements locked with LockType.ALL are skipped even when other elements in the list
			// are resized.
			if (canvasElement instanceof ImageComponent
					&& ((ImageComponent)canvasElement).getImageFile() != null
					&& ((ImageComponent)canvasElement).getLockType() != LockType.ALL) {
				ImageComponent imageElement = (ImageComponent)canvasElement;
				// For ImageFile images the source SVG is first loaded into the image cache, with
				// the element's colour and the model's original size.
				if (imageElement.getImageFile() instanceof ImageFile) {
					ImageFile actionModel = imageElement.getImageFile();
					EditorContext.getImageCache().loadSvg(actionModel.getFullPath(), 
							-1.0, 
							-1.0, 
							imageElement.getStyle().getSvgBackgroundStyle(), 
							actionModel.getOriginalSize());
				}

				// Defaults to the image's current dimensions, replaced below by the stored
				// original size when the element has one. Elements without an image are skipped
				// above.
				Size currentSize = new Size(
								imageElement.getImageFile().getDimensions());
				

				if(imageElement.hasOriginalSize()){
					currentSize = imageElement.getImageFile().getOriginalSize();
				}

				BoundsOperation boundsOp = new BoundsOperation(imageElement,
								currentSize,
								imageElement.getPosition());
				// The position is passed unchanged from the element, and SIZE is set to true in
				// the operation's settings.
				boundsOp.getSettings()
							.put(ParameterKeyType.SIZE.name(), true);
				operations.add(boundsOp);
			}
		}
		
		// Every qualifying element's operation runs inside one CompoundCommand.
		return Application.instance.getCommandStack()
				.execute(new CompoundCommand(operations));
	}

	@Override
	public boolean isAvailable() {
		// False unless the first image element with an image is not fully locked and its widget
		// size differs from the image dimensions. For example, a 200x100 image in a 200x100 widget
		// gives false even if later elements differ.
		boolean originalSizeApplicable = false;
		// Only the first image element with an image decides
		for (ModelElement canvasElement : items) {
			if (canvasElement instanceof ImageComponent &&
					((ImageComponent)canvasElement).getImageFile() != null) {

				Size currentSize = new Size(
						((ImageComponent)canvasElement).getImageFile().getDimensions());

				Size originalWidgetSize = ((ImageComponent)canvasElement).getSize();

				// The comparison uses the image's current dimensions, not the stored original size
				// that run may apply.
				if (((ImageComponent)canvasElement).getLockType() != LockType.ALL &&
						!currentSize.equals(originalWidgetSize)) {
					originalSizeApplicable = true;
				}
				break;
			}
		}
		return originalSizeApplicable;
	}
	
	@Override
	public String getMenuLabel() {
		return Messages.getMessage("EditMenu.OriginalSizeImage");
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.SET_IMG_ORIGINAL_SIZE;
	}
}
