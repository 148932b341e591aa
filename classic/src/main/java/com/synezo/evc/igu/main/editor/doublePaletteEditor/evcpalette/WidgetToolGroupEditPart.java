/*
 * Draws one group of palette tools as a collapsible section. The section stacks a header label
 * (with rename and delete icons for user groups), a bordered spacer and a panel holding the tool
 * figures. The model is a WidgetToolGroupNode, and getToolGroup unwraps the group from it. The
 * expanded flag drives both the label icon and getModelChildren, which returns the group's tools
 * filtered by the drawer's filter text. Non-creatable groups place tools in a grid whose column
 * count refreshVisuals recomputes from the available width. Creatable groups split tools into two
 * columns, filled by addChildVisual. Property events choose between a full refresh, a child
 * refresh or a visual refresh.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.form.borders.SideLineBorder;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationMoveTool;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteSettings;
import com.synezo.evc.model.widgets.UserWidgetToolGroup;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Image;

/**
 * The figure fields are filled by createFigure. firstColumn and secondColumn exist only for
 * creatable groups, and headerPanel and labelData only for user groups, so later methods guard
 * their use with the same tests.
 */
public class WidgetToolGroupEditPart extends TreeNodeEditPart {

	/** The root figure. */
	private IFigure rootFigure;

	/** The children panel. */
	private IFigure childrenPanel;

	/** The first column. */
	private IFigure firstColumn;

	/** The second column. */
	private IFigure secondColumn;

	/** The spacer. */
	private IFigure spacer;

	/** The header panel. */
	private IFigure headerPanel;

	/** The expanded. */
	private boolean expanded = true;

	/** The label data. */
	private GridData labelData;

	/** The plus image. */
	public static final Image plusImage = ResourceManager.a(EVCPlugin
	    .getImageDescriptor("icons" + File.separator //$NON-NLS-1$
	        + "EvcPalette icons" + File.separator //$NON-NLS-1$
	        + "palette_plus.gif")); //$NON-NLS-1$

	/** The minus image. */
	public static final Image minusImage = ResourceManager
	    .a(EVCPlugin.getImageDescriptor("icons" + File.separator //$NON-NLS-1$
	        + "EvcPalette icons" + File.separator //$NON-NLS-1$
	        + "palette_minus.gif")); //$NON-NLS-1$

	/** The doc image. */
	public static final Image docImage = ResourceManager
	    .a(EVCPlugin.getImageDescriptor("icons" + File.separator //$NON-NLS-1$
	        + "EvcPalette icons" + File.separator //$NON-NLS-1$
	        + "doc_co.gif")); //$NON-NLS-1$

	/** The close image. */
	public static final Image closeImage = ResourceManager
	    .a(EVCPlugin.getImageDescriptor("icons" + File.separator //$NON-NLS-1$
	        + "EvcPalette icons" + File.separator + "close.gif")); //$NON-NLS-1$ //$NON-NLS-2$

	/*****************************************************************************************************************************************
	 * - I N S T A N C E S
	 ****************************************************************************************************************************************/

	/**
	 * Instantiates a new widget tool group edit part.
	 * 
	 * @param model
	 *          the model
	 */
	public WidgetToolGroupEditPart(PaletteEntry model) {
		// The model is typed as PaletteEntry but getToolGroup casts it to WidgetToolGroupNode, so
		// only that type works.
		super(model);
	}

