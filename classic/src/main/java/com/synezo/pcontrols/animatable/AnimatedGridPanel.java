package com.synezo.pcontrols.animatable;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.Animation;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.animatable.animation.FadeInAnimation;
import com.synezo.pcontrols.animatable.animation.FadeOutAnimation;
import com.synezo.pcontrols.animatable.animation.HeightAnimation;
import com.synezo.pcontrols.animatable.animation.ValueAnimation;
import com.synezo.pcontrols.animatable.animation.WidthAnimation;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * A composite that arranges children in a grid. However, this grid only handles
 * one dimension. When a new composite is added with
 * {@link #addChild(String, PComposite, int, int)} it is put as invisible. Then,
 * with {@link #setChildVisible(boolean, String, AnimationType, Runnable, Runnable)}
 * composites can be gradually shown or hidden.
 */
public class AnimatedGridPanel extends PComposite {
	private HashMap<String, PComposite> composites;
	private boolean horizontal;
	private Animation currentAnimation;
	private boolean animateLayout;

	/**
	 * Constructor of AnimatedGridPanel.
	 * 
	 * @param parent
	 *            The parent composite.
	 * @param horizontal
	 *            Whether children composites are arranged horizontally or
	 *            vertically.
	 */
	public AnimatedGridPanel(final PComposite parent, final boolean horizontal) {
		super(parent, null);

		composites = new HashMap<String, PComposite>();
		animateLayout = true;

		this.horizontal = horizontal;
		// A horizontal panel starts with zero columns and each shown child adds one, so visible
		// children share a single row.
		if (horizontal) {
			((GridLayout) getLayout()).numColumns = 0;
		}
	}

	/**
	 * Constructor of AnimatedGridPanel.
	 * 
	 * @param parent
	 *            The parent composite.
	 * @param horizontal
	 *            Whether children composites are arranged horizontally or
	 *            vertically.
	 * @param variant
	 *            The theme variant.
	 */
	public AnimatedGridPanel(final PComposite parent, final boolean horizontal, final ThemeVariant variant) {
		super(parent, SWT.NONE, variant);

		composites = new HashMap<String, PComposite>();
		animateLayout = true;

		this.horizontal = horizontal;
		if (horizontal) {
			((GridLayout) getLayout()).numColumns = 0;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void createComposition() {
		super.createComposition();
		// One column stacks the children vertically; horizontal panels change the column count as
		// children are shown and hidden.
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		addDisposeListener(new AnimatedPanelDisposeListener(this));
	}

	/**
	 * Get the padding between children.
	 * 
	 * @return The padding.
	 */
	public int getSpacing() {
		if (horizontal) {
			return ((GridLayout) this.getLayout()).horizontalSpacing;
		}
		return ((GridLayout) this.getLayout()).verticalSpacing;
	}

	/**
	 * Set the padding between children.
	 * 
	 * @param spacing
	 *            The number of pixels between children.
	 */
	public void setSpacing(final int spacing) {
		if (horizontal) {
			((GridLayout) this.getLayout()).horizontalSpacing = spacing;
		} else {
			((GridLayout) this.getLayout()).verticalSpacing = spacing;
		}
	}

	/**
	 * Sets the margins of the panel.
	 * 
	 * @param marginWidth
	 *            The margin width in pixels.
	 * @param marginHeight
	 *            The margin height in pixels.
	 */
	public void setMargins(final int marginWidth, final int marginHeight) {
		((GridLayout) this.getLayout()).marginWidth = marginWidth;
		((GridLayout) this.getLayout()).marginHeight = marginHeight;
	}

	/**
	 * <p>
	 * Adds a child composite internally in this composite.
	 * </p>
	 * <p>
	 * If size is -1, it will be allowed to grow to fill the grid panel.
	 * Otherwise, it will keep that size.
	 * </p>
	 * <p>
	 * The alignment is the {@link GridData} alignment applied on the axis
	 * along which the children are not arranged.
	 * </p>
	 * 
	 * @param key
	 *            The key to add the widget.
	 * @param widget
	 *            The child composite.
	 * @param size
	 *            The size to keep. -1 if we want to grow to fill the panel.
	 * @param alignment
	 *            The alignment of the new composite.
	 */
	public void addChild(final String key, final PComposite widget, final int size, final int alignment) {
		GridData layout;
		// -1 is the only value meaning fill; any other value, including 0, becomes a fixed hint.
		final boolean sizeToFill = size == -1;
		// Along the arranging axis the child fills and grabs only when sizeToFill. The other axis
		// always grabs and uses the given alignment.
		if (horizontal) {
			layout =
					new GridData(sizeToFill ? GridData.FILL : GridData.BEGINNING, alignment, sizeToFill, true);
			if (!sizeToFill) {
				layout.widthHint = size;
			}
		} else {
			layout =
					new GridData(alignment, sizeToFill ? GridData.FILL : GridData.BEGINNING, true, sizeToFill);
			if (!sizeToFill) {
				layout.heightHint = size;
			}
		}
		// New children start excluded and hidden, and take no column until shown.
		layout.exclude = true;
		widget.setLayoutData(layout);
		widget.setVisible(false);
		// Reusing a key replaces the map entry; the earlier widget can no longer be reached by
		// key.
		composites.put(key, widget);
	}

	/**
	 * Gets a child that has been already added.
	 * 
	 * @param key
	 *            The id of the composite.
	 * @return The composite.
	 */
	public PComposite getChild(final String key) {
		// Returns null for an unknown key.
		return composites.get(key);
	}

	/**
	 * Returns whether the given child composite is currently animating or not.
	 * 
	 * @param child
	 *            The child composite to check animation.
	 * @return True means that it is animating, False otherwise.
	 */
	private boolean isAnimatingChild(final PComposite child) {
		// Only an animation whose target is this same child counts; an animation of another child
		// does not.
		if (hasCurrentAnimation() && (currentAnimation.getTarget() != null)
				&& (currentAnimation.getTarget() == child)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether there is a current active animation.
	 * 
	 * @return True if there's a current animation.
	 */
	private boolean hasCurrentAnimation() {
		if (currentAnimation != null) {
			return true;
		}
		return false;
	}

	/**
	 * Shows or hides a child which has been previously added.
	 * <p>
	 * {@link AnimationType#NONE} shows or hides without any graphical effect.
	 * 
	 * @param visible
	 *            True if we want to show the widget.
	 * @param key
	 *            The key for the panel.
	 * @param animationType
	 *            Type of animation to show the panel.
	 * @param onStart
	 *            Callback to be run when animation starts.
	 * @param onEnd
	 *            Callback to be run when animation ends.
	 */
	public void setChildVisible(final boolean visible, final String key, final AnimationType animationType,
			final Runnable onStart, final Runnable onEnd) {
		// Always lays out the panel after the change.
		setChildVisibleLayout(visible, key, animationType, onStart, onEnd, true);
	}

	/**
	 * Shows or hides a child which has been previously added, optionally
	 * without laying out the panel afterwards.
	 * <p>
	 * {@link AnimationType#NONE} shows or hides without any graphical effect.
	 * 
	 * @param visible
	 *            True if we want to show the widget.
	 * @param key
	 *            The key for the panel.
	 * @param animationType
	 *            Type of animation to show the panel.
	 * @param onStart
	 *            Callback to be run when animation starts.
	 * @param onEnd
	 *            Callback to be run when animation ends.
	 * @param animateLayout
	 *            If true, the panel is laid out once the child is shown or
	 *            hidden. Otherwise, that layout is skipped.
	 */
	public void setChildVisibleLayout(final boolean visible, final String key,
			final AnimationType animationType,
			final Runnable onStart, final Runnable onEnd, final boolean animateLayout) {
		// The flag is set before dispatch. The no-animation and fade paths reset it to true after
		// skipping one layout; the resize paths only read it.
		this.animateLayout = animateLayout;
		// An unknown key gives null here, and show or hide then throws a NullPointerException in
		// isShown.
		final PComposite panel = composites.get(key);
		if (visible) {
			show(panel, animationType, onStart, onEnd);
		} else {
			hide(panel, animationType, onStart, onEnd);
		}
	}

	/**
	 * Sets the visibility of an array of keys without any animation.
	 * 
	 * @param visible
	 *            The visibility of all the widgets.
	 * @param widgetKeys
	 *            The keys of the widgets.
	 */
	public void setChildrenVisible(final boolean visible, final String[] widgetKeys) {
		// With NONE every change happens at once, so the loop finishes with all children updated.
		// A null array throws.
		for (int i = 0; i < widgetKeys.length; i++) {
			setChildVisible(visible, widgetKeys[i], AnimationType.NONE, null, null);
		}
	}

	/**
	 * Checks if the selected child is currently visible.
	 * 
	 * @param child
	 *            The child to check.
	 * @return True if it is visible, False otherwise.
	 */
	public boolean isShown(final PComposite child) {
		// Visibility is tracked by the exclude flag, not by the widget's visible state. A child
		// that is fading in stays excluded, so it reads as not shown until the fade ends.
		return !((GridData) child.getLayoutData()).exclude;
	}

	/**
	 * Performs hiding of a child element with the given animation.
	 * 
	 * @param composite
	 *            The child to hide.
	 * @param animationType
	 *            The type of animation done to hide composite.
	 * @param onStart
	 *            Callback to be run when animation starts.
	 * @param onEnd
	 *            Callback to be run when animation ends.
	 */
	private void hide(final PComposite composite, final AnimationType animationType,
			final Runnable onStart, final Runnable onEnd) {
		// An already hidden child, or one being animated, is left alone, and neither callback
		// runs.
		if (isShown(composite) && !isAnimatingChild(composite)) {
			switch (animationType) {
			case NONE:
				hideNone(composite, onStart, onEnd);
				break;
			case RESIZE:
				resizeHide(composite, onStart, onEnd);
				break;
			case FADE:
				fadeHide(composite, onStart, onEnd);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Hides a child composite (no animation).
	 * 
	 * @param composite
	 *            The child to hide.
	 * @param onStart
	 *            Callback to run when animation begins.
	 * @param onEnd
	 *            Callback to run when animation ends.
	 */
	private void hideNone(final PComposite composite, final Runnable onStart, final Runnable onEnd) {
		composite.setVisible(false);
		final GridData layout = (GridData) composite.getLayoutData();
		layout.exclude = true;
		if (horizontal) {
			((GridLayout) getLayout()).numColumns--;
		}
		// A false flag skips exactly one layout and then re-enables layout for later changes.
		if (animateLayout) {
			layout();
		} else {
			animateLayout = true;
		}
		// onStart never runs without animation; only onEnd does.
		if (onEnd != null) {
			onEnd.run();
		}
	}

	/**
	 * Performs showing of a child element with the given animation.
	 * 
	 * @param composite
	 *            The child to show.
	 * @param animationType
	 *            The type of animation done to show composite.
	 * @param onStart
	 *            Callback to be run when animation starts.
	 * @param onEnd
	 *            Callback to be run when animation ends.
	 */
	private void show(final PComposite composite, final AnimationType animationType,
			final Runnable onStart, final Runnable onEnd) {
		if (!isShown(composite) && !isAnimatingChild(composite)) {
			switch (animationType) {
			case NONE:
				showNone(composite, onStart, onEnd);
				break;
			case RESIZE:
				resizeShow(composite, onStart, onEnd);
				break;
			case FADE:
				fadeShow(composite, onStart, onEnd);
				break;
			default:
				break;
			}
		} else if (!isAnimatingChild(composite)) {
			if (onEnd != null) {
				onEnd.run();
			}
		}
	}

	/**
	 * Shows a child composite (no animation).
	 * 
	 * @param composite
	 *            The child to show.
	 * @param onStart
	 *            Callback to run when animation begins.
	 * @param onEnd
	 *            Callback to run when animation ends.
	 */
	private void showNone(final PComposite composite, final Runnable onStart, final Runnable onEnd) {
		composite.setVisible(true);
		final GridData layout = (GridData) composite.getLayoutData();
		layout.exclude = false;
		if (horizontal) {
			((GridLayout) getLayout()).numColumns++;
		}
		if (animateLayout) {
			layout();
		} else {
			animateLayout = true;
		}
		if (onEnd != null) {
			onEnd.run();
		}
	}

	/**
	 * Returns all children that are currently visible.
	 * 
	 * @return The currently visible children in a list.
	 */
	private List<PComposite> visibleChildren() {
		final List<PComposite> visibleComposites = new ArrayList<PComposite>();
		for (final PComposite comp : composites.values()) {
			if (isShown(comp)) {
				visibleComposites.add(comp);
			}
		}
		return visibleComposites;
	}

	/**
	 * Checks whether the composite is horizontally or vertically filled.
	 * 
	 * @param layout
	 *            The grid data of the composite.
	 * @return True if horizontally (horizontal grid panel) or vertically
	 *         (vertical grid panel) filled. False otherwise.
	 */
	private boolean isFillAligned(final GridData layout) {
		// Only the arranging axis counts: horizontal alignment for a horizontal panel, vertical
		// for a vertical one.
		return horizontal ? (layout.horizontalAlignment == GridData.FILL)
				: (layout.verticalAlignment == GridData.FILL);
	}

	/**
	 * Calculates the size of the composite.
	 * 
	 * @param composite
	 *            The composite to get the size.
	 * @param layout
	 *            The grid data of the composite.
	 * @param filled
	 *            True if it is filled, False otherwise.
	 * @return The size (width or height).
	 */
	private int sizeOf(final PComposite composite, final GridData layout, final boolean filled) {
		int widgetSize;
		if (horizontal) {
			// A fill child has no meaningful hint, so its current laid-out size is used; a fixed
			// child reports its hint.
			widgetSize = !filled ? layout.widthHint : (composite.getSize().x);
		} else {
			widgetSize = !filled ? layout.heightHint : (composite.getSize().y);
		}
		return widgetSize;
	}

	/**
	 * Creates the resize animation depending on the configured direction.
	 * 
	 * @param duration
	 *            The duration of the animation.
	 * @param onStart
	 *            Callback to be run when animation starts.
	 * @param onEnd
	 *            Callback to be run when animation ends.
	 * @param composite
	 *            The child composite target.
	 * @param from
	 *            The initial size of the child composite.
	 * @param to
	 *            The final size of the child composite.
	 * @return The value animation.
	 */
	private ValueAnimation createResizeAnimation(final int duration, final Runnable onStart,
			final Runnable onEnd, final PComposite composite, final int from, final int to) {
		if (horizontal) {
			return new WidthAnimation(duration, onStart, onEnd, composite, from, to);
		}
		return new HeightAnimation(duration, onStart, onEnd, composite, from, to);
	}

	/**
	 * Performs a resize show animation.
	 * 
	 * @param composite
	 *            The child to show.
	 * @param onStart
	 *            Callback to be run when animation starts.
	 * @param onEnd
	 *            Callback to be run when animation ends.
	 */
	private void resizeShow(final PComposite composite, final Runnable onStart, final Runnable onEnd) {
		final GridData layout = (GridData) composite.getLayoutData();
		final boolean fill = isFillAligned(layout);
		// Redraw is off during the trial layout below, so the measuring pass is never painted.
		setRedraw(false);

		// Lay out once as if shown to learn the final size, then undo. A fixed child with
		// widthHint 80 animates from 0 to 80; a fill child animates to whatever width this pass
		// gives it.
		composite.setVisible(true);
		((GridData) composite.getLayoutData()).exclude = false;
		if (horizontal) {
			((GridLayout) getLayout()).numColumns++;
		}
		layout();
		final int widgetSize = sizeOf(composite, layout, fill);

		composite.setVisible(false);
		((GridData) composite.getLayoutData()).exclude = true;
		if (horizontal) {
			((GridLayout) getLayout()).numColumns--;
		}
		layout();

		// Filling is turned off so the hint alone sets the size during the animation.
		// ResizeShowCallback restores it.
		if (fill) {
			if (horizontal) {
				layout.horizontalAlignment = GridData.BEGINNING;
				layout.grabExcessHorizontalSpace = false;
			} else {
				layout.verticalAlignment = GridData.BEGINNING;
				layout.grabExcessVerticalSpace = false;
			}
		}
		// The child is re-shown with a zero hint so the animation grows it from nothing.
		if (horizontal) {
			layout.widthHint = 0;
		} else {
			layout.heightHint = 0;
		}

		composite.setVisible(true);
		((GridData) composite.getLayoutData()).exclude = false;
		if (horizontal) {
			((GridLayout) getLayout()).numColumns++;
		}

		setRedraw(true);

		// The callback gets the fill flag, not the orientation, so it knows whether to restore
		// filling.
		final ValueAnimation resize = createResizeAnimation(100, onStart,
				new ResizeShowCallback(this, fill, layout, onEnd), composite, 0, widgetSize);
		// Recording the animation blocks further show and hide calls for this child until the
		// callback clears it.
		currentAnimation = resize;
		resize.start();
	}

	/**
	 * Performs a resize hide animation.
	 * 
	 * @param composite
	 *            The child to hide.
	 * @param onStart
	 *            Callback to be run when animation starts.
	 * @param onEnd
	 *            Callback to be run when animation ends.
	 */
	private void resizeHide(final PComposite composite, final Runnable onStart, final Runnable onEnd) {
		final GridData layout = (GridData) composite.getLayoutData();
		final boolean fill = isFillAligned(layout);

		// The size is measured before filling is turned off; afterwards a fill child would shrink
		// to its hint.
		final int widgetSize = sizeOf(composite, layout, fill);

		// Filling is turned off so the shrinking hint actually narrows a fill child.
		if (fill) {
			if (horizontal) {
				layout.horizontalAlignment = GridData.BEGINNING;
				layout.grabExcessHorizontalSpace = false;
			} else {
				layout.verticalAlignment = GridData.BEGINNING;
				layout.grabExcessVerticalSpace = false;
			}
		}
		// The hint is pinned to the current size, so the animation starts from what is on screen.
		if (horizontal) {
			layout.widthHint = widgetSize;
		} else {
			layout.heightHint = widgetSize;
		}

		// It ends at 0. The callback then hides and excludes the child, and restores its hint or
		// filling.
		final ValueAnimation resize = createResizeAnimation(100, onStart,
				new ResizeHideCallback(this, fill, layout, composite, widgetSize, onEnd),
				composite, widgetSize, 0);
		currentAnimation = resize;
		resize.start();
	}

	/**
	 * Performs a fade in animation to show a child composite.
	 * 
	 * @param composite
	 *            The child to show.
	 * @param onStart
	 *            Callback to be run when animation starts.
	 * @param onEnd
	 *            Callback to be run when animation ends.
	 */
	private void fadeShow(final PComposite composite, final Runnable onStart, final Runnable onEnd) {
		final FadeShowCallback callback = new FadeShowCallback(this, composite, onEnd);
		// The same trial layout as in resizeShow. The excluded child keeps the bounds it got while
		// included, since GridLayout does not move excluded controls, and it fades in at those
		// bounds.
		setRedraw(false);

		composite.setVisible(true);
		((GridData) composite.getLayoutData()).exclude = false;
		if (horizontal) {
			((GridLayout) getLayout()).numColumns++;
		}
		layout();

		composite.setVisible(false);
		((GridData) composite.getLayoutData()).exclude = true;
		if (horizontal) {
			((GridLayout) getLayout()).numColumns--;
		}
		layout();

		setRedraw(true);

		// The fade lasts 500, five times the resize duration. Exclusion and the column count
		// change only in FadeShowCallback.
		final FadeInAnimation fadeShow = new FadeInAnimation(500, onStart, callback, composite, horizontal);

		currentAnimation = fadeShow;
		fadeShow.start();
	}

	/**
	 * Performs a fade out animation to hide a child composite.
	 * 
	 * @param composite
	 *            The child to hide.
	 * @param onStart
	 *            Callback to be run when animation starts.
	 * @param onEnd
	 *            Callback to be run when animation ends.
	 */
	private void fadeHide(final PComposite composite, final Runnable onStart, final Runnable onEnd) {
		final FadeHideCallback callback = new FadeHideCallback(this, onEnd);
		final FadeOutAnimation animation = new FadeOutAnimation(500, onStart, callback, composite, false);
		// The child is hidden and excluded, and the panel laid out, before the fade starts. The
		// column is removed in FadeHideCallback.
		composite.setVisible(false);
		((GridData) composite.getLayoutData()).exclude = true;
		layout();

		// Recording the animation blocks another hide of this child while it fades.
		currentAnimation = animation;
		animation.start();
	}

	/**
	 * Package-level accessors let the callback and listener classes read and change the panel
	 * state.
	 */
	static boolean isAnimating(final AnimatedGridPanel animatedGridPanel) {
		return animatedGridPanel.hasCurrentAnimation();
	}

	static Animation getCurrentAnimation(final AnimatedGridPanel animatedGridPanel) {
		return animatedGridPanel.currentAnimation;
	}

	static boolean isHorizontal(final AnimatedGridPanel resizePopup) {
		return resizePopup.horizontal;
	}

	static boolean isAnimateLayout(final AnimatedGridPanel callbackRunnable) {
		return callbackRunnable.animateLayout;
	}

	static void setCurrentAnimation(final AnimatedGridPanel callbackRunnable,
			final Animation currentAnimation) {
		callbackRunnable.currentAnimation = currentAnimation;
	}

	static void setAnimateLayout(final AnimatedGridPanel callbackRunnable, final boolean animateLayout) {
		callbackRunnable.animateLayout = animateLayout;
	}

}
