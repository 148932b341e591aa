/*
 * Shows one notification row as a JavaFX pane, holding message text, an optional action link and a
 * close icon. The setters record text, action and type and swap CSS style classes. buildLayout
 * then creates the child nodes from that recorded state, so it has to run after them. Clicking the
 * link or the close icon, or the five-second auto-close timer, hands the row to the
 * NotificationManager given by setManager, which fades it out. computeRowHeight supplies the
 * height the manager animates the row to, and the held flag marks rows that are already fading.
 */
package com.synezo.evc.gui.main.editor.notifications;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.wrapper.ActionWrapper;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.gef.wrapper.SingleDialogOperationWrapper;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;

import java.util.Timer;
import java.util.TimerTask;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

public class JPNotification extends Pane {

	/**
	 * Always present; the other classes below are added and removed by the setters so CSS can vary
	 * the look by type, action and text length.
	 */
	private static final String BASE_STYLE_CLASS = "notification-style-class";
	private static final String ERROR_STYLE_CLASS = "notification-error";
	private static final String WARNING_STYLE_CLASS = "notification-warning";
	private static final String DEFAULT_STYLE_CLASS = "notification-default";
	private static final String ACTION_STYLE_CLASS = "notification-action";
	private static final String LONG_STYLE_CLASS = "notification-long";

	/**
	 * Severity of a notification; each value carries the style class that setType applies.
	 */
	public enum NotificationType {
		DEFAULT(DEFAULT_STYLE_CLASS),
		WARNING(WARNING_STYLE_CLASS),
		ERROR(ERROR_STYLE_CLASS);

		private String styleClass;

		NotificationType(String styleClass) {
			this.styleClass = styleClass;
		}

		public String getStyleClass() {
			return styleClass;
		}
	}

	/**
	 * Target row heights returned by computeRowHeight: single-line text, multiline text, and
	 * multiline text with the link on its own line below.
	 */
	public static final double HEIGHT_SINGLE = 36;
	public static final double HEIGHT_MULTI = 55;
	public static final double HEIGHT_ACTION_MULTI = 86;
	/**
	 * Starting height the manager gives a row before growing it to its target.
	 */
	public static final double ZERO_HEIGHT = 0;

	/**
	 * Supplies the link label, the main action and the close action; may be null, in which case
	 * the row has no link action and no close action.
	 */
	private MessageConfig action;
	private String text;
	/**
	 * True when the text contains a line break; it chooses both the layout in buildLayout and the
	 * height in computeRowHeight.
	 */
	private boolean multiline = false;
	/**
	 * Set by the manager once fading starts, so overflow trimming skips rows that are already
	 * closing.
	 */
	private boolean held = false;

	private PLabel textLabel;
	private LinkLabel actionLink;
	private Icon closeIcon;
	/**
	 * Holds only the most recent auto-close timer; scheduleAutoClose cancels the one before it.
	 */
	private Timer dismissTimer;

	private NotificationManager manager;

	public JPNotification() {
		getStyleClass().add(BASE_STYLE_CLASS);
	}

	/**
	 * Reads text, action and multiline at call time, so setText and setAction must come first. A
	 * later setText updates the label but does not switch between the two arrangements.
	 */
	public void buildLayout() {
		setPadding(new Insets(0, 0, 0, 0));

		HBox parent = ComponentFactory.create(HBox.class);
		parent.getStyleClass().add("notification-inner-parent");
		parent.setAlignment(Pos.CENTER_LEFT);

		textLabel = ComponentFactory.create(PLabel.class);
		if (text != null) {
			textLabel.setText(text);
		}
		HBox.setMargin(textLabel, new Insets(0, 0, 0, 14));

		HBox separatorParent = ComponentFactory.create(HBox.class);
		separatorParent.setAlignment(Pos.CENTER);
		separatorParent.getStyleClass().add("notification-action-separator-parent");

		Region separator = ComponentFactory.create(Region.class);
		separator.getStyleClass().add("notification-action-separator");
		separatorParent.getChildren().add(separator);

		actionLink = ComponentFactory.create(LinkLabel.class);
		actionLink.getStyleClass().add("notification-action-link");
		// Without an action the link gets no text and no click handler, but it is still placed in
		// the row.
		if (getAction() != null) {
			// The link fades the row out and runs the main action right away, without waiting for
			// the fade to end.
			actionLink.setOnMouseClicked(event -> dismissAndRun(getAction()));
			actionLink.setText(action.getActionLabel());
		}

		closeIcon = ComponentFactory.create(Icon.class);
		closeIcon.setOpacity(0.65);
		closeIcon.setCursor(Cursor.HAND);
		closeIcon.setIcon(ImageResources.CLOSE_NOTIFICATION_ICON.getResourceName());
		closeIcon.setIconSize(14, 14);
		// Closing runs the config's tertiary action, if there is one, after the fade has finished.
		closeIcon.setOnMouseClicked(event -> dismiss(getCloseAction()));
		HBox.setMargin(closeIcon, new Insets(0, 15, 0, 31.5));


		// Multiline text with an action puts the link below the text
		if (multiline && hasAction()) {
			VBox vParent = ComponentFactory.create(VBox.class);
			vParent.setSpacing(9);
			vParent.setAlignment(Pos.CENTER_LEFT);
			vParent.setFillWidth(false);
			HBox.setMargin(vParent, new Insets(0,0,0,14));
			vParent.getChildren().addAll(textLabel, actionLink);
			parent.getChildren().addAll(vParent, closeIcon);
		} else {
			// Single-line or action-less case: text, separator, link and close icon sit side by
			// side in one row.
			parent.getChildren().addAll(textLabel, separatorParent, actionLink, closeIcon);
		}
		this.getChildren().add(parent);

		bindClip();

	}

