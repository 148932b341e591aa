/*
 * Slide command that moves the figure inside its temporary container along one axis. createTask
 * picks one of eight tasks from the effect's mode and direction. computeStep scales the per-tick
 * distance to the figure's width or height, so a longer axis moves faster for the same duration.
 * Each task moves the figure by changing its constraint in the container, then restores it when
 * done.
 */
package com.synezo.evc.igu.Commands.events.effects;

import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.effects.Slide;
import com.synezo.prototyper.api.ui.event.effect.EffectDirection;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;

public class SlideEffectCommand extends EffectCommand {

	public SlideEffectCommand(final Effect effect, final IFigure targetFigure) {
		super(effect, targetFigure);
	}

	@Override
	protected int getStartOffset() {
		// Integer.MIN_VALUE on both axes keeps the figure far outside the container until the
		// first tick sets its real constraint.
		return Integer.MIN_VALUE;
	}

	@Override
	protected float computeStep(long duration) {
		// The cast to Slide holds for commands built by the factory, which only creates this class
		// for Slide effects.
		int axisCorrection = figure.getBounds().width;
		if ((((Slide) effect).getDirection().equals(EffectDirection.UP) ||
				((Slide) effect).getDirection().equals(EffectDirection.DOWN))) {
			axisCorrection = figure.getBounds().height;
		}
		// The axis is the height for UP and DOWN and the width otherwise. duration / 2L is long
		// division, so durations below 2 are treated as 2. The result is about 16 × axis / duration
		// pixels per tick: duration 1000 with width 200 gives 1000 × 200 / 500 = 400, then 8 /
		// (1000 / 400) = 3.2.
		long safeDuration = Math.max(duration, 2L);
		return 8.0F / ((float) safeDuration / (safeDuration * axisCorrection / (safeDuration / 2L)));
	}

	@Override
	protected Runnable createTask(float step) {
		// Mode IN picks a slide-in task, and any other mode a slide-out task. Any direction other
		// than LEFT, RIGHT or UP falls to DOWN. In tasks start one full width or height away and
		// end at 0; out tasks start at 0 and end one full width or height away.
		if ((effect.getEffectMode().equals(Effect.EffectModes.IN))) {
			if ((((Slide) effect).getDirection().equals(EffectDirection.LEFT))) {
				return createSlideInLeftTask(step);
			} else if ((((Slide) effect).getDirection().equals(
					EffectDirection.RIGHT))) {
				return createSlideInRightTask(step);
			} else if ((((Slide) effect).getDirection().equals(
					EffectDirection.UP))) {
				return createSlideInUpTask(step);
			} else {
				return createSlideInDownTask(step);
			}
		} else { 
			if ((((Slide) effect).getDirection().equals(EffectDirection.LEFT))) {
				return createSlideOutLeftTask(step);
			} else if ((((Slide) effect).getDirection().equals(
					EffectDirection.RIGHT))) {
				return createSlideOutRightTask(step);
			} else if ((((Slide) effect).getDirection().equals(
					EffectDirection.UP))) {
				return createSlideOutUpTask(step);
			} else {
				return createSlideOutDownTask(step);
			}
		}
	}

	private Runnable createSlideInLeftTask(float step) {
		return new SlideInLeftTask(this, step);
	}

	private Runnable createSlideInRightTask(float step) {
		return new SlideInRightTask(this, step);
	}

	private Runnable createSlideInUpTask(float step) {
		return new SlideInUpTask(this, step);
	}

	private Runnable createSlideInDownTask(float step) {
		return new SlideInDownTask(this, step);
	}

	private Runnable createSlideOutLeftTask(float step) {
		return new SlideOutLeftTask(this, step);
	}

	private Runnable createSlideOutRightTask(float step) {
		return new SlideOutRightTask(this, step);
	}

	private Runnable createSlideOutUpTask(float step) {
		return new SlideOutUpTask(this, step);
	}

	private Runnable createSlideOutDownTask(float step) {
		return new SlideOutDownTask(this, step);
	}

	@Override
	protected Dimension getOriginalSize() {
		return super.getOriginalSize();
	}
}
