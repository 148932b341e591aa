package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.gmf.runtime.draw2d.ui.figures.ConstrainedToolbarLayout;
import org.eclipse.swt.graphics.Image;

/**
 * Clase que representa el grupo de iconos en forma de tooltip, que se muestra
 * por encima del objeto al que se asocien, si tiene eventos, requisitos 
 * o comentarios asociados.
 */
public class EventIconsFigure extends Figure{

	/**
	 * The images are loaded once, when the class is initialized, and shared by every instance.
	 * Separator parts also read their bounds for sizing.
	 */
	public static final Image eventsImage;
	public static final Image commentsImage;
	public static final Image requirementsImage;
	public static final Image hiddenImage;

	static{
		eventsImage = ResourceManager.getImage(
				EVCPlugin.getImageDescriptor(
						"icons" + File.separator + "Actions images" + File.separator + "events.png"));
		commentsImage = ResourceManager.getImage(
				EVCPlugin.getImageDescriptor(
						"icons" + File.separator + "Actions images" + File.separator + "comments.png"));
		requirementsImage = ResourceManager.getImage(
				EVCPlugin.getImageDescriptor(
						"icons" + File.separator + "Actions images" + File.separator + "requirements.png"));
		hiddenImage = ResourceManager.getImage(
				EVCPlugin.getImageDescriptor(
						"icons" + File.separator + "Actions images" + File.separator + "hidden.png"));
	}

	protected final ImageFigure eventsIcon;
	protected final ImageFigure commentsIcon;
	protected final ImageFigure requirementsIcon;
	public final ImageFigure hiddenIcon;

	/**
	 * Constructor, inicializando los iconos
	 */
	public EventIconsFigure(){
		// A horizontal toolbar layout that skips invisible children, so only the icons shown take
		// up space, packed together.
		ConstrainedToolbarLayout layout = new ConstrainedToolbarLayout(true);
		layout.setIgnoreInvisibleChildren(true);
		layout.setMinorAlignment(1);
		layout.setStretchMajorAxis(false);
		layout.setStretchMinorAxis(false);
		setLayoutManager(layout);
		// Disabled so that draw2d does not pick this figure or its icons as a mouse event target.
		// Clicks go to the part underneath.
		setEnabled(false);
		setOpaque(false);

		eventsIcon = new ImageFigure(eventsImage);
		commentsIcon = new ImageFigure(commentsImage);
		requirementsIcon = new ImageFigure(requirementsImage);
		hiddenIcon = new ImageFigure(hiddenImage);

		add(eventsIcon);
		add(commentsIcon);
		add(requirementsIcon);
		add(hiddenIcon);

		// Every icon starts hidden; callers turn them on one by one.
		hideAllIcons();

	}

	/**
	 * Pinta el grupo de iconos
	 * @param graphics Motor de render
	 */
	@Override
	public void paint(Graphics graphics) {
		// Full alpha is set first, so the icons are painted opaque even if the Graphics arrives
		// with a lower alpha.
		graphics.setAlpha(255);
		super.paint(graphics);
	}

	/**
	 * Muestra el icono de los eventos
	 * @param visible <code>true</code> para hacer visible el icono
	 */
	public void setEventsVisible(boolean visible) {
		eventsIcon.setVisible(visible);
		// Opacity follows visibility, and the white background lets a shown icon cover what lies
		// beneath it.
		eventsIcon.setOpaque(visible);
		eventsIcon.setBackgroundColor(ColorConstants.white);
	}

	/**
	 * Muestra el icono de los comentarios
	 * @param visible <code>true</code> para hacer visible el icono
	 */
	public void setCommentsVisible(boolean visible) {
		commentsIcon.setVisible(visible);
		commentsIcon.setOpaque(visible);
		commentsIcon.setBackgroundColor(ColorConstants.white);
	}

	/**
	 * Muestra el icono de los requisitos
	 * @param visible <code>true</code> para hacer visible el icono
	 */
	public void setRequirementsVisible(boolean visible) {
		requirementsIcon.setVisible(visible);
		requirementsIcon.setOpaque(visible);
		requirementsIcon.setBackgroundColor(ColorConstants.white);
	}

	/**
	 * Muestra el icono de "oculto"
	 * @param visible <code>true</code> para hacer visible el icono
	 */
	public void setHiddenVisible(boolean visible) {
		hiddenIcon.setVisible(visible);
		hiddenIcon.setOpaque(visible);
		hiddenIcon.setBackgroundColor(ColorConstants.white);
	}

	/**
	 * Oculta todos los iconos
	 */
	public void hideAllIcons() {
		// Only visibility is reset. Opacity does not matter while an icon is hidden.
		eventsIcon.setVisible(false);
		commentsIcon.setVisible(false);
		requirementsIcon.setVisible(false);
		hiddenIcon.setVisible(false);
	}
}
