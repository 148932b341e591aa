package com.synezo.evc.igu.gef.generalUtilities.EditParts;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpModel;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpEditPart;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.ScalableLayeredPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Hosts the editor model plus a stack of popups, one layer per child, and keeps only the topmost
 * child's figure enabled.
 */
public class PopUpStackEditPart extends AbstractModelEditPart {

	Screen screen = null;
	/**
	 * Push order: the last element is the topmost popup, and pushPopUp and popPopUp only touch
	 * that end.
	 */
	LinkedList<PopUpModel> popUps = new LinkedList<PopUpModel>();
	private LinkedList<PageActionListener> popUpListeners = new LinkedList<PageActionListener>();
	static double[] scales;
	Layer popUpLayer;

	/**
	 * The editor model is always child 0 and popups follow in push order, so the last child is
	 * always the topmost one.
	 */
	protected List getModelChildren() {
		List resultado = new Vector();
		resultado.add(EditorManager.getEditorModel());
		resultado.addAll(popUps);

		return resultado;
	}

	@Override
	protected void addChildVisual(EditPart editPart, int index) {
		// Each child gets its own new layer in the pane. Popups use absolute XY placement, and the
		// base model fills a transparent stacked layer beneath them.
		popUpLayer = new Layer();
		if (PopUpEditPart.class.isInstance(editPart)) {
			popUpLayer.setLayoutManager(new XYLayout());
		} else {
			popUpLayer.setLayoutManager(new StackLayout());
			popUpLayer.setOpaque(false);
		}
		getFigure().add(popUpLayer);
		IFigure child = ((GraphicalEditPart) editPart).getFigure();
		popUpLayer.add(child, -1);

	}

	@Override
	protected void removeChildVisual(EditPart childEditPart) {
		// The figure is removed through its actual parent, because popUpLayer only refers to the
		// most recently created layer.
		IFigure child = ((GraphicalEditPart) childEditPart).getFigure();
		IFigure parent = child.getParent();
		parent.remove(child);
	}

	/**
	 * Upon a structural change, the contents panel is refreshed with the new
	 * set of children
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		refreshChildren();
	}

	/**
	 * Creates the Figure to be used as this part's visuals: a scalable layered
	 * pane that receives one layer per child.
	 */
	@Override
	protected IFigure createFigure() {
		return new ScalableLayeredPane();
	}

	@Override
	protected void createEditPolicies() {
	}

	public Screen getScreen() {
		return screen;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
	}

	public static double[] getScales() {
		return scales;
	}

	public static void setScales(double[] scales) {
		PopUpStackEditPart.scales = scales;
	}

	/**
	 * Pushes a popup on the stack. Its canvas becomes the active one when it
	 * differs from the previous canvas (the current one if the stack was
	 * empty, otherwise the previous popup's canvas), and its page load event
	 * is fired.
	 * 
	 * @param popUp
	 *            the popup to push
	 * 
	 */
	public void pushPopUp(PopUpModel popUp) {
		PageActionListener l = new PageActionListener(this);
		popUps.add(popUp);
		EditorManager.getEditorModel().addPropertyChangeListener(l);
		popUpListeners.add(l);
		AbstractCanvas ac = null;
		// Every popup needs at least one canvas, since get(0) throws on an empty list. With a
		// single popup, ac comes from the editor model and must not be null.
		if (popUps.size() > 1)
			ac = popUps.get(popUps.size() - 2).getChildren().get(0);
		else
			ac = EditorManager.getEditorModel().getActiveCanvas();

		if (!ac.equals(popUp.getChildren().get(0)))
			EditorManager.getEditorModel().setActiveCanvas(popUp.getChildren().get(0));

		// Children are refreshed before the load event, so the popup's edit part and figure exist
		// when that event runs.
		refreshChildren();

		// run the popup's load event as if it were a screen
		EditorManager.getEditorModel().fireCanvasEvent(popUp.getChildren().get(0),
				EventType.ON_PAGE_LOAD);
	}

	/**
	 * Pops a popup out of the popup stack.
	 */
	public void popPopUp() {
		// The unload event fires while the popup is still on the stack. On an empty stack, getLast
		// throws NoSuchElementException.
		EditorManager.getEditorModel()
				.fireCanvasEvent(popUps.getLast().getChildren().get(0),
						EventType.ON_PAGE_UNLOAD);
		popUps.removeLast();
		if (!popUpListeners.isEmpty())
			EditorManager.getEditorModel().removePropertyChangeListener(popUpListeners.removeLast());
		refreshChildren();
	}

	/**
	 * Returns whether any popup is on the stack.
	 */
	public boolean hasPopUps() {
		return popUps.isEmpty() ? false : true;
	}

	/**
	 * Looks up the editpart parent hierarchy for the enclosing
	 * {@link PopUpStackEditPart}. When none is found, the traversed hierarchy
	 * is logged.
	 * 
	 * @return the first {@link PopUpStackEditPart} found in the parent hierarchy
	 */
	public static PopUpStackEditPart findPopUpStack(EditPart part) {
		// The walk stops at the first PopUpStackEditPart, at a part that is its own root, or at a
		// part without a root.
		EditPart tmp = part;

		// look in the hierarchy
		while (tmp.getRoot() != null && tmp.getRoot() != tmp
				&& !(tmp instanceof PopUpStackEditPart)) {
			tmp = tmp.getParent();
		}

		// When nothing is found, this log is the only report. The cast at the end then throws
		// ClassCastException for the part where the walk stopped.
		if (!(tmp instanceof PopUpStackEditPart)) {
			// The walk is repeated only to collect every visited part into a single log line.
			String logText = tmp.toString();
			tmp = part;
			while (tmp.getRoot() != null && tmp.getRoot() != tmp
					&& !(tmp instanceof PopUpStackEditPart)) {
				tmp = tmp.getParent();
				logText += " " + tmp.toString();
			}
			GefResources.LOGGER.error(logText);
		}

		return (PopUpStackEditPart) tmp;
	}

	/**
	 * Only the topmost child stays enabled
	 */
	@Override
	protected void addChild(EditPart editPart, int index) {
		super.addChild(editPart, index);
		updateFigureEnablement();
	}

	/**
	 * Will set the topmost child figure .setEnabled(true) and the rest
	 * disabled
	 */
	private void updateFigureEnablement() {
		// getModelChildren always includes the editor model, so after a refresh the list holds at
		// least one child and the last index is valid.
		for (int i = 0; i < getChildren().size() - 1; i++) {
			((GraphicalEditPart) getChildren().get(i)).getFigure().setEnabled(
					false);
		}
		((GraphicalEditPart) getChildren().get(getChildren().size() - 1))
				.getFigure().setEnabled(true);

	}

	/**
	 * Only the topmost child stays enabled
	 */
	@Override
	protected void removeChild(EditPart editPart) {
		super.removeChild(editPart);
		updateFigureEnablement();
	}

	static void refreshStack(PopUpStackEditPart currentPopUpStack) {
		// This is a static entry point for code that holds a stack reference but cannot call the
		// protected refresh.
		currentPopUpStack.refreshChildren();
	}

}
