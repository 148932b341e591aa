/*
 * Places one notification container at the bottom center of the given StackPane and drives every
 * row's lifecycle. show collapses a row, adds it on the FX thread, grows it over 500 ms and only
 * then starts its auto-close timer; it also fades out the oldest rows beyond three. fadeOut marks
 * a row held, fades it over 500 ms, removes it and then runs any follow-up action. pauseOthers and
 * resumeAll work together with the container's paused flag to control the timers.
 */
package com.synezo.evc.gui.main.editor.notifications;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.wrapper.ActionWrapper;
import com.synezo.evc.gui.main.gef.wrapper.SingleDialogOperationWrapper;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.utils.ThreadUtils;

import javafx.animation.FadeTransition;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class NotificationManager {

	private static final int MAX_VISIBLE_NOTIFICATIONS = 3;
	
	private NotificationContainer container;
	
	public NotificationManager(StackPane notificationParent) {
		container = ComponentFactory.create(NotificationContainer.class);
		notificationParent.getChildren().add(container);
		StackPane.setAlignment(container, Pos.BOTTOM_CENTER);
	}
	
	public void show(JPNotification notification) {
		double targetHeight = notification.computeRowHeight();
		
		// Zeroing pref and min height makes the row start collapsed; SizeTransition reads the pref
		// height when it is constructed, so this must happen before the transition is created.
		notification.setPrefHeight(JPNotification.ZERO_HEIGHT);
		notification.setMinHeight(JPNotification.ZERO_HEIGHT);

		ThreadUtils.runOnFxThread(false, () -> {
			container.addNotification(notification);
			
			SizeTransition t = new SizeTransition(notification, 500, false, true, JPNotification.ZERO_HEIGHT, targetHeight);
			// Auto-close starts only after the row has reached its full height.
			t.setOnFinished(event -> notification.scheduleAutoClose());
			t.play();
			
			// Runs after the add, so the new row counts toward the limit of three and the oldest
			// rows that are not held fade out.
			trimOverflow();
		});

	}

	public void fadeOut(JPNotification notification, Action action) {
		// Marked held before fading so that a trim during the fade does not pick the same row
		// again.
		notification.setHeld(true);

		FadeTransition fadeTransition = new FadeTransition(Duration.millis(500), notification);
		fadeTransition.setFromValue(1.0);
		fadeTransition.setToValue(0.0);

		fadeTransition.setOnFinished(event -> {
			container.removeNotification(notification);
			if (action != null) {
				final ActionWrapper wrapper = action.getWrapper();
				if (wrapper instanceof SingleDialogOperationWrapper) {
					wrapper.setNotification(notification);
				}
				// The action runs only after the row has been removed, so a dialog it opens can
				// add the row again without a duplicate.
				action.executeNow();
			}
		});

		fadeTransition.play();
	}
	
	private void trimOverflow() {
		for (JPNotification notification : container.getOverflowNotifications(MAX_VISIBLE_NOTIFICATIONS)) {
			fadeOut(notification, null);
		}
	}
	
	public void pauseOthers(JPNotification currentNotification) {
		// Pausing stops a mouse-exit from restarting timers; the current notification keeps its
		// own countdown.
		container.setPaused(true);

		for(JPNotification n : container.getNotifications()) {
			if(!n.equals(currentNotification)) {
				n.cancelTimer();
			}
		}
	}

	public void resumeAll() {
		container.setPaused(false);
		// Restarts the five-second countdown on every row, including rows whose timer was still
		// running.
		container.getNotifications().forEach(JPNotification::scheduleAutoClose);
	}

	/**
	 * Fades out every notification shown, with no follow-up action.
	 */
	public void hideAll() {
		for (JPNotification notification : container.getNotifications()) {
			fadeOut(notification, null);
		}
	}

	public NotificationContainer getContainer() {
		return container;
	}
}
