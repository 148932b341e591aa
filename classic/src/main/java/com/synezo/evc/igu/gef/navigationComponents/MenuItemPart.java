/*
 * Shows one menu item model as a figure: a MenuItemFigure sits in a stack-layout holder, which
 * goes into a MenuItemFormFigure frame together with an EventIconsFigure overlay. The model's
 * visible navigation items become child parts, and their figures go into the menu figure's
 * child-menu pane. Model property events lead to refresh, refreshVisuals or viewer selection.
 * refreshVisuals copies the name and icon into the figure and then calls layoutFigure, which has
 * NavigationMenuSizer update the model layout before the frame is sized from it. createFigure must
 * run before any other member that touches menuFigure, frame or contentLayer, because only it
 * assigns them.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.form.EventIconsFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.LayerUtils;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractLookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.SimulationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CommentableDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.NavigationSelectionEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.SimulationMoveEditPolicy;
import com.synezo.evc.igu.gef.navigationComponents.Policies.NavigationLayoutEditPolicy;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu.MenuItemDecorator;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu.MenuItemFigure;
import com.synezo.evc.igu.gef.site.EditPolicy.DirectEventEditPolicy;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.lookAndFeel.UnrotatedBorderedTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

public class MenuItemPart extends AbstractLookEditPart {

	/**
	 * This class represents the menu item in a menu. It is the graphical part of the MenuItem class.
	 * 
	 */
	ResourceBundle resourceBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * Root figure returned by createFigure and resized in layoutFigure; also handed out as the
	 * content figure.
	 */
	private DecoratedFigure frame;
	/**
	 * Overlay returned by getOverlay; it is added to the frame after layerFigure.
	 */
	private EventIconsFigure contentLayer;
	/**
	 * Holder whose StackLayout makes menuFigure fill its whole client area.
	 */
	private Figure layerFigure;

	/**
	 * Carries the label, the icon and the child-menu pane that serves as this part's content pane.
	 */
	private MenuItemFigure menuFigure;

	@Override
	protected IFigure createFigure() {

		menuFigure = new MenuItemFigure(this);
		menuFigure.setLabelText(getMenuItem().getName());
		menuFigure.setOpaque(false);
		new MenuItemDecorator(menuFigure);

		
		//Transparency Figure
		layerFigure = new Figure();
		layerFigure.setOpaque(false);
		layerFigure.setLayoutManager(new StackLayout());
		layerFigure.add(menuFigure);
		
		//Contents Figure
		contentLayer = new EventIconsFigure();

		frame = new MenuItemFormFigure(this, getMenuItem());	
		
		
		// draw2d paints children in insertion order, so adding layerFigure first keeps the
		// event-icon overlay drawn above the menu figure.
		frame.add(layerFigure);
		frame.add(contentLayer);

		return frame;
	}

	@Override
	public IFigure getContentPane() {
		// Child parts' figures are placed in the child-menu pane rather than in the frame.
		return menuFigure.getChildMenu();
	}


	@Override
	protected List getModelChildren() {
		// Only items that GefHelpers keeps as visible get child edit parts.
		return GefHelpers.filterVisibleItems(getMenuItem().getNavigationItems());
			
	}

	@Override
	protected void createEditPolicies() {
		// The runtime check runs only when policies are created, so a later mode change does not
		// swap the installed policies.
		if (EditPartUtilities.isRuntimeActive()) {
			
			SimulationMoveEditPolicy simulationPolicy = new SimulationMoveEditPolicy();
			simulationPolicy.setDragAllowed(false);
			installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, simulationPolicy);
			installEditPolicy("Direct Event Role", new DirectEventEditPolicy());
			
		} else {
			NavigationSelectionEditPolicy navigationPolicy = new NavigationSelectionEditPolicy();
			navigationPolicy.setDragAllowed(false);
			installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, navigationPolicy);
		}
		
		// The layout policy, which handles children, is installed only for selectable parts; the
		// comment drop policy below is always installed.
		if (isSelectable()) {
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new NavigationLayoutEditPolicy());
		}
		installEditPolicy("CommentableDropEditPolicy", new CommentableDropEditPolicy(getMenuItem()));
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
				
		// Event names are matched as plain strings; a name not listed here only reaches
		// super.propertyChange.
		if (event.getPropertyName().equals("_layout")) {
			refresh();
		} else if (event.getPropertyName().equals("newItem")) {
			// Before refreshing after an item is added or removed, the layer that LayerUtils
			// returns for index 3 is emptied; a null layer is skipped.
			Layer layer = LayerUtils.getLayer(this, 3);
			if(layer != null)
				layer.removeAll();
			refresh();
		} else if (event.getPropertyName().equals("removeItem")) {
			Layer layer = LayerUtils.getLayer(this, 3);
			if(layer != null)
				layer.removeAll();
			refresh();
		} else if (event.getPropertyName().equals("locationChanged")) {
			refresh();
			
		} else if (event.getPropertyName().equals("sizeChanged")) {
			
			refresh();
		} else if(event.getPropertyName().equals("_name")){
			
			// When the parent is another menu item, a rename refreshes every sibling part and not
			// just this one; the cast assumes every sibling is a MenuItemPart.
			if(this.getParent() instanceof MenuItemPart){
				for(MenuItemPart part : (List<MenuItemPart>)this.getParent().getChildren())
					part.refresh();
			}else
				refresh();
			
		}else if(event.getPropertyName().equals("lookNFeelChanged")){
			
			refreshVisuals();
		}else if(event.getPropertyName().equals("selectItem")){
			getRoot().getViewer().select(this);
		}
		
		// Runs for every event, including the ones handled above.
		super.propertyChange(event);
	}

	

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();

		// A null model name is shown as an empty label.
		String title = "";

		if (getMenuItem().getName()!= null) {
			title = getMenuItem().getName();
		}
		menuFigure.setLabelText(title);

		// The icon is reloaded on every refresh; a null model icon clears the figure's icon.
		if (getMenuItem().getIcon() != null) {
			
			Image icon = LookAndFeelUtil.loadEvcImage(getMenuItem().getIcon());
			menuFigure.setIcon(icon);
		} else {
			menuFigure.setIcon((Image) null);
		}
		layoutFigure();
	
	}

	public MenuItem getMenuItem() {
		return (MenuItem) getModel();
	}
	
	public MenuItemFigure getMenuFigure(){
		return this.menuFigure;
	}

	
	static MenuItemFigure getMenuFigureOf(MenuItemPart menuItemPart){
		return menuItemPart.menuFigure;
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		
		if(EditPartUtilities.isRuntimeActive()){
			return new SimulationDragTracker(this);
		}
		return new NavigationDragTracker(this);

	}
	
	/**
	 * Adjusts the figure to fit the menu item model
	 */
	private void layoutFigure(){
		// The sizer updates the model's layout values first; the spacing and size reads below
		// depend on that.
		NavigationMenuSizer.updateMenuItemLayout(getMenuItem());
		NavigationMenuSizer.updateNavigationItemLayout((NavigationItem)getMenuItem());
		
		if(getMenuItem().getIcon() != null){
			// Spacing fills the reserved icon width minus the real icon width; e.g. iconWidth 24
			// with a 16-pixel icon gives 8, and with no icon the full 24.
			menuFigure.setHorizontalSpacing(getMenuItem().getIconWidth() - getMenuItem().getIcon().getWidth());
		}else{
			menuFigure.setHorizontalSpacing(getMenuItem().getIconWidth());				
		}
		
		menuFigure.setSpacing(getMenuItem().getSpacing());
		
		// Short-circuit evaluation means the cast to Menu happens only under a MenuEditPart; in a
		// horizontal menu the height loses the parent's item offset, e.g. 100x30 with offset 4
		// becomes 100x26.
		if(getParent() instanceof MenuEditPart && ((Menu)getMenuItem().getNavigationComponent()).isHorizontal()){
			frame.setSize((int) getMenuItem().getSize().width, 
					(int) getMenuItem().getSize().height - ((MenuEditPart)getParent()).getItemHeightOffset());
		} else if(getParent() instanceof MenuEditPart) {
			frame.setSize((int) getMenuItem().getSize().width, (int) getMenuItem().getSize().height);
		} else {
			frame.setSize((int) getMenuItem().getSize().width, (int) getMenuItem().getSize().height);
		}
	}


	public void deactivate() {
		super.deactivate();
		// Drops the icon reference once the part is deactivated.
		menuFigure.setIcon((Image) null);
	}

	@Override
	protected void applyLookNFeel(LookNFeel lookNFeel) {
		super.applyLookNFeel(lookNFeel);
		LookNFeel menuItemLook = lookNFeel;
		// Look alignment codes 1, 2 and 3 are mapped to the figure's own alignment values; any
		// other code leaves the current alignment unchanged.
		if(menuItemLook.getTextStyle().getHorizontalAlignment() == 1){
			menuFigure.setLabelHorizontalAlignment(1);
		} else if (menuItemLook.getTextStyle().getHorizontalAlignment() == 2){
			menuFigure.setLabelHorizontalAlignment(16777216);
		} else if (menuItemLook.getTextStyle().getHorizontalAlignment() == 3){
			menuFigure.setLabelHorizontalAlignment(16777224);
		}
		
		if(menuItemLook.getTextStyle().getVerticalAlignment() == 1){
			menuFigure.setLabelVerticalAlignment(1);
		} else if (menuItemLook.getTextStyle().getVerticalAlignment() == 2){
			menuFigure.setLabelVerticalAlignment(16777216);
		} else if (menuItemLook.getTextStyle().getVerticalAlignment() == 3){
			menuFigure.setLabelVerticalAlignment(16777224);
		}
	}

	@Override
	public DecoratedFigure getContentFigure() {
		return frame;
	}
	
	public Figure getItemFigure() {
		return menuFigure;
	}

	/**
	 * Closes the submenus shown on the feedback layer.
	 */
	public void resetFigure() {
		// Removes every child figure of menuFigure.
		menuFigure.removeAll();
	}

	/**
	 * Shows this item's submenu beside it.
	 */
	public void updateFigure() {
		// Passes the figure's own child-menu pane back to addChildMenu to show it.
		menuFigure.addChildMenu(menuFigure.getChildMenu());
	}

	@Override
	public EventIconsFigure getOverlay() {
		return contentLayer;
	}

	@Override
	public DecoratedFigure getTransparencyFigure() {
		// Menu items provide no transparency figure.
		return null;
	}

	@Override
	public StyledLabel getTextFigure() {
		return this.menuFigure.getLabel();
	}
}
