/*
 * Outlines a target composite with a thin frame shell and opens a TipDialog beside it, shaped as a
 * rectangle plus a triangular arrow aimed at the target. setComposite must come before show. show
 * takes the composite out of any PTabFolder tab, draws the frame and picks a Direction from where
 * the target sits in the parent shell. openPopup then asks the subclass's createDialog for the
 * dialog. It builds the window region, places and clamps the dialog inside the parent's bounds,
 * and opens it. hide closes both the frame and the dialog.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A callout popup specialized in the tutorial / walkthrough.
 */
public abstract class CalloutPopup {

	/**
	 * Target to outline; show reads its size and screen location, so it must be non-null by then.
	 */
	protected PComposite composite;
	protected Shell parentShell;
	/**
	 * Borderless frame around the target, created on each show and closed by hide.
	 */
	protected Shell tipShell;

	/**
	 * Built by createDialog in openPopup and set to null by closeDialog before it is closed.
	 */
	protected TipDialog dialog;

	protected ArrowPosition position;
	protected EVCColor color;

	protected StepInfo step;

	/**
	 * Frame thickness in pixels; static, so every callout shares it.
	 */
	protected static int padding = 3;
	/**
	 * Dialog body size without the arrow band; the dialog grows by ARROW_DEPTH along the arrow's
	 * axis.
	 */
	protected int popupWidth = 329;
	protected int popupHeight = 310;
	/**
	 * Gap between the target's edge and the arrow tip.
	 */
	protected int arrowOffset = 10;

	/**
	 * Vertical distance from the popup's top to the arrow for LEFT and RIGHT callouts.
	 */
	protected static int arrowLength = 25;
	/**
	 * Subtracted from the horizontal centre to place UP and DOWN arrows: 329 / 2 - 12 = 152.
	 */
	protected static int arrowHalfWidth = 12;

	/**
	 * The depth of the callout arrow.
	 */
	public static final int ARROW_DEPTH = 16;

	public CalloutPopup(Shell parentShell, StepInfo step) {
		super();
		this.parentShell = parentShell;
		this.step = step;
	}

	public void setColor(EVCColor color) {
		this.color = color;
	}

	public void setComposite(PComposite composite) {
		this.composite = composite;
	}

	/**
	 * Returns whatever openPopup returns from the dialog. Example: in a 1000x800 parent, a
	 * 200-wide target at relative (400, 100) is not within 20 of either side, and 100 < 400. So it
	 * gets DOWN and the popup opens below it.
	 */
	public int show(ArrowPosition position) {
		this.position = position;

		removeFromTabFolder(composite);

		// Both sizes are at least 2 * padding = 6 so that the inner rectangle cut out in
		// showTipShell never has a negative size.
		int w = composite.getSize().x > (2 * padding) ? composite.getSize().x
				: 2 * padding;
		int h = composite.getSize().y > (2 * padding) ? composite.getSize().y
				: 2 * padding;

		Point loc = composite.toDisplay(0, 0);
		// Position relative to the parent shell, used only to choose the direction.
		Point relativeLoc = new Point(loc.x - parentShell.getLocation().x, loc.y
				- parentShell.getLocation().y);

		showTipShell(loc.x, loc.y, w, h);

		Direction direction = Direction.RIGHT;
		
		Rectangle bounds = parentShell.getBounds();
		// Targets near the left edge get the popup on their right, and targets near the right edge
		// get it on their left. Otherwise it goes below targets in the upper half and above the
		// rest.
		if (relativeLoc.x < 20) {
			direction = Direction.RIGHT;
		} else if (relativeLoc.x + w > bounds.width - 20) {
			direction = Direction.LEFT;
		} else {
			if (relativeLoc.y < (bounds.height / 2)) {
				direction = Direction.DOWN;
			} else {
				direction = Direction.UP;
			}
		}

		return openPopup(direction, loc.x, loc.y, w, h);
	}

	protected void removeFromTabFolder(PComposite composite) {
		if (composite instanceof PComposite && composite.getParent() instanceof PTabFolder) {
			for (PTabItem item : ((PTabFolder)composite.getParent()).getItems()) {
				if (item.getControl() == composite) {
					((PTabFolder)composite.getParent()).removeItem(item);
					break;
				}
			}
		}
	}