	/**
	 * Creates the figure.
	 * 
	 * @return the i figure
	 * 
	 */
	@Override
	public IFigure createFigure() {

		// The root is a single-column grid with no spacing and no horizontal margin, so header,
		// spacer and children stack vertically in the order they are added below.
		rootFigure = new PaletteNameFigure(this);
		childrenPanel = new Panel();

		GridLayout rootPanelLayout = new GridLayout(1, false);
		rootPanelLayout.horizontalSpacing = 0;
		rootPanelLayout.verticalSpacing = 0;
		rootPanelLayout.marginWidth = 0;

		rootFigure.setLayoutManager(rootPanelLayout);

		// One column in view mode 0 of a WidgetPaletteViewer; otherwise the group's order gives
		// the column count. refreshVisuals may later replace that count for library groups.
		if (!getToolGroup().isCreatable()) {
			GridLayout gridLayout = null;
			if (getViewer() instanceof WidgetPaletteViewer
			    && ((WidgetPaletteViewer) getViewer()).getViewMode() == 0) {
				gridLayout = new GridLayout(1, false);
			} else {
				gridLayout = new GridLayout(getToolGroup().getOrder(), false);
				if (getViewer() instanceof WidgetPaletteViewer
				    && !(getViewer() instanceof FunctionsPaletteViewer)) {
					gridLayout.verticalSpacing = 9;
				}
			}
			childrenPanel.setLayoutManager(gridLayout);
		} else {
			// Creatable groups use a two-column grid. The left column is a one-column grid and the
			// right a vertical flow.
			GridLayout gridLayout = null;
			gridLayout = new GridLayout(2, false);
			gridLayout.marginHeight = 2;
			gridLayout.marginWidth = 0;
			childrenPanel.setLayoutManager(gridLayout);
			// Obtenemos ambas columnas
			firstColumn = new Panel();
			GridLayout gridLayout1 = new GridLayout(1, false);
			gridLayout1.marginHeight = 0;
			gridLayout1.marginWidth = 0;
			firstColumn.setLayoutManager(gridLayout1);
			secondColumn = new Panel();
			FlowLayout flowLayout1 = new FlowLayout(false);
			secondColumn.setLayoutManager(flowLayout1);
			childrenPanel.add(firstColumn);
			childrenPanel.add(secondColumn);
		}

		GridLayout spacerLayout = new GridLayout(1, false);
		spacer = new Panel();
		spacer.setLayoutManager(spacerLayout);
		// The spacer is sized 0 by 10 and carries a border on a single side.
		spacer.setSize(new Dimension(0, 10));
		// only the side with index 3 is drawn
		SideLineBorder sideBorder = new SideLineBorder();
		sideBorder.setSideColor(3, GefResources.GRAY_92);
		sideBorder.setSideStyle(0, 0);
		sideBorder.setSideStyle(1, 0);
		sideBorder.setSideStyle(2, 0);
		sideBorder.setSideStyle(3, 2);
		sideBorder.setSideWidth(0, 0);
		sideBorder.setSideWidth(1, 0);
		sideBorder.setSideWidth(2, 0);
		sideBorder.setSideWidth(3, 1);
		spacer.setBorder(sideBorder);

		// label is an inherited field created only here; refreshVisuals and setCollapsed use it,
		// so both need createFigure to have run first.
		label = new Label(getToolGroup().getName());

		/*
		 * comprueba si es un tipo de widget de sistema, y de ser así revisa las
		 * settings para comprobar si están expandidos o no
		 */
		if (getToolGroup().getKey().equals(WidgetLibrary.SYSTEM_KEY)) {
			// Only the system group reads its saved expanded state; other groups keep the field's
			// initial value of true.
			expanded = PaletteSettings.isWidgetGroupExpanded(getToolGroup().getKey());
		}

		if (expanded) {
			label.setIcon(minusImage);
		} else {
			label.setIcon(plusImage);
		}
		label.setForegroundColor(GefResources.GRAY_92);
		label.addMouseListener(new GroupToggleListener(this));

		// User groups put the label, the rename icon and the delete icon in a three-column header.
		// labelData is kept so refreshVisuals can change the label's width hint later.
		if (getToolGroup() instanceof UserWidgetToolGroup) {

			// figure que contiene los iconos y el label del grupo de usuario
			headerPanel = new Figure();
			GridLayout gd = new GridLayout(3, false);
			gd.verticalSpacing = 0;
			gd.marginHeight = 0;
			gd.marginWidth = 0;
			GridData buttonData = new GridData(GridData.CENTER, GridData.CENTER, false, false);

			headerPanel.setLayoutManager(gd);

			ImageFigure docImageFigure = new EditIconFigure(this, docImage);
			docImageFigure.setCursor(SharedCursors.HAND);
			docImageFigure.setToolTip(new Label(
			    Messages2.getMessage("WidgetToolGroupEditPart.0")));
			MouseListener renameListener = new RenameGroupListener(this);
			docImageFigure.addMouseListener(renameListener);

			ImageFigure closeImageFigure = new DeleteIconFigure(this, closeImage);
			closeImageFigure.setCursor(SharedCursors.HAND);
			closeImageFigure.setToolTip(new Label(
			    Messages2.getMessage("WidgetToolGroupEditPart.1")));
			MouseListener deleteListener = new RemoveGroupListener(this);
			closeImageFigure.addMouseListener(deleteListener);

			headerPanel.add(label);
			headerPanel.add(docImageFigure);
			headerPanel.add(closeImageFigure);

			labelData = new GridData(GridData.BEGINNING, GridData.FILL, false, false);

			headerPanel.setConstraint(label, labelData);
			headerPanel.setConstraint(docImageFigure, buttonData);
			headerPanel.setConstraint(closeImageFigure, buttonData);

			rootFigure.add(headerPanel);
		} else {
			rootFigure.add(label);
		}

		// Spacer and children panel both fill and grab space in the root grid.
		rootFigure.add(spacer);
		rootFigure.add(childrenPanel);

		rootFigure.setConstraint(childrenPanel, new GridData(GridData.FILL, GridData.FILL,
		    true, true));
		rootFigure
		    .setConstraint(spacer, new GridData(GridData.FILL, GridData.FILL, true, true));

		// Both columns fill and grab space, so they share the two-column grid's width.
		if (getToolGroup().isCreatable()) {
			childrenPanel.setConstraint(firstColumn, new GridData(GridData.FILL, GridData.FILL,
			    true, true));
			childrenPanel.setConstraint(secondColumn, new GridData(GridData.FILL,
			    GridData.FILL, true, true));
		}

		return rootFigure;
	}

