/*
 * Base GEF command that animates one draw2d figure on the SWT UI thread. execute puts the figure
 * in a temporary BlankFigure container that takes the figure's old slot in its parent. It then
 * asks the subclass for a per-tick step and a Runnable, and starts that Runnable with timerExec.
 * Each tick the Runnable moves the figure or changes the container's transparency. When it is done
 * it calls restore, which puts the figure back with its saved bounds, and notifyFinished, which
 * fires the callback held by EffectRegistry. originalParent, index and originalBounds carry state
 * from wrapFigure to restore, so restore only works after wrapFigure.
 */
package com.synezo.evc.igu.Commands.events.effects;

import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.igu.gef.form.BlankFigure;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookFigure;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public abstract class EffectCommand extends Command {

	protected Effect effect;

	protected IFigure figure;

	/**
	 * Ancestor that held the figure once BlankFigure levels were lifted; restore returns the
	 * figure to it.
	 */
	protected IFigure originalParent;

	/**
	 * Bounds captured before wrapping. They size the container, the figure and EffectLayout's
	 * preferred size, and restore reapplies them.
	 */
	protected Rectangle originalBounds;

	/**
	 * Temporary wrapper, non-null only between wrapFigure and restore; restore treats null as
	 * nothing to undo.
	 */
	protected BlankFigure container;

	/**
	 * Slot of the figure among its parent's children after lifting; the container takes this slot
	 * and restore puts the figure back there.
	 */
	protected int index;

	public EffectCommand(final Effect effect, final IFigure targetFigure) {
		this.effect = effect;
		this.figure = targetFigure;
	}

	/**
	 * Must run on the UI thread, since Display.getCurrent() is null elsewhere. computeStep runs
	 * after wrapFigure, so the figure already has the original width and height.
	 */
	public void execute() {
		wrapFigure();
		float stepValue = computeStep(effect.getDuration());
		Runnable task = createTask(stepValue);
		Display.getCurrent().timerExec(0, task);
	}

	protected void wrapFigure() {
		// Requires the figure to have a grandparent, else this throws.
		figure.getParent().getParent().repaint();
		
		// When the parent is a BlankFigure, whose level liftFigure removes below, the parent's
		// bounds are kept instead of the figure's.
		if (figure.getParent() instanceof BlankFigure) {
			originalBounds = figure.getParent().getBounds().getCopy();
		} else {
			originalBounds = figure.getBounds().getCopy();
		}

		container = new BlankFigure();

		Rectangle nRect = originalBounds.getCopy();
	    container.setBounds(nRect);

		container.setLayoutManager(new EffectLayout(this));

		// ************************************************
		// decouple figure from its parent
		// If figure's parent is a BlankFigure, move the figure up to the first
		// parent that isn't
		liftFigure(figure.getParent());

		// After lifting, this is the first ancestor that is not a BlankFigure.
		IFigure parent = figure.getParent();

		originalParent = parent;
		index = parent.getChildren().indexOf(figure);

		// erase backpointers
		parent.remove(figure);
		figure.setParent(container);
		container.add(figure);
		// set new parent and constraints
		container.setParent(parent);
		container.getParent().add(container, index);

		// ************************************************
		// resize container and figure:
		if (container.getParent().getLayoutManager() instanceof XYLayout) {
			// The XYLayout constraint is made relative to the parent's location: a container at
			// (150,80) in a parent at (100,50) gets a constraint at (50,30).
			int x = container.getBounds().x;
			int y = container.getBounds().y;
			// ********
			// if figure is visible, subtract the parent's
			// position unless the parent holds a group container
			if (figure.isVisible()) {
				// No subtraction when the figure is hidden, or when the parent is a
				// DecoratedFigure whose look is a GroupContainer.
				if (!(container.getParent() instanceof DecoratedFigure
						&& ((LookFigure) container.getParent()).getLook() instanceof GroupContainer)) {
					Point p = container.getParent().getBounds().getLocation()
							.getCopy();
					x = x - p.x;
					y = y - p.y;
				}
			}
			// *********
			// finally adjust parent's layout setting temp. constraints and
			// adjusting container
			container.setSize(nRect.getSize().width, nRect.getSize().height);
			container.setLocation(new Point(nRect.getLocation().x, nRect.getLocation().y));
			
			container.getParent().setConstraint(container, new Rectangle(x, y, nRect.getSize().width, nRect.getSize().height));

			// The figure starts at getStartOffset() on both axes inside the container; the tasks
			// replace this constraint on each tick.
			Rectangle figureNRect = new Rectangle(getStartOffset(), getStartOffset(), nRect.getSize().width, nRect.getSize().height);
			
			container.setConstraint(figure, figureNRect);
			figure.setSize(nRect.getSize().width, nRect.getSize().height);

		} else {
			container.setSize(nRect.getSize().width, nRect.getSize().height);
			// Other layouts get a GridData that fills both axes, and the container keeps the
			// location set by setBounds.
			container.getParent().setConstraint(container, 
					new GridData(SWT.FILL, SWT.FILL, true, true));
			Rectangle figureNRect = new Rectangle(getStartOffset(), getStartOffset(), nRect.getSize().width, nRect.getSize().height);
			container.setConstraint(figure, figureNRect);
			figure.setSize(nRect.getSize().width, nRect.getSize().height);
		}
		container.getParent().repaint();
	}

	/**
	 * Undoes wrapFigure: it detaches the container from originalParent, reinserts the figure at
	 * index and gives it the saved bounds. A second call returns at once because container is null
	 * by then.
	 */
	public void restore() {
		if (container == null) {
			return;
		}

		if (figure.getParent() != null) {
			if (!figure.getParent().equals(container)) {
				// The figure may no longer sit directly in the container; the walk removes it from
				// whichever ancestor of the container holds it.
				IFigure currentParent = container;
				while (currentParent != null) {
					if (figure.getParent().equals(currentParent)) {
						currentParent.remove(figure);
						break;
					}
					currentParent = currentParent.getParent();
				}
			} else {
				container.remove(figure);
			}
		}

		originalParent.remove(container);
		figure.setParent(originalParent);
		originalParent.add(figure, index);

		figure.setBounds(originalBounds);
		figure.setLocation(new Point(originalBounds.x, originalBounds.y));

		container.setParent(null);
		container.setLayoutManager(null);
		container = null;
	}

	/**
	 * Removes every BlankFigure level between start and the figure: each level is taken out of its
	 * own parent, and the figure goes into that slot. Example: P holding blank B holding the
	 * figure ends with the figure at B's old index in P, and B detached. Does nothing when start
	 * is not a BlankFigure.
	 */
	public void liftFigure(final IFigure start) {
		if (start instanceof BlankFigure) {
			IFigure parent = null;
			IFigure current = start;
			int index = 0;
			while (current != null && current instanceof BlankFigure) {
				// set new parent and constraints
				current.remove(figure);
				parent = current.getParent();

				figure.setParent(parent);

				index = parent.getChildren().indexOf(current);
				parent.remove(current);
				parent.add(figure, index);
				current = parent;
			}
			// Re-adds the figure at the last slot found, in the first ancestor that is not a
			// BlankFigure.
			current.remove(figure);
			current.add(figure, index);
		}
	}

	protected BlankFigure getContainer() {
		return container;
	}

	protected Dimension getOriginalSize() {
		return originalBounds.getSize().getCopy();
	}

	/**
	 * Start position of the figure on both axes inside the container.
	 */
	protected abstract int getStartOffset();

	/**
	 * Per-tick amount the task changes its value by, derived from the effect duration.
	 */
	protected abstract float computeStep(long duration);

	/**
	 * Builds the Runnable that execute schedules; the Runnable reschedules itself until it is
	 * done.
	 */
	protected abstract Runnable createTask(float step);
	
	public long getDuration() {
		return effect.getDuration();
	}
	
	/**
	 * Runs and unregisters the callback registered for this command; nothing happens if none is
	 * registered.
	 */
	protected void notifyFinished() {
		EffectRegistry.getInstance().finish(this);
	}
}
