/*
 * Stand-in for EMF transaction's NotificationFilter: a test on notifications, built from notifier, event type
 * and feature filters joined with and().
 */
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.notify.Notification;

public abstract class NotificationFilter {

	public abstract boolean matches(Notification notification);

	public static NotificationFilter createNotifierFilter(final Object notifier) {
		return new NotificationFilter() {
			public boolean matches(Notification notification) {
				return notification.getNotifier() == notifier;
			}
		};
	}

	public static NotificationFilter createEventTypeFilter(final int eventType) {
		return new NotificationFilter() {
			public boolean matches(Notification notification) {
				return notification.getEventType() == eventType;
			}
		};
	}

	public static NotificationFilter createFeatureFilter(final Class<?> notifierType, final int featureId) {
		return new NotificationFilter() {
			public boolean matches(Notification notification) {
				return notifierType.isInstance(notification.getNotifier())
						&& notification.getFeatureID(notifierType) == featureId;
			}
		};
	}

	public NotificationFilter and(final NotificationFilter other) {
		final NotificationFilter first = this;
		return new NotificationFilter() {
			public boolean matches(Notification notification) {
				return first.matches(notification) && other.matches(notification);
			}
		};
	}
}