	/**
	 * Gets the tool group.
	 * 
	 * @return the tool group
	 */
	WidgetToolGroup getToolGroup() {
		// The node's package-private group field is the actual model.
		WidgetToolGroupNode nodo = (WidgetToolGroupNode) getModel();
		return nodo.group;
	}

	/**
	 * Gets the model children.
	 * 
	 * @return the model children
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getModelChildren() {
		// A collapsed group, or one shown outside a WidgetPaletteViewer, returns an empty list, so
		// refreshChildren removes every tool part; expanding it rebuilds them from the filtered
		// list.
		if (expanded && getViewer() instanceof WidgetPaletteViewer) {
			return getToolGroup().findTools(
			    ((WidgetPaletteViewer) getViewer()).getDrawer().getFilterText());
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * Removes the child visual.
	 * 
	 * @param child
	 *          the child
	 */
	@Override
	protected void removeChildVisual(EditPart child) {
		// Removal mirrors addChildVisual: a creatable group searches the first column and
		// otherwise assumes the second.
		IFigure childFigure = ((GraphicalEditPart) child).getFigure();
		if (!getToolGroup().isCreatable()) {
			childrenPanel.remove(childFigure);
		} else {
			if (firstColumn.getChildren().contains(childFigure)) { // si está en la
			                                                       // primera columna
				firstColumn.remove(childFigure);
			} else {
				secondColumn.remove(childFigure);
			}
		}
	}

	/**
	 * Adds the child visual.
	 * 
	 * @param child
	 *          the child
	 * @param index
	 *          the index
	 */
	@Override
	protected void addChildVisual(EditPart child, int index) {
		// For creatable groups the index is ignored: the first tool fills the empty left column
		// and all later ones go to the right. With tools A, B and C, A goes left and B and C go
		// right.
		IFigure childFigure = ((GraphicalEditPart) child).getFigure();
		if (!getToolGroup().isCreatable()) {
			childrenPanel.add(childFigure, index);
		} else {
			if (firstColumn.getChildren().isEmpty()) { // está libre, lo añadimos a la
			                                           // primera
				firstColumn.add(childFigure);
			} else {
				secondColumn.add(childFigure);
			}
		}
	}

