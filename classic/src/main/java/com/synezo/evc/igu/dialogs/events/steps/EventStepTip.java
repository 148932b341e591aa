/*
 * Popup tip for one events-walkthrough step, shown beside a target composite with an arrow. show
 * measures the composite, decides whether the tip is flipped and adapts the step's preferred
 * direction to the room on the monitor, then calls openPopup. The clamp overrides then shift the
 * location by offsets chosen from the step's tip type and the flipped flag. On macOS, createDialog
 * installs a display-wide mouse-move filter and hide removes it. Every cast assumes the step is an
 * EventStep.
 */
package com.synezo.evc.igu.dialogs.events.steps;

import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.dialogs.steps.StepPopup;
import com.synezo.evc.igu.dialogs.walkthrough.ArrowPosition;
import com.synezo.evc.igu.dialogs.walkthrough.Direction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.util.Pair;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class EventStepTip extends StepPopup {
	private Direction orientation;
	/**
	 * Set in show and read by the clamp overrides. True means there is too little horizontal room
	 * beside the parent shell, so side tips are turned upward.
	 */
	boolean flipped = true;
	private Listener focusFilter;
	
	public EventStepTip(Shell parent, StepInfo step, int stepNumber) {
		super(parent, step, stepNumber);
		orientation = ((EventStep)step).getPreferredOrientation();
		popupHeight = 143;
		// FINISH tips are 143 px tall and all others 130 px.
		if (!(((EventStep)step).getTipType().equals(EventTipType.FINISH))) {
			popupHeight = 130;
		}
	}

	@Override
	protected TipDialog createDialog(Shell parent, Direction orientation) {
		EventStepDialogClosing dialog =
			new EventStepDialogClosing(this, parent, step, position,
										orientation, suppressed);
		if (GefUtilities.macPlatform) {
			// The filter is stored in focusFilter so that hide can remove the same listener
			// instance.
			installFocusFilter(dialog, parent);
		}

		return dialog;
	}

	@Override
	public int show(ArrowPosition position) {
		this.position = position;

		setComposite(composite);

		// Each side is at least padding * 2, so an empty or tiny composite still gets a nonzero
		// size.
		int dialogWidth = composite.getSize().x > (padding * 2) ?
							composite.getSize().x : (padding * 2);
		int dialogHeight = composite.getSize().y > (padding * 2) ?
							composite.getSize().y : (padding * 2);

		Point absoluteCompoLocation = composite.toDisplay(0, 0);
		// Measured from the monitor's origin so the checks below can compare against the monitor's
		// width and height.
		Point relativeCompoLocation = new Point(
									absoluteCompoLocation.x -
									parentShell.getMonitor().getBounds().x,
									absoluteCompoLocation.y -
									parentShell.getMonitor().getBounds().y);
		// The tip is unflipped if there is popupWidth + 16 of room left of the shell, or if the
		// monitor is wider than the shell plus that amount. Take a monitor at x 0 with width 1920,
		// a shell at x 100 with width 1800, and popupWidth + 16 = 316. Then 0 < 100 - 316 fails
		// and 1920 > 2116 fails, so the tip stays flipped.
		flipped = true;
		int addWidth = parentShell.getBounds().width + popupWidth + 16;
		if (parentShell.getMonitor().getBounds().x < (parentShell.getBounds().x - (popupWidth + 16))) { 
			flipped = false;
		}else if (parentShell.getMonitor().getBounds().width > addWidth){
			flipped = false;
		}
			
		//preferred orientation
		Direction dialogOrientation = orientation;
		Rectangle screenLimits = parentShell.getMonitor().getBounds();


		switch (dialogOrientation) {

		case UP :
			// Suppose popupHeight is 130 and arrowOffset + margin is 20. A composite 150 px below
			// the monitor top gives 150 < 166, so the tip moves below the composite.
			if (relativeCompoLocation.y < popupHeight + 16 +
						arrowOffset + margin) {
				dialogOrientation = Direction.DOWN;
			}
			break;

		case DOWN :
			if (relativeCompoLocation.y + popupHeight + 16 +
						arrowOffset + margin > screenLimits.height) {
				dialogOrientation = Direction.UP;
			}

			break;
		
		case RIGHT :
			if (relativeCompoLocation.x + popupWidth + 16 + arrowOffset +
					margin > screenLimits.width) {
				dialogOrientation = Direction.LEFT;
			}	
			// Flipped overrides the LEFT fallback, so a flipped RIGHT tip always points up.
			if (flipped) dialogOrientation = Direction.UP;

			break;
		
		case LEFT :

			// With enough room on the left the tip stays LEFT, and the flipped flag is not
			// consulted.
			if (relativeCompoLocation.x >= popupWidth + 16 + arrowOffset +
					margin) {
				dialogOrientation = Direction.LEFT;
				break;
			}
			if (relativeCompoLocation.x < popupWidth + 16 + arrowOffset +
					margin) {
				dialogOrientation = Direction.RIGHT;
			}
			// If the right side cannot fit both the composite and the popup, flipped is forced on
			// and the tip turns UP.
			if (relativeCompoLocation.x + dialogWidth + popupWidth + 16 +
					arrowOffset + margin > screenLimits.width){
					flipped = true;
			}
			if (flipped) dialogOrientation = Direction.UP;

			break;

		default :
			break;
		}

		return openPopup(dialogOrientation, absoluteCompoLocation.x,
								absoluteCompoLocation.y,
								dialogWidth, dialogHeight);
	}
	
	@Override
	protected int clampHorizontalUp(Region suppressedRegion, Pair<Integer, Integer> preferredLocation,
			Rectangle monitorBounds) {
		if (((EventStep)step).getTipType().equals(EventTipType.OPTIONS)){
			// OPTIONS tips move left by half the composite's width and right by its x plus 50.
			// With width 200 and x 30, a preferred x of 500 becomes 500 - 100 + 80 = 480.
			preferredLocation.first = preferredLocation.first - composite.getSize().x/2;
			preferredLocation.first = preferredLocation.first + (composite.getLocation().x + 50);
		}
		
		// When flipped, the tip is pushed down by 35 px for VIEWER and SPECIFIC, by 10 px for
		// OPTIONS and by 40 px for EVENT; FINISH is not moved. The pair is changed in place before
		// the parent clamps it.
		if (flipped && (((EventStep)step).getTipType().equals(EventTipType.VIEWER)
							|| ((EventStep)step).getTipType().equals(EventTipType.SPECIFIC))){
			preferredLocation.second = preferredLocation.second + 35;
			
		} else if (flipped && ((EventStep)step).getTipType().equals(EventTipType.OPTIONS)){
			preferredLocation.second = preferredLocation.second + 10;
		
		} else if (flipped && !((EventStep)step).getTipType().equals(EventTipType.FINISH)){
			preferredLocation.second = preferredLocation.second + 40;
		}
		return super.clampHorizontalUp(suppressedRegion, preferredLocation, monitorBounds);
		
		
	}

	@Override
	protected int clampHorizontalDown(Region suppressedRegion, Pair<Integer, Integer> preferredLocation,
			Rectangle monitorBounds) {
		
		return super.clampHorizontalDown(suppressedRegion, preferredLocation, monitorBounds);
	}

	@Override
	protected int clampBottomLeft(Region suppressedRegion, Pair<Integer, Integer> preferredLocation,
			Rectangle monitorBounds) {
		
		if (((EventStep)step).getTipType().equals(EventTipType.OPTIONS)){
			// OPTIONS tips are raised by 47 px; clampBottomRight applies the same shift.
			preferredLocation.second = preferredLocation.second - 47;
		}
		return super.clampBottomLeft(suppressedRegion, preferredLocation, monitorBounds);
		
		}

	@Override
	protected int clampBottomRight(Region suppressedRegion, Pair<Integer, Integer> preferredLocation,
			Rectangle monitorBounds) {
		
		if (((EventStep)step).getTipType().equals(EventTipType.OPTIONS)){
			preferredLocation.second = preferredLocation.second - 47;
		}
		return super.clampBottomRight(suppressedRegion, preferredLocation, monitorBounds);
	}

	private void installFocusFilter(TipDialog dialog, Shell parent) {
		Display.getCurrent().addFilter(SWT.MouseMove,
								focusFilter = new FocusGuard(this, dialog, parent)); 
	}

	private void removeFocusFilter() {
		Display.getCurrent().removeFilter(SWT.MouseMove, focusFilter);
	}

	@Override
	public void hide() {
		// Mirrors the macOS-only install in createDialog, so removal runs only where a filter was
		// added.
		if (GefUtilities.macPlatform) {
			removeFocusFilter();
		}
		super.hide();
	}
	
}