	// Clips the content to the current height so it stays hidden while the height animates
	private void bindClip() {
		// Makes a new rectangle on each height change, taking the width as it is at that moment; a
		// null new height leaves the clip height at zero.
		heightProperty().addListener((value, oldHeight, newHeight) -> {
			Rectangle clip = new Rectangle();
			clip.setWidth(getWidth());
			if (newHeight != null) {
				clip.setHeight(newHeight.doubleValue());
			}
			setClip(clip);
		});
	}

	/**
	 * Builds the layout on the first call; after that it only re-applies non-null text to the
	 * existing label.
	 */
	public void refreshContent() {
		if (textLabel == null && actionLink == null) {
			buildLayout();
		} else {
			if(text != null) {
				textLabel.setText(text);
			}
		}
	}

	public void setAction(MessageConfig action) {
		this.action = action;

		// Removing first means repeated calls never add the class twice.
		getStyleClass().remove(ACTION_STYLE_CLASS);

		if (hasAction()) {
			getStyleClass().add(ACTION_STYLE_CLASS);
		}
	}

	public void setText(String text) {
		this.text = text;

		// For example, "Saved\nDetails" gives multiline true and the long style, and a row height
		// of 55, or 86 if an action is present.
		this.multiline = text != null && text.contains("\n");

		getStyleClass().remove(LONG_STYLE_CLASS);

		if (multiline) {
			getStyleClass().add(LONG_STYLE_CLASS);
		}

		if (textLabel != null) {
			textLabel.setText(text);
		}
	}

	public void setManager(NotificationManager manager) {
		this.manager = manager;
	}

	private void dismiss(Action action) {
		manager.fadeOut(this, action);
	}

	/**
	 * Passes null so the fade itself runs nothing. The action runs here at once, and a
	 * SingleDialogOperationWrapper is given this row.
	 */
	private void dismissAndRun(Action action) {
		dismiss(null);

		if (action != null) {
			final ActionWrapper wrapper = action.getWrapper();
			if (wrapper instanceof SingleDialogOperationWrapper) {
				wrapper.setNotification(this);
			}
			action.executeNow();
		}

	}

	public void setType(NotificationType type) {
		// Every type class is cleared first, so exactly one type class remains afterwards.
		for (NotificationType otherType : NotificationType.values()) {
			getStyleClass().remove(otherType.getStyleClass());
		}

		getStyleClass().add(type.getStyleClass());
	}

	public void cancelTimer() {
		if (dismissTimer != null) {
			dismissTimer.cancel();
		}
	}

	/**
	 * Restarts a five-second countdown on a daemon timer; the task cancels its own timer after
	 * firing, and any earlier timer is cancelled so only the latest countdown can dismiss the row.
	 */
	public void scheduleAutoClose() {
		final Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				dismiss(getCloseAction());
			}
		};

		if (dismissTimer != null) {
			dismissTimer.cancel();
		}

		dismissTimer = timer;
		dismissTimer.schedule(task, 5000);
	}

	public boolean isMultiline() {
		return multiline;
	}

	private boolean hasAction() {
		// True only when a config is set and it reports at least one action.
		if(action != null && !action.hasNoActions()) {
			return true;
		}
		return false;
	}

	private Action getAction() {
		if (hasAction()) {
			return action.getAction();
		}
		return null;
	}

	/**
	 * Reads the tertiary action whenever a config exists, even if hasAction is false.
	 */
	private Action getCloseAction() {
		Action result = null;

		if (action != null) {
			result = action.getTertiaryAction();
		}

		return result;
	}

	public double computeRowHeight() {

		// Checks multiline with an action first, because that arrangement stacks the link under
		// the text and needs the tallest row.
		if (multiline && hasAction()) {
			return HEIGHT_ACTION_MULTI;
		}
		
		if (multiline) {
			return HEIGHT_MULTI;
		}

		return HEIGHT_SINGLE;
	}

	/**
	 * Needs closeIcon, so buildLayout must have run first; a hidden icon also stops taking clicks.
	 */
	public void setCloseIconHidden(boolean isHide) {
		closeIcon.setVisible(!isHide);
		closeIcon.setMouseTransparent(isHide);
	}

	public boolean isHeld() {
		return held;
	}

	public void setHeld(boolean held) {
		this.held = held;
	}
	
}
