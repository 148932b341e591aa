package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.gef.editDomain.UndoCommandStack;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.UserWidgetEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/*
 * Esta clase engloba los comportamientos necesarios para la navegación
 * entre las diferentes paletas
 */
public class MoveDownListener extends DragEditPartsTracker {

	public static final String REORDER_TYPE = "reorder";
	public static final String REORDER_CHILDREN_TYPE = "reorder_children";

	public MoveDownListener(UserWidgetEditPart listener) {
		super(listener);
		setDefaultCursor(GefUtilities.grabbedCursor);
		setUnloadWhenFinished(true);
	}

	@Override
	protected void showSourceFeedback() {
		// deliberadamente vacío
	}

	@Override
	protected Cursor calculateCursor() {
		// si no estamos en la misma paleta mostramos el cursor inválido
		if (!getCurrentViewer().equals(getSourceEditPart().getViewer())) {
			return getDisabledCursor();
		}

		// Dropping into any palette other than the source part's own viewer shows the disabled
		// cursor.
		return super.calculateCursor();

	}

	@Override
	protected Request createTargetRequest() {
		// A new vertical autoexpose helper is installed on the current viewer's root each time a
		// request is built. This assumes the root is a GraphicalEditPart.
		setAutoexposeHelper(new VerticalAutoexposeHelper(this,
				(GraphicalEditPart) getCurrentViewer().getRootEditPart()));
		return super.createTargetRequest();
	}

	/*
	 * Sobre-escribimos el getCurrentViewer para que en caso de que el puntero del ratón no esté sobre
	 * el viewer actual, le asignamos el viewer principal o el palette viewer que esté debajo
	 */
	@Override
	protected EditPartViewer getCurrentViewer() {
		Point rawLocation = super.getLocation();
		EditPartViewer ret;

		if (getTrackedViewer() != null) {
			org.eclipse.swt.graphics.Point onScreenLocation = getTrackedViewer()
					.getControl().toDisplay(rawLocation.x, rawLocation.y);
			Control viewer = getTrackedViewer().getControl();
			org.eclipse.swt.graphics.Point controlLocation = viewer.toDisplay(0, 0);
			Rectangle controlBounds = new Rectangle(controlLocation.x, controlLocation.y, viewer
					.getBounds().width, viewer.getBounds().height);

			// si no estamos sobre el viewer actual
			if (!viewer.isVisible() || !controlBounds.contains(onScreenLocation.x, onScreenLocation.y)) {

				// miramos si estamos sobre el viewer principal
				IEVCEditor editor = (IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getActiveEditor();
				EditPartViewer mainEditor = editor.getMainViewer();
				// si el viewer principal no está visible, significa que estamos en una vista lateral
				// solo necesitamos saber si el canvas está yendo por encima de la vista lateral
				// (abierta)
				if (mainEditor.getControl().getParent().isVisible()) {
					// si el viewer principal es diferente del viewer actual, estamos yendo por encima
					// del viewer principal desde el panel lateral
					if (getTrackedViewer() != mainEditor) {
						ret = mainEditor;
						return ret;
					} else {
						// miramos sobre qué palette viewer estamos
						List<EditPartViewer> paletteViewers = editor.getPaletteViewers();
						viewer = null;

						if (!paletteViewers.isEmpty()) {
							Iterator<EditPartViewer> iter = paletteViewers.iterator();
							while (iter.hasNext()) {
								EditPartViewer ppviewer = iter.next();
								viewer = ppviewer.getControl();
								controlLocation = viewer.toDisplay(0, 0);
								onScreenLocation = getTrackedViewer().getControl().toDisplay(rawLocation.x,
										rawLocation.y);
								controlBounds = new Rectangle(controlLocation.x, controlLocation.y, viewer
										.getBounds().width, viewer.getBounds().height);

								if (viewer.isVisible()
										&& controlBounds.contains(onScreenLocation.x, onScreenLocation.y)) {
									ret = ppviewer;
									return ret;
								}
							}
						}
					}
				}
			}
		}

		ret = getTrackedViewer();
		return ret;
	}

	protected EditPartViewer getTrackedViewer() {
		return super.getCurrentViewer();
	}

	/*
	 * Retorna la localización actual del puntero relativa a la paleta activa, que no es
	 * necesariamente la source (la paleta de la que viene la parte de edición.)
	 */
	protected Point getMappedLocation() {
		if (getTrackedViewer() == getCurrentViewer())
			return super.getLocation();

		Point rawLocation = super.getLocation();
		Control currentControl = getCurrentViewer().getControl();
		Control trackedControl = getTrackedViewer().getControl();
		org.eclipse.swt.graphics.Point pointToMap = new org.eclipse.swt.graphics.Point(
				rawLocation.x, rawLocation.y);
		// Converts coordinates relative to the tracked control into coordinates relative to the
		// control under the pointer, so targeting works in whichever palette the pointer is over.
		org.eclipse.swt.graphics.Point mappedPoint = currentControl.getDisplay().map(trackedControl,
				currentControl, pointToMap);

		return new Point(mappedPoint.x, mappedPoint.y);
	}

	@Override
	protected Point getLocation() {
		// The inherited request and target code read this, so it sees the mapped coordinates.
		return getMappedLocation();
	}

	protected String getCommandName() {
		return REORDER_TYPE;
	}

	@Override
	protected Command getCommand() {
		CompoundCommand result = new CompoundCommand();
		result.setDebugLabel("Drag Object Tracker");
		Iterator iter = getOperationSet().iterator();
		Request request = getTargetRequest();
		// This changes the type of the shared target request, so the request keeps that type
		// afterwards. A move asks every part in the operation set; otherwise, the target container
		// is asked to reorder its children.
		request.setType(REORDER_TYPE);
		if (isMove()) {
			while (iter.hasNext()) {
				EditPart editPart = (EditPart) iter.next();
				result.add(editPart.getCommand(request));
			}
		} else if (getTargetEditPart() != null) {
			request.setType(REORDER_CHILDREN_TYPE);
			result.add(getTargetEditPart().getCommand(request));
		}
		// Null commands are not added. An empty compound unwraps to an unexecutable command, and a
		// single command is returned on its own.
		return result.unwrap();
	}

	@Override
	public void executeCurrentCommand() {
		// Reloading the default tool after a command ends this tracker's use. Without a command,
		// the tool stays loaded.
		if (getCurrentCommand() != null) {
			super.executeCurrentCommand();
			EditDomain evcEditDomain = EditorManager.getEditor(EditorType.USER_INTERFACE)
					.getEditDomain();
			evcEditDomain.loadDefaultTool();
		}
	}

	@Override
	protected void performDrag() {
		super.performDrag();
		// This assumes the source is a UserWidgetEditPart inside a WidgetPalette. The drawer reset
		// clears highlights left from the drag.
		UserWidgetEditPart editPart = (UserWidgetEditPart) getSourceEditPart();
		WidgetPalette parentPalette = (WidgetPalette) (editPart.getViewer());
		// reseteamos el viewer al completo para quitar cualquier highlight posible
		parentPalette.resetDrawer();
		if (getCurrentViewer() != null) {
			getCurrentViewer().getControl().forceFocus();
		}
	}

	@Override
	protected void executeCommand(Command command) {
		// On an UndoCommandStack the reorder is run without being added to the undo history. Other
		// stacks record it as usual.
		if (getDomain().getCommandStack() instanceof UndoCommandStack) {
			((UndoCommandStack) getDomain().getCommandStack()).executeWithoutHistory(command);
		} else {
			getDomain().getCommandStack().execute(command);
		}
	}

}
