package com.synezo.pcontrols.animatable;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.Animation;
import com.synezo.pcontrols.animatable.animation.FadeInAnimation;
import com.synezo.pcontrols.animatable.animation.FadeOutAnimation;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * A stack of children of which only one is shown at a time. A composite is
 * added to the stack by calling {@link #addChild(String, PComposite)} and
 * associating the key to it. A child is shown by calling
 * {@link #showChild(String, boolean, Runnable, Runnable)}. When animated, the
 * current child is faded out and then the new one is faded in.
 */
public class AnimatedStack extends PComposite {
	private HashMap<String, PComposite> children;
	private String currentKey;
	private Shell shell;
	private Animation currentAnimation;

	/**
	 * Constructor of AnimatedStack.
	 * 
	 * @param parent
	 *            The parent composite.
	 */
	public AnimatedStack(final PComposite parent) {
		super(parent, null);
		children = new HashMap<String, PComposite>();
		currentKey = "";

	}

	/**
	 * Constructor of AnimatedStack.
	 * 
	 * @param parent
	 *            The parent composite.
	 * @param variant
	 *            The theme variant.
	 */
	public AnimatedStack(final PComposite parent, final ThemeVariant variant) {
		super(parent, SWT.NONE, variant);
		children = new HashMap<String, PComposite>();
		currentKey = "";
	}

	/** {@inheritDoc} */
	@Override
	protected void createComposition() {
		super.createComposition();
		final GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		addDisposeListener(new StackDisposeListener(this));
	}

	/**
	 * Adds a child to the stack. Takes all space available.
	 * 
	 * @param key
	 *            The key to add the composite.
	 * @param composite
	 *            The child composite.
	 * @return The new composite.
	 */
	public PComposite addChild(final String key, final PComposite composite) {
		// Every child fills the whole stack; only one is included in the layout at a time.
		final GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		// New children start hidden and excluded; adding one never changes the current child.
		data.exclude = true;
		composite.setLayoutData(data);
		composite.setVisible(false);
		// Reusing a key replaces the map entry; the earlier widget can no longer be reached by
		// key.
		this.children.put(key, composite);
		return composite;
	}

	/**
	 * Returns the key of the current child that is being displayed.
	 * 
	 * @return The key of the current child.
	 */
	public String getCurrentKey() {
		return currentKey;
	}

	/**
	 * Returns the current child that is being displayed.
	 * 
	 * @return The current child.
	 */
	public PComposite getCurrentChild() {
		return this.children.get(currentKey);
	}

	/**
	 * Returns the selected child on the parameter, if it exists.
	 * 
	 * @param key
	 *            The key of the child.
	 * @return The child.
	 */
	public PComposite getChild(final String key) {
		return this.children.get(key);
	}

	/**
	 * Shows the child with the given key in place of the current one. Does
	 * nothing if no child has that key or an animation is running.
	 * 
	 * @param key
	 *            The key of the child to show.
	 * @param visible
	 *            Whether the change is animated (true) or done at once
	 *            (false).
	 * @param onStart
	 *            Callback to run when animation begins.
	 * @param onEnd
	 *            Callback to run when animation ends.
	 */
	public void showChild(final String key, final boolean visible, final Runnable onStart,
			final Runnable onEnd) {
		final PComposite composite = this.children.get(key);
		// An unknown key, or any running animation, makes the call a no-op, and neither callback
		// runs.
		if ((composite != null) && !isBusy()) {

			// If the requested child is already current, the animated path fades it out and back
			// in.
			final PComposite currentChild = getCurrentChild();

			// Despite its name, this flag only chooses animated (true) or instant (false); the
			// target is always shown.
			if (visible) {
				if (currentChild != null) {
					switchChild(currentChild, key, composite, onStart, onEnd);
				} else {
					showChildAnimated(key, composite, onStart, onEnd);
				}
			} else {
				// The instant path swaps children, lays out, and runs onEnd; onStart is never
				// called.
				if (currentChild != null) {
					hideChild(currentChild);
				}

				showChildNow(key, composite);
				layout();
				if (onEnd != null) {
					onEnd.run();
				}
			}
		}
	}

	/**
	 * Checks if there is an animation running.
	 * 
	 * @return True if currently shows or hides a composite in the stack with
	 *         animation.
	 * 
	 */
	private boolean isBusy() {
		if (currentAnimation != null) {
			return true;
		}
		return false;
	}

	/**
	 * Hides a child composite.
	 * 
	 * @param childComposite
	 *            The child to hide.
	 */
	private void hideChild(final PComposite childComposite) {
		childComposite.setVisible(false);
		((GridData) childComposite.getLayoutData()).exclude = true;
	}

	/**
	 * Shows a child without animation.
	 * 
	 * @param key
	 *            Key of the child to show.
	 * @param childComposite
	 *            The child composite.
	 */
	private void showChildNow(final String key, final PComposite childComposite) {
		childComposite.setVisible(true);
		((GridData) childComposite.getLayoutData()).exclude = false;
		currentKey = key;
	}

	/**
	 * Fades out the current child and then fades in the new one.
	 * 
	 * @param currentChild
	 *            The old child to hide.
	 * @param key
	 *            The key of the child to show.
	 * @param childComposite
	 *            The child to show.
	 * @param onBegin
	 *            Callback to run when animation begins.
	 * @param onEnd
	 *            Callback to run when animation ends.
	 */
	private void switchChild(final PComposite currentChild, final String key,
			final PComposite childComposite, final Runnable onBegin, final Runnable onEnd) {

		// The old child is hidden and excluded, and the stack laid out, before its fade-out
		// starts. The callback starts the new child's fade-in when it ends.
		final Runnable runSwitch =
				new SwitchChildCallback(this, key, childComposite, onBegin, onEnd);
		// Each phase lasts 125, so a full switch takes 250.
		final FadeOutAnimation fadeOut =
				new FadeOutAnimation(125, onBegin, runSwitch, currentChild, false);
		hideChild(currentChild);
		layout();
		// The stack stays busy through both phases: runSwitch replaces this animation with the
		// fade-in, and ShowChildCallback clears it.
		currentAnimation = fadeOut;
		fadeOut.start();
	}

	/**
	 * Fades in a child without fading out the current one.
	 * 
	 * @param key
	 *            The key of the child.
	 * @param childComposite
	 *            The child to show.
	 * @param onStart
	 *            Callback to be run when animation starts.
	 * @param onEnd
	 *            Callback to be run when animation ends.
	 */
	private void showChildAnimated(final String key, final PComposite childComposite,
			final Runnable onStart, final Runnable onEnd) {
		// currentKey changes only when this fade-in ends, in ShowChildCallback.
		final Runnable runFadeIn = new ShowChildCallback(this, key, childComposite, onEnd);
		final FadeInAnimation fadeIn =
				new FadeInAnimation(125, onStart, runFadeIn, childComposite, false);
		currentAnimation = fadeIn;
		fadeIn.start();
	}

	/**
	 * Package-level accessors let the callback and listener classes read and change the stack
	 * state.
	 */
	static boolean isAnimating(final AnimatedStack animatedStack) {
		return animatedStack.isBusy();
	}

	static Animation getCurrentAnimation(final AnimatedStack animatedStack) {
		return animatedStack.currentAnimation;
	}

	static void setCurrentAnimation(final AnimatedStack animatedStack,
			final Animation currentAnimation) {
		animatedStack.currentAnimation = currentAnimation;
	}

	static void runSwitch(final AnimatedStack animatedStack, final String key,
			final PComposite childComposite, final Runnable onStart, final Runnable onEnd) {
		animatedStack.showChildAnimated(key, childComposite, onStart, onEnd);
	}

	static void showChildNowStatic(final AnimatedStack animatedStack, final String key,
			final PComposite childComposite) {
		animatedStack.showChildNow(key, childComposite);
	}
}
