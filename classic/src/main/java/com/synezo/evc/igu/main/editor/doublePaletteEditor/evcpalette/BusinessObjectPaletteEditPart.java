/*
 * Palette entry for one business object: a stripe holding the object's icon and an expand arrow,
 * with the object's attributes shown as child parts only while the entry is expanded. createFigure
 * nests the inherited figure in a stripe panel and prepares a content pane. toggleExpanded and
 * refreshVisuals attach or detach that pane according to the expanded flag, and refresh then
 * rebuilds the children from getModelChildren. GefUtilities.showHints switches several behaviours
 * together: the tooltip text, double-click editing, the drag tracker, the exposed operations and
 * the drag-to-action listener.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.businessObjects.ModifyBoOperationAction;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.PaletteSelectionPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationStateTool;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.widgets.listeners.OperationToolListener;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.businessObjects.MoveBOToActionOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class BusinessObjectPaletteEditPart extends LegendPaletteEntry implements ModelEditPart{
	/**
	 * Loaded once per instance from the theme's palettes directory and returned as the entry icon
	 * by getIconImage.
	 */
	final Image databaseIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "database_icon_normal.png")); 
	private Figure contentFigure; 
	private Panel contentPane;
	private ImageFigure iconFigure2;
	private GridLayout contentLayout;
	/**
	 * Starts collapsed, so a new entry shows no attribute children until it is toggled.
	 */
	boolean expanded = false;
	public BusinessObjectPaletteEditPart(EditPart currentEditPart, PaletteEntry model) {
		
		super(currentEditPart, model);
	}
	
	@Override
	public IFigure getFigure() {
		// Runs on every call, so the tooltip is rebuilt and replaced each time the figure is
		// requested, using the current locale and the current showHints mode.
		ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		IFigure figure = super.getFigure();
		if(!GefUtilities.showHints){
			Label tooltip = new Label(messages.getString("paleteBOTooltip"));
			tooltip.setBorder(new MarginBorder(1,2,1,2));
			figure.setToolTip(tooltip);
		}
		else{
			Label tooltip = new Label(Messages2.getMessage("BOToolEditPart.0"));
			tooltip.setBorder(new MarginBorder(1,2,1,2));
			figure.setToolTip(tooltip);
		}
		return figure;
	}
	
	@Override
	protected Image getIconImage() {
		return this.databaseIcon;
	}
	
	// Attributes are only listed while the entry is expanded
	@Override
	public List getModelChildren(){ 
		if(!this.expanded){	
			return Collections.EMPTY_LIST;
		}
		else{
			return getObjectAttributes();
		}
	}
	
	protected List getObjectAttributes(){
		// The model must be a BusinessObjectPaletteNode that wraps a BusinessObject. Copying into
		// a new list gives each caller its own snapshot.
		BusinessObject object = (BusinessObject) ((BusinessObjectPaletteNode) getModel()).getModel();
		return new ArrayList(object.getlistObjectAttribute());
	}

	@Override
	protected boolean isLabelVisible(){
		return false;
	}
	@Override
	public void performRequest(Request req) {
	     // Only open (double-click) requests are handled. Every other request type is ignored
	     // without delegating to super.
	     if (req.getType() == RequestConstants.REQ_OPEN) {
	    	 // unload any active palette tool first
	    	 EditorManager.getEditor(EditorType.USER_INTERFACE).getEditDomain().loadDefaultTool(); 
	    	 // The modify action runs only outside hints mode. In hints mode a double-click just
	    	 // resets the tool.
	    	 if(!GefUtilities.showHints)
					new ModifyBoOperationAction((BusinessObject) ((BusinessObjectPaletteNode) getModel()).getModel()).run();
		 }
	}
	
	
	protected void toggleExpanded(){
		this.expanded = !this.expanded;
		if(this.expanded){
			// The contains checks make repeated adds or removes harmless. A pane added here keeps
			// this layout data, because updateContentVisibility, reached through refresh, adds the
			// pane only when it is absent.
			if(!getFigure().getChildren().contains(this.contentPane))
				getFigure().add(this.contentPane, new GridData(GridData.FILL, GridData.CENTER, true, true));
		}
		else{
			if(getFigure().getChildren().contains(this.contentPane))
				getFigure().remove(this.contentPane);
		}
		// refresh recomputes child parts from getModelChildren, so expanding creates the attribute
		// parts and collapsing discards them, while refreshVisuals swaps the arrow image.
		refresh();
	}
	@Override
	protected int getIconCount(){
		// The extra icon slot accounts for the expand arrow added in createFigure.
		return super.getIconCount() + 1;
	}
	
	@Override
	public IFigure createFigure() {
		// The stripe panel becomes this part's figure. The inherited figure is nested in it as
		// contentFigure, and the content pane is later added below it in the same one-column grid.
		Panel stripePanel = new LabelPanel(this);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 1;
		layout.verticalSpacing = 0;
		stripePanel.setLayoutManager(layout);
		stripePanel.setBackgroundColor(ThemeResources.colorHex484A4F);
		
		this.contentFigure = (Figure) super.createFigure();
		GridLayout frameLayout = new GridLayout(2, false);
		frameLayout.marginHeight = 6;
		frameLayout.marginWidth = 8;
		frameLayout.horizontalSpacing = 7;
		this.contentFigure.setLayoutManager(frameLayout);


		// Clicks on the arrow container, not on the stripe, drive expansion through this listener.
		PressListener arrowPressListener = new PressListener(this);
		Color assetColor = getTheme2().getBackgroundColor();
		this.iconFigure2 = new ArrowFigure(this);
		this.iconFigure2.setBackgroundColor(assetColor);
		
		Figure arrowContainer = new Figure();
		GridLayout arrowContainerLayout = new GridLayout();
		arrowContainerLayout.marginHeight = 3;
		arrowContainerLayout.marginWidth = 3;
		arrowContainerLayout.horizontalSpacing = 0;
		arrowContainerLayout.verticalSpacing = 0;
		arrowContainer.setLayoutManager(arrowContainerLayout);
		arrowContainer.add(this.iconFigure2, new GridData(GridData.CENTER, GridData.CENTER, false, true));
		arrowContainer.addMouseListener(arrowPressListener);
		arrowContainer.setCursor(SharedCursors.ARROW);

		// The arrow container sits in the inherited iconPanel, so this must run after
		// super.createFigure().
		iconPanel.add(arrowContainer, new GridData(GridData.CENTER, GridData.CENTER, false, true));

		
		GridLayout tb = new GridLayout();
		tb.marginHeight = 2;
		tb.marginWidth = 0;
		tb.horizontalSpacing = 2;
		tb.verticalSpacing = 0;
		// Replaces the layout of the inherited iconPanel after the arrow container has been added
		// to it.
		iconPanel.setLayoutManager(tb); 
		
		// Created here but not attached; it sits in the stripe only while the entry is expanded.
		this.contentPane = new SeparatorPanel(this);
		this.contentLayout = new GridLayout();
		this.contentLayout.verticalSpacing = 0;
		this.contentLayout.marginWidth = 0;
		this.contentLayout.marginHeight = 2;
		this.contentPane.setLayoutManager(contentLayout);

		stripePanel.add(this.contentFigure, new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		setLegendItem(((BusinessObject) ((BusinessObjectPaletteNode) getModel()).getModel()).getLegend());
		if(!GefUtilities.showHints){
			// Outside hints mode, pressing on the stripe starts a MoveBOToActionOperation for the
			// underlying business object.
			stripePanel.addMouseListener(new OperationToolListener(MoveBOToActionOperation.class, ((BusinessObjectPaletteNode) getModel()).getModel(), this));
		}

		return stripePanel;
	}
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		Image stateImg = getStateImage();
		// iconFigure2 exists only after createFigure, so that must run before the first
		// refreshVisuals. A null state image leaves the arrow blank.
		this.iconFigure2.setImage(stateImg);
		updateContentVisibility(this.expanded);
	}
	@Override
	protected void updateColors() {
		super.updateColors();
		// Highlighted when this part or any of its attribute children is selected.
		Color bg = hasSelection() ? getSelectedBackground() : getNormalBackground();
		Color fg = hasSelection() ? getSelectedForeground() : getNormalForeground();
		this.figure.setBackgroundColor(bg);
		this.contentFigure.setBackgroundColor(bg);
		this.contentPanel.setBackgroundColor(bg);
		this.iconPanel.setBackgroundColor(bg);
		getLabel().setForegroundColor(fg);
	}
	
	private boolean hasSelection(){
		if(getSelected() != SELECTED_NONE)
			return true;
		// Children are the attribute parts, which exist only while expanded, so a collapsed entry
		// checks only itself.
		for(Object child : getChildren())
			if(child instanceof AbstractEditPart && ((AbstractEditPart)child).getSelected() != SELECTED_NONE)
				return true;
		return false;
	}
	
	protected void updateContentVisibility(boolean expanded){
		if(expanded){
			if(!this.figure.getChildren().contains(this.contentPane))
				this.figure.add(this.contentPane, new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		}
		else{
			if(this.figure.getChildren().contains(this.contentPane))
				this.figure.remove(this.contentPane);
		}
	}
	
	@Override
	protected void createEditPolicies(){
		super.createEditPolicies();
		this.installEditPolicy("Selection Feedback", new PaletteSelectionPolicy());
		this.installEditPolicy(EditPolicy.COMPONENT_ROLE, new ShowFigureTool(this));
	}
	@Override
	public IFigure getContentPane(){
		return this.contentPane;
	}

	
	protected Image getStateImage(){
		// Example: with 3 attributes and expanded, this returns the expanded image; with 3 and
		// collapsed, the collapsed image; with 0 attributes, null in either state.
		if(hasAttributes()){
			if(expanded)
				return getTheme2().getExpandedImage();
			else
				return getTheme2().getCollapsedImage();
		}
		return null;
	}
	
	protected boolean hasAttributes(){
		return !getObjectAttributes().isEmpty();
	}
	
	public boolean isModelAcceptedByParent() {
		// Assumes the parent is a PaletteDrawerEditPart, whose isLastChild answers for this model.
		return (( PaletteDrawerEditPart) getParent()).isLastChild(getModel());
	}
	
	public boolean isLastModelChild(Object model) {
		// Compares by identity against the last element. While collapsed the list is empty, so
		// this returns false for any model.
		if(!getModelChildren().isEmpty() && model == getModelChildren().get(getModelChildren().size()-1))
			return true;
		return false;
	}
	
	public boolean isLastChild(EditPart child) {
		if(getChildren()!=null && getChildren().get(getChildren().size()-1) == child)
			return true;
		return false;
	}
	
	public boolean isExpanded(){
		return this.expanded;
	}

	@Override
	 public DragTracker getDragTracker(Request req) {
		// Hints mode drags the entry as an expression; otherwise the navigation state tool handles
		// the drag.
		if(GefUtilities.showHints)
			return new ExpressionDragTracker(this);
		else
			return new NavigationStateTool(this);
	}
	
	@Override
	public List getOperations() throws Exception {
		// Returns an empty list in hints mode, so no operations are offered there.
		if(GefUtilities.showHints)
			return new ArrayList<Object>();
		else		
			return super.getOperations();
	}

	// Gives the helper figures access to the content figure
	static Figure getContentFigure(BusinessObjectPaletteEditPart part) {
		return part.contentFigure;
	}
}
