/*
 * Builds and maintains one tool entry of the widget palette. createFigure picks the title, icon,
 * size and mouse listener from the tool's subtype and panel kind, and stores the result in the
 * inherited figure field. refreshVisuals later uses that figure to reset its grid constraint and
 * re-read the title and icon. propertyChange calls refreshVisuals for rename, image and view
 * events. getDragTracker and createEditPolicies decide how the entry can be dragged and selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.tools.ActivityScenariosDragEditPartsTracker;
import com.synezo.evc.igu.main.editor.widgets.figures.ItemFigure;
import com.synezo.evc.igu.main.editor.widgets.listeners.CreateToolListener;
import com.synezo.evc.igu.main.editor.widgets.listeners.EditPartToolListener;
import com.synezo.evc.igu.main.editor.widgets.listeners.OperationToolListener;
import com.synezo.evc.model.widgets.AbstractWidgetTool;
import com.synezo.evc.model.widgets.EPanelWidgets;
import com.synezo.evc.model.widgets.FunctionWidgetTool;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.senderror.client.ErrorReporter;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

/**
 * The Class WidgetToolEditPart. A tool edit part of the widget palette
 */
public class WidgetToolEditPart extends AbstractModelEditPart {

	/*****************************************************************************************************************************************
	 * - I N S T A N C E S
	 ****************************************************************************************************************************************/
	boolean activityScenario = false;

	/**
	 * Instantiates a new widget tool edit part.
	 * 
	 * @param model
	 *          the model
	 */
	public WidgetToolEditPart(Object model) {
		// The model is stored as given, but every later method casts it to WidgetTool, so any
		// other object fails with a ClassCastException.
		super();
		setModel(model);
	}

