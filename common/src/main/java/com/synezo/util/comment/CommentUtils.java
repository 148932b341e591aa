package com.synezo.util.comment;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.regex.Pattern;

/**
 * Finds again the canvas a stored comment refers to. Comments name their canvas and element by
 * user ids: the canvas kind's prefix ("s-" screen, "t-" template, "m-" master) and then the
 * canvas's uuid or name.
 */
public class CommentUtils {

	/**
	 * The canvas kind's prefix at the start of a user id.
	 */
	public static final Pattern ID_PATTERN = Pattern.compile("^[stm]-");

	/**
	 * Finds the canvas of the project whose uuid or name is the canvas id without its prefix.
	 * @param model (EVCProjectModel) The project
	 * @param canvasId (String) The canvas's user id
	 * @param elementId (String) The user id of the commented element in that canvas
	 * @return (AbstractCanvas) The canvas, or null when the project has none with that id
	 */
	public static AbstractCanvas findCanvas(EVCProjectModel model, String canvasId, String elementId) {
		if (model == null || canvasId == null)
			return null;
		String id = ID_PATTERN.matcher(canvasId).replaceFirst("");
		for (AbstractCanvas canvas : model.getCanvasObjects()) {
			if (id.equals(canvas.getUuid()))
				return canvas;
		}
		for (AbstractCanvas canvas : model.getCanvasObjects()) {
			if (id.equals(canvas.getName()))
				return canvas;
		}
		return null;
	}
}
