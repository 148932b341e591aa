/*
 * Skins a TextField with optional left and right icon panes and caps its text length. setLeftIcon
 * and setRightIcon set the icon by style class and add or remove the panes from the skin's
 * children. layoutChildren gives both panes a common width and places them at the field's edges. A
 * press on the right pane focuses the field and calls onAction on it as a BaseTextField.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.beans.value.ChangeListener;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.AccessibleRole;
import javafx.scene.Cursor;
import javafx.scene.control.TextField;
import javafx.scene.control.skin.TextFieldSkin;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class IconTextFieldSkin extends TextFieldSkin {

	protected Region rightImage;
	private StackPane rightIconPane;
	protected Region leftImage;
	protected StackPane leftIconPane;

	public IconTextFieldSkin(TextField control) {
		super(control);
		createNodes();

		// Add listener to field length to cut the text in case it is longer than the maximum length
		addLengthListener();
	}

	protected void createNodes() {

		rightImage = new Region();
		rightImage.setFocusTraversable(false);
		// NEGATIVE_INFINITY equals Region.USE_PREF_SIZE, so the image never grows beyond its
		// preferred size inside its pane.
		rightImage.setMaxWidth(Double.NEGATIVE_INFINITY);
		rightImage.setMaxHeight(Double.NEGATIVE_INFINITY);
		rightImage.setMouseTransparent(true);

		rightIconPane = new StackPane();
		rightIconPane.setAccessibleRole(AccessibleRole.INCREMENT_BUTTON);
		rightIconPane.setFocusTraversable(false);
		// Unmanaged, so the field's own layout ignores this pane and only layoutChildren below
		// places it.
		rightIconPane.setManaged(false);
		rightIconPane.setCursor(Cursor.HAND);
		rightIconPane.getChildren().add(rightImage);

		rightIconPane.setOnMousePressed(event -> {
			TextField field = getSkinnable();
			field.requestFocus();
			((BaseTextField) getSkinnable()).onAction();
		});

		leftImage = new Region();
		leftImage.setFocusTraversable(false);
		leftImage.setMaxWidth(Double.NEGATIVE_INFINITY);
		leftImage.setMaxHeight(Double.NEGATIVE_INFINITY);
		leftImage.setMouseTransparent(true);

		leftIconPane = new StackPane();
		leftIconPane.setAccessibleRole(AccessibleRole.DECREMENT_BUTTON);
		leftIconPane.setFocusTraversable(false);
		leftIconPane.getChildren().add(leftImage);

		leftIconPane.setOnMousePressed(event -> {
			TextField field = getSkinnable();
			field.requestFocus();
		});

	}

	protected void addLengthListener() {
		getSkinnable().lengthProperty().addListener((ChangeListener<Number>) (value, oldValue, newValue) -> {
			// Only growth is checked, so the truncating setText below shrinks the length and does
			// not start another cut.
			if (newValue.intValue() > oldValue.intValue()) {

				// Cut the text if it exceeds the field's maximum length
				int maxLength = Integer.MAX_VALUE;
				if (getSkinnable() instanceof BaseTextField) {
					// -1 means no limit; otherwise pasting "abcdefgh" into a field limited to 5
					// leaves "abcde".
					if (((BaseTextField)getSkinnable()).getMaxLength() != -1) {
						maxLength = ((BaseTextField)getSkinnable()).getMaxLength();
					}
				}
				String text = getSkinnable().getText();
				if (text.length() > maxLength) {
					getSkinnable().setText(text.substring(0, maxLength));
				}
			}
		});
	}

	public void setRightIcon(String image) {
		if (image != null) {
			// setAll drops the previous icon class. A non-null call adds the pane to the
			// children if it is not there yet, and only a null call removes it.
			rightImage.getStyleClass().setAll(image, "rightImage");
			getNode().getStyleClass().add("rightIcon");
			if (!getChildren().contains(rightIconPane)) {
				getChildren().add(rightIconPane);
			}
		} else {
			getNode().getStyleClass().remove("rightIcon");
			getChildren().remove(rightIconPane);
		}
	}

	public void setLeftIcon(String image) {
		if (image != null) {
			leftImage.getStyleClass().setAll(image, "leftImage");
			getNode().getStyleClass().add("leftIcon");
			if (!getChildren().contains(leftIconPane)) {
				getChildren().add(leftIconPane);
			}
		} else {
			getNode().getStyleClass().remove("leftIcon");
			getChildren().remove(leftIconPane);
		}
	}

	@Override
	protected void layoutChildren(double x, double y, double rightPadding, double bottomPadding) {
		super.layoutChildren(x, y, rightPadding, bottomPadding);

		// Both panes get the wider of the two icon widths, insets included, so the left and right
		// icons match in size.
		double rightIconPaneWidth = Math.max(
				rightIconPane.snappedLeftInset() + snapSize(rightImage.prefWidth(-1)) + rightIconPane.snappedRightInset(),
				leftIconPane.snappedLeftInset() + snapSize(leftImage.prefWidth(-1)) + leftIconPane.snappedRightInset());

		// Resize and position left icon
		leftIconPane.resize(rightIconPaneWidth, bottomPadding);
		// As in SkinBase, the parameters named rightPadding and bottomPadding are the content
		// width and height, so each pane spans the content height; the left pane starts half the
		// left padding before the content area.
		positionInArea(leftIconPane, x - getSkinnable().getPadding().getLeft() / 2, y, rightIconPaneWidth, bottomPadding, 0, HPos.CENTER, VPos.CENTER);

		// Resize and position right icon
		rightIconPane.resize(rightIconPaneWidth, bottomPadding);
		// For example, a content width of 100 and a right padding of 20 put the right pane at x
		// 113, or at 126 when the left pane is shown.
		positionInArea(rightIconPane, (rightPadding + getSkinnable().getPadding().getRight()) - 7 + (getChildren().contains(leftIconPane)
				? getSkinnable().getPadding().getRight() - 7
				: 0), y, rightIconPaneWidth, bottomPadding, 0, HPos.CENTER, VPos.CENTER);

	}


	/** Public entry to the skin's text fill, which OpenJFX keeps protected. */
	public void setTextFill2(javafx.scene.paint.Paint value) {
		setTextFill(value);
	}

	/**
	 * Exposes the protected highlight fill setter in the same way.
	 */
	public void setHighlightFill2(javafx.scene.paint.Paint value) {
		setHighlightFill(value);
	}

	public void setHighlightTextFill2(javafx.scene.paint.Paint value) {
		setHighlightTextFill(value);
	}

	/** Gives the field's text nodes the smoothing type. */
	public void setFontSmoothingType(javafx.scene.text.FontSmoothingType value) {
		// Only Text nodes present at call time are changed, so this needs the skin to be installed
		// already.
		for (javafx.scene.Node node : getSkinnable().lookupAll(".text")) {
			if (node instanceof javafx.scene.text.Text) {
				((javafx.scene.text.Text) node).setFontSmoothingType(value);
			}
		}
	}
}