	/**
	 * Creates the figure.
	 * 
	 * @return the i figure
	 * 
	 */
	@Override
	public IFigure createFigure() {

		// The title starts as the panel's locale name and is replaced below for user and function
		// tools.
		EPanelWidgets widget = getWidgetTool().getPanel();

		String title = widget.getLocaleName();

		boolean firstInGroup;
		firstInGroup = false;
		// In a non-creatable group every tool is drawn as first in its group; only creatable
		// groups ask the tool whether it is first.
		if (getWidgetTool().getGroup().isCreatable()) {
			firstInGroup = getWidgetTool().isFirst();
		} else {
			firstInGroup = true;
		}
		WidgetTool tool = (WidgetTool) getModel();
		// Both checks run in turn, so if a model matched both, the function title would win
		// because it is assigned last.
		if (tool instanceof UserWidgetTool) { // si es una operación de usuario
			title = ((UserWidgetTool) tool).getName();
		}
		if (tool instanceof FunctionWidgetTool) { // si es una función
			title = ((FunctionWidgetTool) tool).getTitle();
		}

		Image icon = widget.getIcon();
		// The tool's own icon replaces the panel icon, and any failure is rethrown unchecked, so
		// figure creation aborts instead of falling back to the panel icon.
		if (tool instanceof AbstractWidgetTool) {
			try {
				icon = ((AbstractWidgetTool) tool).getIcon();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		// The flag is only ever set to true here; once set, it stays true for this part.
		if (getWidgetTool().getPanel().equals(EPanelWidgets.EXECUTION_UNIT)
				|| getWidgetTool().getPanel().equals(EPanelWidgets.DECISION)
				|| getWidgetTool().getPanel().equals(EPanelWidgets.SCREEN)) {
			activityScenario = true;
		}

		boolean showInfo = true;
		if (tool instanceof FunctionWidgetTool) { // si es una función
			showInfo = false;
		}

		String info;
		int heightToShow;
		int widthToShow;

		// Info text equals the title. The base size is 30 high and 45 wide, 55 wide with large
		// icons, and 35 high for user and function tools: a user tool with large icons gets 55 by
		// 35.
		info = title;
		heightToShow = 30;
		widthToShow = 45;

		if (GefResources.largeIcons) {
			widthToShow = 55;
		}

		if (tool instanceof UserWidgetTool || tool instanceof FunctionWidgetTool) {
			heightToShow = 35;
		}
		figure = new ItemFigure(title, icon, info, firstInGroup, showInfo,
				heightToShow, widthToShow);

		// Listener choice: the three scenario panels get EditPartToolListener whatever the tool
		// subtype, function tools get none, user tools get OperationToolListener with their item,
		// creation-type panels get CreateToolListener, and the rest get OperationToolListener with
		// the panel's hasDialog flag.
		if (activityScenario) {
			MouseListener doubleClickTracker = new EditPartToolListener(widget.getOperation(), this);
			((ItemFigure) figure).addMouseListener(doubleClickTracker);
		} else {

			if (tool instanceof FunctionWidgetTool) { // las funciones no llevan listener

			} else if (tool instanceof UserWidgetTool) { // si es una operación de
			                                             // usuario
				MouseListener doubleClickTracker = new OperationToolListener(
						widget.getOperation(), ((UserWidgetTool) tool).getItem(), this);
				((ItemFigure) figure).addMouseListener(doubleClickTracker);
			} else {
				if (widget.getCreationType()) {
					MouseListener actionR = new CreateToolListener(widget.getOperation(),
							this);
					((ItemFigure) figure).addMouseListener(actionR);
				} else {
					MouseListener doubleClickTracker = new OperationToolListener(widget
							.getOperation(), ((WidgetTool) getModel()).getPanel()
							.hasDialog());
					((ItemFigure) figure).addMouseListener(doubleClickTracker);
				}
			}
		}

		return figure;
	}

	/**
	 * Gets the widget tool.
	 * 
	 * @return the widget tool
	 */
	private WidgetTool getWidgetTool() {
		return ((WidgetTool) getModel());
	}

	/**
	 * Property change.
	 * 
	 * @param evt
	 *          the evt
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// All three names lead to the same refresh after the superclass handles the event; other
		// names reach only the superclass.
		if (evt.getPropertyName().equals("p_view_changed")) { //$NON-NLS-1$
			refreshVisuals();
		} else if (evt.getPropertyName().equals("p_widget_edit_image")) { //$NON-NLS-1$
			refreshVisuals();
		} else if (evt.getPropertyName().equals("p_widget_rename")) { //$NON-NLS-1$
			refreshVisuals();
		}
	}

	/**
	 * Refresh visuals.
	 */
	@Override
	public void refreshVisuals() {
		// figure.getParent() must already be set, so this runs only after the figure is in its
		// container. Function tools are pinned to the bottom and grab vertical space. Other tools
		// get a width hint of 45 or 55, matching createFigure, and a height hint from the figure's
		// preferred height.
		if (getModel() instanceof FunctionWidgetTool) {
			figure.getParent().setConstraint(figure, new GridData(GridData.BEGINNING,
					GridData.END, false, true));
		} else {
			GridData gd = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
			gd.widthHint = 45;
			if (GefResources.largeIcons) {
				gd.widthHint = 55;
			}
			gd.heightHint = ((ItemFigure) figure).getPreferredHeight();
			figure.getParent().setConstraint(figure, gd);
		}

		WidgetTool model = (WidgetTool) getModel();
		// Title and icon are re-read from the model so that renames and image edits show. Here an
		// icon failure is reported through ErrorReporter instead of being rethrown as in
		// createFigure.
		if (model instanceof AbstractWidgetTool) {
			AbstractWidgetTool mWidgetTool = (AbstractWidgetTool) model;
			((ItemFigure) figure).setTitle(mWidgetTool.getName());
			try {
				((ItemFigure) figure).setImage(mWidgetTool.getIcon());
			} catch (Exception e) {
				ErrorReporter.reportFatalError(e);
			}

			if (model instanceof UserWidgetTool || model instanceof FunctionWidgetTool) {
				// This cast needs a WidgetPaletteViewer. In view mode 0 the bottom-anchored
				// constraint is applied and the figure is expanded; any other mode collapses it.
				if (((WidgetPaletteViewer) getViewer()).getViewMode() == 0) {
					figure.getParent().setConstraint(figure,
							new GridData(GridData.BEGINNING, GridData.END, false, true));
					((ItemFigure) figure).setExpanded(true);
				} else {
					((ItemFigure) figure).setExpanded(false);
				}
			}
		} else if (model instanceof WidgetTool) {
			// Plain tools only take the panel's locale name; the icon is left as set in
			// createFigure.
			EPanelWidgets widget = ((WidgetTool) getModel()).getPanel();
			((ItemFigure) figure).setTitle(widget.getLocaleName());
		}
	}

	/**
	 * hasDialog is tested before the scenario panels, so a scenario panel with a dialog gets no
	 * tracker at all; function tools always get ExpressionDragTracker.
	 */
	@Override
	public DragTracker getDragTracker(Request req) {
		if (getWidgetTool() instanceof FunctionWidgetTool) { // si es una
			                                                   // función
			return new ExpressionDragTracker(this);
		} else {
			if (((WidgetTool) getModel()).getPanel().hasDialog()) {
				return null;

			} else if (getWidgetTool().getPanel().equals(EPanelWidgets.EXECUTION_UNIT)
			    || getWidgetTool().getPanel().equals(EPanelWidgets.DECISION)
			    || getWidgetTool().getPanel().equals(EPanelWidgets.SCREEN)) {
				return new ActivityScenariosDragEditPartsTracker(this);
			} else {
				return super.getDragTracker(req);
			}
		}
	}

	/**
	 * Creates the edit policies.
	 */
	@Override
	protected void createEditPolicies() {
		// The policies are installed after the superclass's, so these two roles replace anything
		// it put under the same keys.
		super.createEditPolicies();
		installEditPolicy("Selection Feedback", new NoSelectionPolicy(this)); //$NON-NLS-1$ 

		installEditPolicy("ComponentEditPolicy", new NavigationEditPolicy()); //$NON-NLS-1$
	}
}