	/**
	 * Property change.
	 * 
	 * @param evt
	 *          the evt
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// View changes are forwarded to each child before the group's own refreshVisuals, so child
		// constraints update before the column count is recomputed. The cast assumes every child
		// is an AbstractModelEditPart.
		super.propertyChange(evt);
		if (evt.getPropertyName().equals("p_refresh_layout")) { //$NON-NLS-1$
			refresh();
		} else if (evt.getPropertyName().equals("p_widget_create")) { //$NON-NLS-1$
			refreshChildren();
		} else if (evt.getPropertyName().equals("p_widget_delete")) { //$NON-NLS-1$
			refreshChildren();
		} else if (evt.getPropertyName().equals("p_view_changed")) { //$NON-NLS-1$
			for (AbstractModelEditPart abstractModelEditPart : (List<AbstractModelEditPart>) getChildren()) {
				abstractModelEditPart.propertyChange(evt);
			}
			refreshVisuals();
		} else if (evt.getPropertyName().equals("p_filter_text_changed")) { //$NON-NLS-1$
			refreshChildren();
		}

	}

	/**
	 * Refresh visuals.
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();

		// The colour is reset to plain gray here, not the GRAY_92 set in createFigure.
		label.setForegroundColor(ColorConstants.gray);
		label.setText(getToolGroup().getName());

		if (getToolGroup() instanceof UserWidgetToolGroup) {

			// The label's width hint is capped at the control width minus a margin. With a
			// 200-pixel control and no scrollbar the margin is 35: a 180-pixel name gets 165, and
			// a 100-pixel name gets 120.
			int width = FigureUtilities.getTextWidth(getToolGroup().getName(),
			    label.getFont());
			// When the root viewport's vertical range exceeds the control height, a scrollbar is
			// assumed and its 15 pixels are reserved as well. These casts require an
			// EvcPaletteViewer.
			int vScrollPanelSize = ((Viewport) ((GraphicalEditPart) ((EvcPaletteViewer) getViewer())
			    .getRootEditPart()).getFigure()).getVerticalRangeModel().getMaximum();
			int vScrollBarSize = 15;
			int excedent = 35;
			// When the root viewport's vertical range exceeds the control height, 15 more pixels
			// are taken off the width for a scrollbar.
			if (vScrollPanelSize > ((EvcPaletteViewer) getViewer()).getControl()
			    .getBounds().height) {
				excedent += vScrollBarSize;
			}

			// si el ancho del nombre de grupo es mayor que el ancho de la tabla, se
			// ajusta el ancho
			if (width > ((EvcPaletteViewer) getViewer()).getControl().getBounds().width
			    - excedent) {
				labelData.widthHint = ((EvcPaletteViewer) getViewer()).getControl()
				    .getBounds().width - excedent;
			} else {
				labelData.widthHint = width + 20;
			}

			headerPanel.setConstraint(label, labelData);

			label.setToolTip(new Label(getToolGroup().getName() + " ")); //$NON-NLS-1$

			// Spacing is only adjusted for WidgetPaletteViewer; FunctionsPaletteViewer keeps the
			// layout's current values outside view mode 0.
			if (getViewer() instanceof WidgetPaletteViewer
			    && ((WidgetPaletteViewer) getViewer()).getViewMode() == 0) {
				((GridLayout) childrenPanel.getLayoutManager()).horizontalSpacing = 15;
				((GridLayout) childrenPanel.getLayoutManager()).verticalSpacing = 5;
				((GridLayout) childrenPanel.getLayoutManager()).marginWidth = 5;
			} else if (getViewer() instanceof WidgetPaletteViewer
			    && !(getViewer() instanceof FunctionsPaletteViewer)) {
				((GridLayout) childrenPanel.getLayoutManager()).horizontalSpacing = 15;
				((GridLayout) childrenPanel.getLayoutManager()).verticalSpacing = 9;
				((GridLayout) childrenPanel.getLayoutManager()).marginWidth = 15;

			}
		}

		// Only the system, user and function library groups get their column count recomputed.
		if (getToolGroup().getKey().equals(WidgetLibrary.SYSTEM_KEY)
		    || getToolGroup().getKey().equals(WidgetLibrary.USER_KEY)
		    || getToolGroup().getKey().equals(WidgetLibrary.FUNCTION_KEY)) {

			int numberPerRow = getToolGroup().getOrder();
			int width_ = 30;

			// Columns are floor((parent width − 30) / tool width). A 230-pixel parent fits 200 /
			// 47 = 4 tools, and a 40-pixel parent gives 0, raised to 1. While the parent width is
			// 0, the group's order is kept.
			if (getViewer().getControl().getParent().getBounds().width > 0) {
				int componentWidth = 47;
				if (getToolGroup() instanceof UserWidgetToolGroup) {
					componentWidth = 55;
				}
				int panelWidth = getViewer().getControl().getParent().getBounds().width
				    - width_;
				numberPerRow = (int) (Math.floor(panelWidth / componentWidth));
				if (numberPerRow < 1) {
					numberPerRow = 1;
				}
			}

			// Only view mode 1 applies the computed count; the scenario palette centres the tools,
			// and others align them to the start. Any other mode forces a single column and leaves
			// numberPerRow unused.
			if (getViewer() instanceof WidgetPaletteViewer
			    && ((WidgetPaletteViewer) getViewer()).getViewMode() == 1) {
				if (((WidgetPaletteViewer) getViewer()).paletteType == WidgetGroup.SCENARIO_WIDGETS) {
					rootFigure.setConstraint(childrenPanel, new GridData(GridData.CENTER,
					    GridData.BEGINNING, true, false));
				} else {
					rootFigure.setConstraint(childrenPanel, new GridData(GridData.BEGINNING,
					    GridData.FILL, false, true));
				}

				((GridLayout) childrenPanel.getLayoutManager()).numColumns = numberPerRow;
				childrenPanel.revalidate();

			} else {
				rootFigure.setConstraint(childrenPanel, new GridData(32,
				    GridData.FILL, false, true));
				((GridLayout) childrenPanel.getLayoutManager()).numColumns = 1;
			}

		}

	}

	/**
	 * Rebuilds the tool parts the group shows (the list getModelChildren gives for the expanded
	 * state).
	 */
	void refreshChildList() {
		// Exposes refreshChildren at package level.
		refreshChildren();
	}

