package com.synezo.evc.igu.gef.form.parts.abstracts;

import com.synezo.evc.igu.gef.form.borders.SideLineBorder;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.interfaces.IconRenderable;
import com.synezo.evc.igu.icons.IconType;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.swtdesigner.ResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;

/**
 * Abstraction of all item editparts.<br>
 * Its 'visual' part is an {@link IconRenderable} that shows the event, requirement, comment and hidden icons of the item.
 */
public abstract class AbstractItemPart extends AbstractEventPart {

	/**
	 * The bundle is loaded once, at class load, with the locale current at that moment.
	 */
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	/**
	 * Returns the figure as an {@link IconRenderable}. 
	 * @return the figure as an {@link IconRenderable}
	 */
	public IconRenderable getWidgetFigure() {
		// The figure must be an IconRenderable, or this cast throws.
		return (IconRenderable) super.getFigure();
	}

	/**
	 * @return the item
	 */
	public IItem getItem() {
		// This uses super.getModel() so that it does not recurse into the getModel override below,
		// which calls getItem().
		return (IItem) super.getModel();
	}
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		//TODO: REVISAR LUEGO
		IconRenderable figure = getWidgetFigure();
		// Outside edit mode, each icon is shown or hidden on every refresh, so an icon left from
		// an earlier state is cleared. In edit mode all icons are reset.
		if(!isSimulation()) {
			
			//TODO: REVISAR FLAG
			//Inserta icono de EVENTO (si lo hay)
			if(shouldShowEventIcon()) {
				figure.showIcon(IconType.EVENT);
			} else {
				figure.hideIcon(IconType.EVENT);
			} 
			
			//TODO: REVISAR FLAG
			//Inserta icono de REQUERIMIENTO (si lo hay)
			if(shouldShowRequirementIcon()) {
				figure.showIcon(IconType.REQUIREMENT);
			} else {
				figure.hideIcon(IconType.REQUIREMENT);
			}
			
			//TODO: REVISAR FLAG
			//Inserta icono de COMENTARIO (si lo hay)
			if(shouldShowCommentIcon()) {
				figure.showIcon(IconType.COMMENT);
			} else {
				figure.hideIcon(IconType.COMMENT);
			}
			
			//TODO: REVISAR FLAG
			//Inserta icono ELEMENTO OCULTO (si lo hay)
			if(shouldShowHiddenIcon()) {
				figure.showIcon(IconType.HIDDEN);
			} else {
				figure.hideIcon(IconType.HIDDEN);
			}
			
		}
		//En modo edicion borra todos los icons (si los hay)
		else {
			figure.resetIcons();
		}
	}
	
	private boolean shouldShowHiddenIcon(){
		// Unlike the other three icons, the hidden icon does not check isViewerNotMain(), so it
		// can appear in any viewer.
		if (getItem() instanceof IItem && getItem().isHidden() && GefResources.SHOW_HIDDEN)
			return true;
		else return false;
	}
	
	/**
	 * Devuelve si se debe mostar el icono de evento para el item correspondiente.
	 * @return true si se debe mostrar el icono de evento
	 */
	protected boolean shouldShowEventIcon() {
		// getEventFirer() is only reached once isEventFirer() is true. All four conditions must
		// hold for the icon to show.
		if (getItem().isEventFirer() && getItem().getEventFirer().hasEventActions() && GefResources.SHOW_EVENTS && !isViewerNotMain()) {
			//Si viene del MainEditor muestra icono Evento
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Devuelve si se debe mostar el icono de comentario para el item correspondiente.
	 * @return true si se debe mostrar el icono de comentario
	 */
	protected boolean shouldShowCommentIcon() {
		if (getItem().isCommentable() && getItem().getCommentable().hasComments() && GefResources.SHOW_COMMENTS && !isViewerNotMain()) {
			//Si viene del MainEditor muestra icono Comentario
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Devuelve si se debe mostar el icono de requermiento para el item correspondiente.
	 * @return true si se debe mostrar el icono de requerimeinto
	 */
	protected boolean shouldShowRequirementIcon() {
		// Requirements are read from the commentable side of the item, as comments are.
		if (getItem().isCommentable() && getItem().getCommentable().hasRequirements() && GefResources.SHOW_REQUIREMENTS && !isViewerNotMain()) {
			//Si viene del MainEditor muestra icono Requerimiento
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Crea los bordes para los componentes con el estilo correspondiente.
	 * Lados: 0 derecha, 1 abajo, 2 izquierda, 3 arriba.
	 * @param style el estilo
	 * @return el border
	 */
	protected SideLineBorder createBorder(BorderStyle style) {
		// Every side colour must be non-null, since each one is dereferenced for its RGB values.
		SideLineBorder border = new SideLineBorder();
		EVCColor colorRight = style.getRightColor();
		EVCColor colorDown = style.getBottomColor();
		EVCColor colorLeft = style.getLeftColor();
		EVCColor colorUp = style.getTopColor();
		border.setSideColor(0, 
				ResourceManager.getColor(colorRight.getRed(), colorRight.getGreen(), colorRight.getBlue()));
		border.setSideColor(1, 
				ResourceManager.getColor(colorDown.getRed(), colorDown.getGreen(), colorDown.getBlue()));
		border.setSideColor(2, 
				ResourceManager.getColor(colorLeft.getRed(), colorLeft.getGreen(), colorLeft.getBlue()));
		border.setSideColor(3, 
				ResourceManager.getColor(colorUp.getRed(), colorUp.getGreen(), colorUp.getBlue()));
		
		border.setSideStyle(0, style.getRightType());
		border.setSideStyle(1, style.getBottomType());
		border.setSideStyle(2, style.getLeftType());
		border.setSideStyle(3, style.getTopType());
		
		border.setSideWidth(0, (int) style.getRightWidth());
		border.setSideWidth(1, (int) style.getBottomWidth());
		border.setSideWidth(2, (int) style.getLeftWidth());
		border.setSideWidth(3, (int) style.getTopWidth());
		return border;
	}

	/**
	 * The figure is always obtained through getWidgetFigure(), which subclasses may narrow.
	 */
	@Override
	public IFigure getFigure() {
		return getWidgetFigure();
	}
	
	/**
	 * Crea el figure del widget.
	 * @return the figure
	 */
	@Override
	protected IFigure createFigure() {
		return createWidgetFigure();
	}
	
	/**
	 * Devuelve el figure a mostrar en el editor.
	 * @return Figure del componente
	 */
	protected abstract IconRenderable createWidgetFigure();

	/**
	 * The model is always read through getItem(), which casts it to IItem.
	 */
	@Override
	public Object getModel() {
		return getItem();
	}
}
