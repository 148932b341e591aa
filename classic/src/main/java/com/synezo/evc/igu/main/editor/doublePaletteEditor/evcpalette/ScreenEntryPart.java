/*
 * Palette entry for a screen canvas. Its model is a ScreenToolEntry wrapping a ScreenAction, and
 * from that screen it picks a status icon, a drop policy for associations and a navigation drag
 * tracker, and it adds a localized tooltip. Two screen-specific property events are handled here,
 * and every other event goes to the canvas entry superclass.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Image;

/**
 * Palette entry part for screens.
 */
public class ScreenEntryPart extends CanvasPaletteEntryPart implements ModelEditPart {

	protected ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	final static public Image starIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "file_star_icon_normal.png"));
	final static public Image unlinkedIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "unlinked_icon_normal.png"));
	final static public Image linkedIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "linked_icon_normal.png"));

	public ScreenEntryPart(EditPart editpart, PaletteEntry entry) {
		super(editpart, entry);
	}

	@Override
	public AbstractCanvas getModelCanvas() {
		// The model must be a ScreenToolEntry that wraps an AbstractCanvas.
		ScreenToolEntry model = (ScreenToolEntry)getModel();
		return (AbstractCanvas)model.getModel();
	}
	
	@Override
	protected Image getIconImage() {
		// The home-screen check comes first, so a home screen shows the star even when it is also
		// accessible; other screens show the linked icon if accessible and the unlinked icon if
		// not.
		if (((ScreenAction) getModelCanvas()).isHomeScreen()) {
			return starIcon;
		} else if (((ScreenAction) getModelCanvas()).isAccessible()) {
			return linkedIcon;
		}
		return unlinkedIcon;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("p_screen_initial")) {
			refresh();
		} else if (event.getPropertyName().equals("p_select_event_graph_aware")) {
			if (getRoot().getViewer().getContextMenu() == null) {
				getViewer().select(this);
			}
		} else {
			// Only unmatched events reach the superclass, so the two events above skip its
			// handling.
			super.propertyChange(event);
		}
	}

	@Override
	public IFigure createFigure() {
		figure = super.createFigure();
		// Replaces the empty image tooltip set by the superclass with a localized text label,
		// padded by 1 pixel vertically and 2 horizontally.
		figure.setToolTip(new Label(mainWindowBundle.getString("screenEntryToolTip")));
		figure.getToolTip().setBorder(new MarginBorder(1, 2, 1, 2));
		return figure;
	}

	@Override
	public void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(getModelCanvas()));
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		// Dragging uses an ItemGroupNavigationTool, with this part passed as both of its
		// arguments.
		return new ItemGroupNavigationTool(this, this);
	}
}
