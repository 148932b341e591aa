/*
 * Works out which of seven canvas properties hold one value across every canvas in models: device,
 * orientation, width, height, vertical lock, horizontal lock and centered content. getParams calls
 * the matching isXShared check for each property. When the value is shared it stores the first
 * canvas's value, otherwise a fixed default. run does nothing and returns OK, so the class serves
 * only as a source of OperationParameters.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.Iterator;
import java.util.List;

public class CanvasSharedParamsAction extends ParameterizedAction {

	
	/**
	 * Must hold at least one element, and each element must be an AbstractCanvas; getParams and
	 * every check read element 0 and cast without testing.
	 */
	protected List<ModelElement> models;
	
	
	@Override
	public MetricActionNames getMetricName() {
		// No metric name is reported for this action.
		return null;
	}

	@Override
	public ActionStatus run() {
		return ActionStatus.OK;
	}

	@Override
	public OperationParameters getParams() {
		
		OperationParameters params = new OperationParameters();
		// The first canvas supplies every shared value, and an empty list throws here.
		AbstractCanvas canvas = (AbstractCanvas) models.get(0);
		
		// Device
		if (isDeviceShared()) {
			params.addParameter(ParameterKeyType.DEVICE.name(), canvas.getDevice());
		} else {
			// Canvases with mixed devices fall back to Device.CUSTOM_OTHER.
			params.addParameter(ParameterKeyType.DEVICE.name(), Device.CUSTOM_OTHER);
		}
		
		// Orientation
		if (isOrientationShared()) {
			params.addParameter(ParameterKeyType.ORIENTATION.name(), canvas.getOrientation2());
		} else {
			// Canvases with mixed orientations fall back to PORTRAIT.
			params.addParameter(ParameterKeyType.ORIENTATION.name(), AbstractCanvas.Orientation.PORTRAIT);
		}
		
		// Width
		if (isWidthShared()) {
			// Example: widths 320 and 320 give WIDTH 320.0, while widths 320 and 480 take the else
			// branch and give 0.0.
			params.addParameter(ParameterKeyType.WIDTH.name(), Double.valueOf(canvas.getSize().width));
		} else {
			params.addParameter(ParameterKeyType.WIDTH.name(), Double.valueOf(0.0));
		}
		
		// Height
		if (isHeightShared()) {
			params.addParameter(ParameterKeyType.HEIGHT.name(), Double.valueOf(canvas.getSize().height));
		} else {
			params.addParameter(ParameterKeyType.HEIGHT.name(), Double.valueOf(0.0));
		}
		
		// Lock vertical
		if (isLockVerticalShared()) {
			// Lock vertical is derived from background growth: true for NONE or HORIZONTAL, false
			// for any other growth type.
			params.addParameter(
					ParameterKeyType.LOCK_VERTICAL.name(), 
					Boolean.valueOf(canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.NONE) || canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.HORIZONTAL)));
		} else {
			params.addParameter(ParameterKeyType.LOCK_VERTICAL.name(), Boolean.valueOf(false));
		}

		// Lock horizontal
		if (isLockHorizontalShared()) {
			// Mirrors lock vertical with VERTICAL in place of HORIZONTAL, so a canvas with NONE
			// growth reports both locks as true.
			params.addParameter(
					ParameterKeyType.LOCK_HORIZONTAL.name(), 
					Boolean.valueOf(canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.NONE) || canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.VERTICAL)));
		} else {
			params.addParameter(ParameterKeyType.LOCK_HORIZONTAL.name(), Boolean.valueOf(false));
		}
		
		// Center content
		if (isCenterContentShared()) {
			// True only when the alignment is CENTER; mixed alignments fall to the else branch and
			// also give false.
			params.addParameter(
					ParameterKeyType.CENTER_CONTENT.name(), 
					Boolean.valueOf(canvas.getAlignmentType().equals(AbstractCanvas.AlignmentType.CENTER)));
		} else {
			params.addParameter(ParameterKeyType.CENTER_CONTENT.name(), Boolean.valueOf(false));
		}
		
		return params;
	}

	
	protected boolean isDeviceShared() {

		// The loop includes element 0 itself, so a one-element list always yields true; each check
		// below uses the same pattern.
		Device device = ((AbstractCanvas)models.get(0)).getDevice();

		Iterator iterator = models.iterator();
		while (iterator.hasNext()) {
			if (!((AbstractCanvas) (ModelElement) iterator.next()).getDevice().equals(device)) 
				return false;
		}

		return true;
	}

	
	protected boolean isOrientationShared() {

		AbstractCanvas.Orientation orientation = ((AbstractCanvas)models.get(0)).getOrientation2();

		Iterator iterator = models.iterator();
		while (iterator.hasNext()) {
			if (!((AbstractCanvas) (ModelElement) iterator.next()).getOrientation2().equals(orientation)) 
				return false;
		}

		return true;
	}

	
	protected boolean isWidthShared() {

		// Widths are compared with exact double equality, so 320.0 and 320.0000001 count as
		// different.
		double width = ((AbstractCanvas)models.get(0)).getSize().width;

		Iterator iterator = models.iterator();
		while (iterator.hasNext()) {
			if (((AbstractCanvas) (ModelElement) iterator.next()).getSize().width != width)
				return false;
		}

		return true;
	}

	
	protected boolean isHeightShared() {

		double height = ((AbstractCanvas)models.get(0)).getSize().height;

		Iterator iterator = models.iterator();
		while (iterator.hasNext()) {
			if (((AbstractCanvas) (ModelElement) iterator.next()).getSize().height != height) 
				return false;
		}

		return true;
	}

	
	protected boolean isLockVerticalShared() {

		// Compares the derived flag, not the growth type. A NONE canvas and a HORIZONTAL canvas
		// therefore count as shared, though their growth differs.
		boolean lockVertical = (
				(((AbstractCanvas)models.get(0)).getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.NONE)) ||
				(((AbstractCanvas)models.get(0)).getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.HORIZONTAL)));

		Iterator iterator = models.iterator();
		while (iterator.hasNext()) {
			ModelElement model = (ModelElement) iterator.next();
			if (
					((((AbstractCanvas) model).getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.NONE)) ||
					(((AbstractCanvas) model).getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.HORIZONTAL)))
					!= lockVertical) 
				return false;
		}

		return true;
	}

	
	protected boolean isLockHorizontalShared() {

		// Same flag comparison as lock vertical: NONE and VERTICAL canvases match each other.
		boolean lockHorizontal = (
				(((AbstractCanvas)models.get(0)).getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.NONE)) ||
				(((AbstractCanvas)models.get(0)).getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.VERTICAL)));

		Iterator iterator = models.iterator();
		while (iterator.hasNext()) {
			ModelElement model = (ModelElement) iterator.next();
			if (
					((((AbstractCanvas) model).getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.NONE)) ||
					(((AbstractCanvas) model).getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.VERTICAL)))
					!= lockHorizontal) 
				return false;
		}

		return true;
	}

	
	protected boolean isCenterContentShared() {

		// Compares only whether the alignment is CENTER, so two canvases with different non-center
		// alignments count as shared, both giving false.
		boolean centerContent = ((AbstractCanvas)models.get(0)).getAlignmentType().equals(AbstractCanvas.AlignmentType.CENTER);

		Iterator iterator = models.iterator();
		while (iterator.hasNext()) {
			if (((AbstractCanvas) (ModelElement) iterator.next()).getAlignmentType().equals(AbstractCanvas.AlignmentType.CENTER) != centerContent) 
				return false;
		}

		return true;
	}
	
}
