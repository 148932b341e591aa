/*
 * Builds a palette toolbar that has only a right-hand side: a LookInfoPanel and up and down push
 * buttons for reordering, where createOrderCommand turns the selected item into a bring-forward or
 * send-backward command. The constructor registers a SelectionEnablerListener on the given viewer,
 * and dispose removes it. excludeNonItems and allSelectionAllowed filter and check a selection.
 * The package-level static methods at the end expose these private helpers, the buttons, the panel
 * and the viewer to other classes in this package.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.LookInfoPanel;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.OrderBringForwardOperation;
import com.synezo.evc.operations.actions.OrderSendBackwardOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ActionToolbarCompo extends PaletteToolbarBase {

	private static final String UP = "up";
	private static final String DOWN = "down";

	private ToolItem upItem;
	private ToolItem downItem;

	private EditPartViewer viewer;
	private LookInfoPanel toolbar;

	private ISelectionChangedListener selectionListener;

	/**
	 * allSelectionAllowed compares these by exact class, so a subclass of one of these types is
	 * not excluded by this list.
	 */
	private final Class[] excludedTypes = new Class[] { Screen.class,
			Template.class, CustomComponent.class, Cell.class, Tab.class,
			Row.class, RowCell.class, ScenarioProjectModel.class };

	public ActionToolbarCompo(PComposite parent, EVCProjectModel projectModel,
			EditPartViewer viewer) {
		super(parent, projectModel);
		this.viewer = viewer;

		// The listener is kept in a field because dispose must pass the same instance to
		// removeSelectionChangedListener.
		selectionListener = new SelectionEnablerListener(this);

		viewer.addSelectionChangedListener(selectionListener);
	}

	/**
	 * Returns the result of excludeGroupParents minus every part whose model is a TableLine or is
	 * not a GraphicalLook. The loop walks the original selection and removes from the filtered
	 * list, so the list being iterated is never modified.
	 */
	private List excludeNonItems(List<EditPart> selection) {
		List<EditPart> nonItems = new ArrayList<EditPart>();

		List<EditPart> filteredSelection = EditPartGroupUtils
				.excludeGroupParents(selection);

		for (EditPart ep : selection) {

			// Only graphical looks that are not table lines are kept
			if ((ep.getModel() instanceof TableLine)
					|| !(ep.getModel() instanceof GraphicalLook)) {
				filteredSelection.remove(ep);
			}
		}

		return filteredSelection;
	}

	@Override
	protected boolean hasLeftToolbar() {
		return false;
	}

	@Override
	protected void populateToolbarCompo(PComposite parent) {
		// Created before super.populateToolbarCompo, so the panel is added to the parent ahead of
		// anything the superclass creates. It fills horizontally, grabs spare space and sits at
		// the bottom of its cell.
		toolbar = new LookInfoPanel(parent);
		toolbar.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));

		super.populateToolbarCompo(parent);
	}

	@Override
	protected void populateLeftToolbar(ToolBar toolBar) {
		// Left toolbar is just not created
	}

	@Override
	protected void populateRightToolbar(ToolBar toolBar) {
		upItem = new ToolItem(toolBar, SWT.PUSH);
		// Both buttons start disabled, and nothing in this class enables them. Enabling is left to
		// code that reaches them through getUpItem and getDownItem.
		upItem.setEnabled(false);
		upItem.setToolTipText(Messages2.getMessage("ActionToolCompo.2"));

		FigureStyleUtil.setToolItemImages(upItem, ThemeResources.palettesDir,
				"arrowup_icon");
		upItem.addSelectionListener(new UpButtonListener(this));

		downItem = new ToolItem(toolBar, SWT.PUSH);
		downItem.setEnabled(false);
		downItem.setToolTipText(Messages2.getMessage("ActionToolCompo.3"));

		FigureStyleUtil.setToolItemImages(downItem, ThemeResources.palettesDir,
				"arrowdown_icon");
		downItem.addSelectionListener(new DownButtonListener(this));
	}

	private EditPartViewer getViewer() {
		return viewer;
	}

	/**
	 * Returns false as soon as any part's model, or the item wrapped by an ItemGroup model, has
	 * exactly one of the excludedTypes classes. An empty list returns true.
	 */
	private boolean allSelectionAllowed(List<EditPart> filteredSelection) {
		for (EditPart selected : filteredSelection) {
			for (Class exc : excludedTypes) {
				if (selected.getModel().getClass().equals(exc)) {
					return false;
				} else if ((selected.getModel() instanceof ItemGroup)
						&& (((ItemGroup) selected.getModel()).getItem()
								.getClass().equals(exc))) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public void dispose() {
		// The listener is removed before viewer is nulled because the removal needs the viewer.
		// After this, getViewer and getViewerOf return null.
		viewer.removeSelectionChangedListener(selectionListener);
		viewer = null;

		super.dispose();
	}

	private Command createOrderCommand(String direction) {

		Operation operation = null;

		// Only the first selected part is used. An empty selection makes get(0) throw, so callers
		// need a non-empty selection. A model that is not an IItem yields null instead of a
		// command.
		EditPart ep = (EditPart) viewer.getSelectedEditParts().get(0);
		AbstractModel model = (AbstractModel) ep.getModel();

		if (model instanceof IItem) {

			// Any direction other than UP, not only DOWN, sends the model backward.
			if (direction.equals(UP)) {

				operation = new OrderBringForwardOperation(model);

			} else {

				operation = new OrderSendBackwardOperation(model);
			}

		} else {
			return null;
		}

		return new FilledOperationCommand(operation, new ArrayList<>());
	}

	/**
	 * These package-level statics forward to private members, so other classes in this package can
	 * use them without the members becoming visible outside it.
	 */
	static EditPartViewer getViewerOf(ActionToolbarCompo compo) {
		return compo.getViewer();
	}

	static boolean isAllowed(ActionToolbarCompo compo, List filteredSelection) {
		return compo.allSelectionAllowed(filteredSelection);
	}

	static ToolItem getUpItem(ActionToolbarCompo compo) {
		return compo.upItem;
	}

	static ToolItem getDownItem(ActionToolbarCompo compo) {
		return compo.downItem;
	}

	static List filterSelection(ActionToolbarCompo compo, List selection) {
		return compo.excludeNonItems(selection);
	}

	static LookInfoPanel getToolbar(ActionToolbarCompo compo) {
		return compo.toolbar;
	}

	static Command createOrderCommandFor(ActionToolbarCompo compo, String order) {
		return compo.createOrderCommand(order);
	}

}