	/**
	 * The region is the full dialog area with the unused side of the arrow band cut away, plus the
	 * arrow triangle. Offsets starts at the target's corner and is replaced by the dialog's screen
	 * position. The clamp helpers then adjust it, moving the arrow the opposite way.
	 */
	protected int openPopup(Direction d, int x, int y, int w, int h) {
		dialog = createDialog(parentShell, d);

		Region region = new Region();
		
		Region arrow = new Region();
		// this arrow will be repositioned later
		arrow.add(arrowOffsets(d));

		Pair<Integer, Integer> offsets = new Pair<Integer, Integer>(x, y);

		switch (d) {
		case UP:
			// UP example: for y = 500 the dialog top is 500 - 310 - 10 - 16 = 164, so the arrow
			// tip ends 10 pixels above the target.
			region.add(new Rectangle(0, 0, popupWidth, popupHeight + ARROW_DEPTH));

			offsets.first = x + w / 2 - popupWidth / 2;
			offsets.second = y - popupHeight - arrowOffset - ARROW_DEPTH;

			region.subtract(new Rectangle(0, popupHeight, popupWidth, popupHeight));
			// The -1 overlaps the arrow with the body's last row so no gap shows between them.
			arrow.translate(popupWidth / 2 - arrowHalfWidth, popupHeight - 1);

			clampHorizontalUp(arrow, offsets, parentShell.getBounds());

			break;
		case DOWN:
			region.add(new Rectangle(0, 0, popupWidth, popupHeight + ARROW_DEPTH));

			offsets.first = x + w / 2 - popupWidth / 2;
			// DOWN puts the dialog 10 pixels below the target, with the arrow band on top.
			offsets.second = y + h + arrowOffset;

			// Cuts the top band away; only the upward arrow translated into it stays visible.
			region.subtract(new Rectangle(0, 0, popupWidth, ARROW_DEPTH));
			arrow.translate(popupWidth / 2 - arrowHalfWidth, ARROW_DEPTH);

			clampHorizontalDown(arrow, offsets, parentShell.getBounds());

			break;
		case LEFT:
			region.add(new Rectangle(0, 0, popupWidth + ARROW_DEPTH,
					popupHeight));

			// LEFT puts the dialog's right edge, including the arrow band, 10 pixels left of the
			// target.
			offsets.first = x - popupWidth - ARROW_DEPTH - arrowOffset;
			offsets.second = y + arrowOffset;

			region.subtract(new Rectangle(popupWidth, 0, ARROW_DEPTH,
					popupHeight));
			arrow.translate(popupWidth - 1, arrowLength);

			clampBottomLeft(arrow, offsets, parentShell.getBounds());

			break;
		case RIGHT:
			region.add(new Rectangle(0, 0, popupWidth + ARROW_DEPTH,
					popupHeight));

			offsets.first = x + w + arrowOffset;
			offsets.second = y + arrowOffset;

			region.subtract(new Rectangle(0, 0, ARROW_DEPTH, popupHeight));
			// The left-pointing triangle starts at x = -16, so shifting it by ARROW_DEPTH puts its
			// tip at x = 0.
			arrow.translate(ARROW_DEPTH, arrowLength);

			clampBottomRight(arrow, offsets, parentShell.getBounds());

			break;
		default:
			region.add(new Rectangle(0, 0, popupWidth, popupHeight));
			break;
		}

		// The region keeps the arrow's shape after the add, so the temporary arrow region is
		// disposed right away.
		region.add(arrow);
		arrow.dispose();
		dialog.setRegion(region);

		switch (d) {
		case UP:
		case DOWN:
			dialog.setSize(popupWidth, popupHeight + ARROW_DEPTH);
			break;
		case LEFT:
		case RIGHT:
			dialog.setSize(popupWidth + ARROW_DEPTH, popupHeight);
			break;
		default:
			break;
		}

		// Offsets now holds the clamped screen position computed by the switch above.
		dialog.setLocation(offsets.first, offsets.second);

		return dialog.openDialog();
	}

	/**
	 * If the popup would pass the parent's bottom, it moves up by the overflow and the arrow moves
	 * down by the same amount, staying level with the target. Example: bounds y 0, height 800, y
	 * 600: 600 + 310 > 800, so offset 110, y 490, and the arrow moves from 25 to 135. Returns the
	 * shift, or 0.
	 */
	protected int clampBottomRight(Region arrow, Pair<Integer, Integer> offsets,
			Rectangle bounds) {
		int maxY = bounds.y + bounds.height;
		int _y = offsets.second;
		int offset = 0;

		if (_y + popupHeight + getExtraOffset() > maxY) {
			offset = _y + popupHeight + getExtraOffset() - maxY;
			_y -= offset;
			arrow.translate(0, offset);
		}

		offsets.second = _y;
		return offset;
	}

	/**
	 * Same bottom clamp as clampBottomRight, used for LEFT callouts.
	 */
	protected int clampBottomLeft(Region arrow, Pair<Integer, Integer> offsets,
			Rectangle bounds) {
		int maxY = bounds.y + bounds.height;
		int _y = offsets.second;
		int offset = 0;

		if (_y + popupHeight + getExtraOffset() > maxY) {
			offset = _y + popupHeight + getExtraOffset() - maxY;
			_y -= offset;
			arrow.translate(0, offset);
		}

		offsets.second = _y;
		return offset;
	}

