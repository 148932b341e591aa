package com.synezo.evc.utils;

import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.usernote.model.UsernoteUser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.VPos;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;

/**
 * Builds the pictures that stand for users and groups: their own profile picture, else one with
 * their initial; and names where user actions were started from.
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

	/**
	 * The user's profile picture (the Base64 image data the server sends); without one, the initial
	 * picture when fallback is set, else null.
	 */
	public static Image getUserImage(UsernoteUser user, boolean fallback) {
		Image picture = decodePicture(user);
		if (picture == null && fallback && user != null) {
			picture = createInitialsImage(user.getFirstName(), user.getEmail());
		}
		return picture;
	}

	/**
	 * The "file:" URL of a PNG file holding getUserImage(user, fallback); null when there is no
	 * picture or it cannot be written.
	 */
	public static String getImageUrl(UsernoteUser user, boolean fallback) {
		Image image = getUserImage(user, fallback);
		if (image == null) {
			return null;
		}
		try {
			File file = File.createTempFile("avatar", ".png");
			file.deleteOnExit();
			ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", file);
			return file.toURI().toString();
		} catch (IOException e) {
			return null;
		}
	}

	/** The user's picture for a table entry, cut to a circle when round is set. */
	public static Image createIcon(UsernoteUser user, boolean round) {
		return createAvatarImage(user, true, round, AVATAR_SIZE, INITIALS_FONT_SIZE);
	}

	/** The group's picture for a table entry: its initial, cut to a circle when round is set. */
	public static Image createIcon(UsernoteGroup2 group, boolean round) {
		return drawAvatar(null, initialOf(group != null ? group.getName() : null),
				Color.web(UsernoteUserColors.getInstance().nextColor()), round, AVATAR_SIZE, INITIALS_FONT_SIZE);
	}

	/**
	 * A size x size picture of the user: the profile picture when usePicture is set and the user
	 * has one, else the initial (fontSize high) on the user's colour; cut to a circle when round is
	 * set. A null user gets the default avatar.
	 */
	public static Image createAvatarImage(UsernoteUser user, boolean usePicture, boolean round, int size, double fontSize) {
		if (user == null) {
			return createDefaultAvatar(size, (int) fontSize);
		}
		Image picture = usePicture ? decodePicture(user) : null;
		String source = user.getFirstName() != null && !user.getFirstName().trim().isEmpty() ? user.getFirstName() : user.getEmail();
		Color background = user.getColor() != null && !user.getColor().isEmpty() ? Color.web(user.getColor())
				: Color.web(UsernoteUserColors.getInstance().nextColor());
		return drawAvatar(picture, initialOf(source), background, round, size, fontSize);
	}

	/** createAvatarImage with a whole font size. */
	public static Image createUserAvatar(UsernoteUser user, boolean usePicture, boolean round, int size, int fontSize) {
		return createAvatarImage(user, usePicture, round, size, fontSize);
	}

	/** The round picture shown when no user is signed in: a "?" on grey. */
	public static Image createDefaultAvatar(int size, int fontSize) {
		return drawAvatar(null, "?", Color.GRAY, true, size, fontSize);
	}

	/** The user's avatar at the table size, with the profile picture when there is one. */
	public static Image getAvatarImage(UsernoteUser user, boolean round) {
		return createAvatarImage(user, true, round, AVATAR_SIZE, INITIALS_FONT_SIZE);
	}

	/** The origin's name as service calls tag it: lower case, e.g. "control_panel_left_menu". */
	public static String toServiceName(ActionOriginEnum origin) {
		return origin.name().toLowerCase();
	}

	private static String initialOf(String text) {
		String source = text != null ? text.trim() : "";
		return source.isEmpty() ? "?" : source.substring(0, 1).toUpperCase();
	}

	private static Image decodePicture(UsernoteUser user) {
		if (user == null || !user.hasImage()) {
			return null;
		}
		String data = user.getImage();
		// A data URL keeps its Base64 part after the comma.
		if (data.startsWith("data:") && data.contains(",")) {
			data = data.substring(data.indexOf(',') + 1);
		}
		try {
			Image image = new Image(new ByteArrayInputStream(Base64.getDecoder().decode(data.trim())));
			return image.isError() ? null : image;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Image drawAvatar(Image picture, String initial, Color background, boolean round, int size, double fontSize) {
		return ThreadUtils.callOnFxThread(() -> {
			Canvas canvas = new Canvas(size, size);
			GraphicsContext gc = canvas.getGraphicsContext2D();
			if (picture != null) {
				gc.drawImage(picture, 0, 0, size, size);
			} else {
				gc.setFill(background);
				gc.fillRect(0, 0, size, size);
				gc.setFill(Color.WHITE);
				gc.setFont(Font.font(null, FontWeight.BOLD, fontSize));
				gc.setTextAlign(TextAlignment.CENTER);
				gc.setTextBaseline(VPos.CENTER);
				gc.fillText(initial, size / 2.0, size / 2.0);
			}
			if (round) {
				canvas.setClip(new Circle(size / 2.0, size / 2.0, size / 2.0));
			}
			SnapshotParameters parameters = new SnapshotParameters();
			parameters.setFill(Color.TRANSPARENT);
			return canvas.snapshot(parameters, null);
		});
	}
}
