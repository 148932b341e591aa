package com.synezo.evc.utils;

import javafx.geometry.VPos;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;

/**
 * Builds the pictures that stand for users who have none of their own.
 */
public class ActionOriginUtils {

	private static final int AVATAR_SIZE = 56;

	private static final double INITIALS_FONT_SIZE = 20;

	/**
	 * A square picture with the user's initial, white on the next team colour: the first letter of
	 * the first name, or of the email when there is no first name ("?" when neither is given).
	 */
	public static Image createInitialsImage(String firstName, String email) {
		String source = firstName != null && !firstName.trim().isEmpty() ? firstName.trim() : email != null ? email.trim() : "";
		String initials = source.isEmpty() ? "?" : source.substring(0, 1).toUpperCase();
		Color background = Color.web(UsernoteUserColors.getInstance().nextColor());
		return ThreadUtils.callOnFxThread(() -> {
			Canvas canvas = new Canvas(AVATAR_SIZE, AVATAR_SIZE);
			GraphicsContext gc = canvas.getGraphicsContext2D();
			gc.setFill(background);
			gc.fillRect(0, 0, AVATAR_SIZE, AVATAR_SIZE);
			gc.setFill(Color.WHITE);
			gc.setFont(Font.font(null, FontWeight.BOLD, INITIALS_FONT_SIZE));
			gc.setTextAlign(TextAlignment.CENTER);
			gc.setTextBaseline(VPos.CENTER);
			gc.fillText(initials, AVATAR_SIZE / 2.0, AVATAR_SIZE / 2.0);
			SnapshotParameters parameters = new SnapshotParameters();
			parameters.setFill(Color.TRANSPARENT);
			return canvas.snapshot(parameters, null);
		});
	}
}