	/**
	 * Overflow past the right edge shifts the popup left and the arrow right. Underflow past
	 * bounds.x + getExtraOffset shifts it right and the arrow left. Example: bounds x 0, width
	 * 1000, x 800: 800 + 329 > 1000, so offset 129, x 671, arrow +129. With x -50 instead, x
	 * becomes 0 and -50 is returned.
	 */
	protected int clampHorizontalUp(Region arrow,
			Pair<Integer, Integer> offsets, Rectangle bounds) {
		int maxX = bounds.x + bounds.width;
		int _x = offsets.first;
		int offset = 0;

		if (_x + popupWidth + getExtraOffset() > maxX) {
			offset = _x + popupWidth + getExtraOffset() - maxX;
			_x -= offset;
			offsets.first = _x;
			arrow.translate(offset, 0);
		}

		int minX = bounds.x + getExtraOffset();
		if (_x < minX) {
			offset = minX - _x;
			_x += offset;

			offsets.first = _x;
			
			offset = -offset;
			arrow.translate(offset, 0);
		}

		offsets.first = _x;
		return offset;
	}

	/**
	 * Same horizontal clamp as clampHorizontalUp, used for DOWN callouts.
	 */
	protected int clampHorizontalDown(Region arrow,
			Pair<Integer, Integer> offsets, Rectangle bounds) {
		int maxX = bounds.x + bounds.width;
		int _x = offsets.first;
		int offset = 0;

		if (_x + popupWidth + getExtraOffset() > maxX) {
			offset = _x + popupWidth + getExtraOffset() - maxX;
			_x -= offset;
			offsets.first = _x;
			arrow.translate(offset, 0);
		}

		int minX = bounds.x + getExtraOffset();
		if (_x < minX) {
			offset = minX - _x;
			_x += offset;

			offsets.first = _x;
			
			offset = -offset;
			arrow.translate(offset, 0);
		}

		offsets.first = _x;

		return offset;
	}


	/**
	 * Each array holds three x,y points of a 32-wide, 16-deep triangle. UP points down, DOWN
	 * points up, LEFT points right and RIGHT points left.
	 */
	private int[] arrowOffsets(Direction d) {
		switch (d) {
		case UP:
			return new int[] { 0, 0, ARROW_DEPTH, ARROW_DEPTH, 32, 0 };
		case DOWN:
			return new int[] { 0, 0, ARROW_DEPTH, -ARROW_DEPTH, 32, 0 };
		case LEFT:
			return new int[] { 0, 0, ARROW_DEPTH, ARROW_DEPTH, 0, 32 };
		case RIGHT:
			return new int[] { 0, 0, -ARROW_DEPTH, ARROW_DEPTH, 0, 32 };
		default:
			return new int[] {};
		}
	}

	/**
	 * The region is the w x h rectangle minus its inside inset by padding. So only a 3-pixel ring
	 * around the target is part of the shell.
	 */
	protected void showTipShell(int x, int y, int w, int h) {
		tipShell = new Shell(parentShell, SWT.NO_TRIM);

		if (color != null)
			tipShell.setBackground(ResourceManager.getColor(color.getRed(),
					color.getGreen(), color.getBlue()));

		final Region region = new Region();

		region.add(new Rectangle(0, 0, w, h));
		region.subtract(new Rectangle(padding, padding, w - 2 * padding, h - 2
				* padding));

		tipShell.setRegion(region);
		// The shell keeps using the region, so it is disposed only when the shell is.
		tipShell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				region.dispose();
			}
		});
		Rectangle bounds = region.getBounds();
		tipShell.setSize(bounds.width, bounds.height);
		tipShell.setLocation(x, y);

		tipShell.setVisible(true);

		tipShell.open();
	}

	public void hide() {
		// The frame is closed before the dialog.
		closeTipShell();
		closeDialog();
	}

	private void closeDialog() {
		if (dialog != null && !dialog.isDisposed()) {
			// its close only starts the fade-out and hides this popup again (EventStepDialogClosing): closed once
			TipDialog closing = dialog;
			dialog = null;
			closing.close();
		}
	}

	protected void closeTipShell() {
		if (tipShell != null && !tipShell.isDisposed()) {
			tipShell.close();
		}
	}

	protected abstract TipDialog createDialog(Shell parent,
			Direction d);

	public PComposite getComposite() {
		return composite;
	}
	
	public ArrowPosition getPosition() {
		return position;
	}
	
	public StepInfo getStep() {
		return step;
	}

	/**
	 * Margin kept from the parent's edges by the clamp helpers; 0 here, and subclasses may
	 * override it.
	 */
	protected int getExtraOffset() {
		return 0;
	}
}
