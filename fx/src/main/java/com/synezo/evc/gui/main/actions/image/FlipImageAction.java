/*
 * Flips image elements horizontally or vertically, with the direction fixed at construction.
 * isAvailable checks that some item is an image component with an image. run repeats that check,
 * then creates one FlipImageOperation per item whose part in the current viewer is an
 * image-bearing part, and all the operations execute as one CompoundCommand.
 */
package com.synezo.evc.gui.main.actions.image;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.viewers.layout.parts.items.SimpleItemPart2;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioBoxPart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.images.FlipImageOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Orientation;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class FlipImageAction extends ItemsAction {

	/**
	 * HORIZONTAL selects the horizontal flip; any other value selects vertical, both for the
	 * operation setting and for the menu label.
	 */
	private Orientation orientation;

	public FlipImageAction(Orientation orientation) {
		this.orientation = orientation;
	}
	
	public FlipImageAction(List<ModelElement> items, Orientation orientation) {
		super(items);
		this.orientation = orientation;
	}

	@Override
	public ActionStatus run() {
		if (!isAvailable()) {
			return ActionStatus.CANCEL;
		}

		List operations = new ArrayList<>();
		// Only elements whose viewer part is an image item or scenario image part get an
		// operation; others, and elements with no part, are skipped. The cast to ImageComponent
		// depends on those parts belonging to image elements.
		for (ModelElement canvasElement : items) {
			// The part is looked up in the map of the viewer that is current at run time, so
			// elements not shown there have no part.
			IContentPart contentPart = (IContentPart) 
						EditorContext.getInstance().getCurrentViewer().getContentPartMap().get(canvasElement);

			if (contentPart != null && 
					(contentPart instanceof SimpleItemPart2 || 
							contentPart instanceof ScenarioBoxPart)) {

				FlipImageOperation flipImageOperation = 
						new FlipImageOperation((ImageComponent) canvasElement);

				flipImageOperation.getSettings().put
					(ParameterKeyType.FLIP_HORIZONTAL.name(), 
						orientation == Orientation.HORIZONTAL);

				operations.add(flipImageOperation);
			}
		}

		// If no item has a matching part, the compound command is built from an empty list.
		return Application.instance.getCommandStack().execute(new CompoundCommand(operations));
	}

	@Override
	public boolean isAvailable() {
		// True once any item is an ImageComponent with a non-null image file; an empty list gives
		// false.
		boolean flipAvailable = false;
		
		for (ModelElement canvasElement : items) {
			if (canvasElement instanceof ImageComponent &&
					((ImageComponent)canvasElement).getImageFile() != null) {
				flipAvailable = true;
				break;
			}
		}

		return flipAvailable;
	}
	
	@Override
	public String getMenuLabel() {
		String flipImageLabel;
		if (orientation.equals(Orientation.HORIZONTAL)) {
			flipImageLabel = Messages.getMessage("EditMenu.FlipHorizontalImage");
		} else {
			flipImageLabel = Messages.getMessage("EditMenu.FlipVerticalImage");
		}
		return flipImageLabel;
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.FLIP_IMAGE;
	}
}