	/**
	 * Sets the collapsed.
	 * 
	 * @param collapsed
	 *          the new collapsed
	 */
	public void setCollapsed(boolean collapsed) {
		// Updates the flag before refreshChildren, because getModelChildren reads it to decide
		// between the filtered tools and an empty list.
		expanded = !collapsed;
		if (expanded) {
			label.setIcon(minusImage);
		} else {
			label.setIcon(plusImage);
		}

		refreshChildren();
	}

	/**
	 * Gets the opened model children.
	 * 
	 * @return the opened model children
	 * 
	 */
	@Override
	protected List getOpenedModelChildren() {
		// The opened children are the same list, so they are empty while the group is collapsed.
		return getModelChildren();
	}

	/**
	 * Gets the content pane.
	 * 
	 * @return the content pane
	 */
	@Override
	public IFigure getContentPane() {
		// The content pane is the whole root figure, while the tool figures themselves are placed
		// in childrenPanel or its columns by addChildVisual.
		return getFigure();
	}

	/*****************************************************************************************************************************************
	 * - O V E R R I D E S
	 ****************************************************************************************************************************************/
	@Override
	protected void createEditPolicies() {
		// The superclass's policies are not installed; only NavigationMoveTool fills the component
		// role.
		installEditPolicy("ComponentEditPolicy", new NavigationMoveTool());
	}

}
