/*
 * Edit part for one tab of a tabbed box. It builds a hover figure, draws it taller when the tab is
 * the box's active tab, and reports every selection read or write to the parent TabbedBoxEditPart.
 * A selection made outside runtime and outside a ruler-hosted viewer makes the tab active and
 * forwards a simulateEvent change straight to the parent. Incoming property changes refresh the
 * part, rename the tab, or answer a simulateEvent by firing the tab's runtime state or look and
 * feel on the tabbed box. Direct edit opens a name editor that is created lazily.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractLookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.HoverTarget;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.TextCellLocator;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.UserIdEditManager;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDropRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationTool;
import com.synezo.evc.igu.gef.form.editPolicies.TabEditPolicy;
import com.synezo.evc.igu.gef.site.EditPolicy.DirectEventEditPolicy;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

import java.beans.PropertyChangeEvent;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

public class TabEditPart extends AbstractLookEditPart {
	
	
	
	/**
	 * Set by createFigure and read by refreshVisuals, which relies on the figure already existing.
	 */
	private HoverTarget tabFigure; 
	private UserIdEditManager directEditManager = null;
	private ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	@Override
	protected IFigure createFigure() {
		tabFigure =  new HoverTarget();
		tabFigure.setOpaque(true);
		// Clicks on the tab figure go to a SimulateClickListener bound to this part.
		tabFigure.addMouseListener(new SimulateClickListener(this));
		return tabFigure;
	}
	
	protected void fireTabEvent(String event,Tab oldValue,boolean isSelected){
		if (!(getRoot().getViewer().getControl().getParent() instanceof RulerComposite)){
			getTab().getTabbedBox().setActiveTab(getTab());
		}else{
			getTab().getTabbedBox().setActiveTab(getTab());
		}
		// The event name serves as both the source and the property name, and the new value is the
		// isSelected flag. The event is passed straight to the parent's propertyChange rather than
		// through listeners, and the cast requires the parent to be a TabbedBoxEditPart.
		PropertyChangeEvent evt = new PropertyChangeEvent(event, event,oldValue,isSelected);
		TabbedBoxEditPart container = (TabbedBoxEditPart) this.getParent();
		container.propertyChange(evt);
	}
	

	
	@Override
	protected void refreshVisuals(){
		super.refreshVisuals();
		tabFigure.setUserId(getTab().getUserId());
		
		final int tabWidth = tabFigure.getTabWidth();
		// The active tab is drawn selected at height 25 and the other tabs deselected at height
		// 20, so the active tab stands 5 pixels taller. The width always comes from the figure
		// itself.
		if (this.getTab().equals(this.getTab().getTabbedBox().getActiveTab())){
			tabFigure.select();
			tabFigure.setSize(tabWidth, 25);
		} else {
			tabFigure.deselect();
			tabFigure.setSize(tabWidth, 20);
		}
		
		getFigure().setToolTip(new Label(messages.getString("tabDescrition")+"\n"+ 
				messages.getString("componentToScreenToolTip")	));
	}
	

	@Override
	public void performRequest(Request request){
		if (request.getType() == "direct edit"){
			// Deferred creation
			if (directEditManager == null){
				directEditManager = new UserIdEditManager(this, 
											TextCellEditor.class,
											new TextCellLocator(this.figure));
			}
			// Each request resets the alignment and the text to the tab's current name before
			// showing, so the reused editor never opens with stale text.
			directEditManager.setStyle(SWT.LEFT);
			directEditManager.setText2(getTab().getName());
			directEditManager.show();
		}
	}
	
	/**
	 * EditPolicies for TabEditParts
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createEditPolicies()
	 */
	@Override
	public void createEditPolicies(){
		// Navigation and direct-edit policies are installed only for selectable parts, and the
		// direct event policy only in simulation.
		if (isSelectable()){
			installEditPolicy(EditPolicy.CONNECTION_ROLE, new NavigationEditPolicy());
			installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new TabEditPolicy());		
		} 
		
		if (isSimulation()){
			installEditPolicy("Direct Event Role",new DirectEventEditPolicy());
		}
	}
	
	/**
	 * Left empty, so no look and feel is applied to the tab figure here.
	 */
	@Override
	protected void applyLookNFeel(LookNFeel lnf) {
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt){
		if(evt.getPropertyName().equals("changeTab")){
			this.refresh();
		}
		else if(evt.getPropertyName().equals("renameTab")){
			getTab().setName((String)evt.getNewValue());
			refreshVisuals();
		}
		else if(evt.getPropertyName().equals("simulateEvent")){
			// For a hide-element action, the runtime state of the tab passed as the old value is
			// sent back. Any other action sends that tab's look and feel instead. Both are fired
			// as simulateEvent on the tabbed box, with the tab as the old value.
			if(evt.getNewValue().equals(EventActionType.HIDE_ELEMENT))
			{
				boolean tmpState= this.getRuntimeState(((Tab)evt.getOldValue()).getUuid());
				getTab().getTabbedBox().firePropertyChange("simulateEvent", evt.getOldValue(), tmpState);
			}else	{
				LookNFeel tmpState= this.getLookAndFeel(((Tab)evt.getOldValue()).getUuid());
				getTab().getTabbedBox().firePropertyChange("simulateEvent", evt.getOldValue(), tmpState);
			}
		}
		else if(evt.getPropertyName().equals("custom_reselect"))
			super.propertyChange(evt);
		else 
			super.propertyChange(evt);
	}
	
	public Tab getTab(){
		return (Tab) this.getModel();
	}
	
	/**
	 * @return the directEditManager
	 */
	public UserIdEditManager getDirectEditManager() {
		return directEditManager;
	}
	
	public boolean isActive(){
		// While the navigation tool is the active tool, the part reports itself inactive.
		// Otherwise, and also when it has no parent or root, the active flag decides.
		if((getParent()!=null)&&
				(getRoot()!=null)){
			if(getViewer().getEditDomain()!=null){
				if(getViewer().getEditDomain().getActiveTool() instanceof NavigationTool){
					return false;
				}
			}
			return getFlag(FLAG_ACTIVE);
		}else{
			return getFlag(FLAG_ACTIVE);
		}
	}
	
	@Override
	public EditPart getTargetEditPart(Request request) {
		// Navigation drops use the default target lookup. Other navigation requests and
		// bounds-change requests never target a tab, so tabs cannot be dragged to move or resize
		// them.
		if ( request instanceof NavigationDropRequest ){
			return super.getTargetEditPart(request);
		} else if ( request instanceof ChangeBoundsRequest ){
			return null;
		} else if ( request instanceof NavigationRequest ){
			return null;
		} else {
	        return super.getTargetEditPart(request);
		}
	}


	@Override
	public int getSelected() {
		// Even reading the selection pushes it to the parent tabbed box, so a query also updates
		// the parent's tab selection state.
		int result = super.getSelected();
		if( getParent() instanceof TabbedBoxEditPart ){
			((TabbedBoxEditPart)getParent()).updateTabSelection( result ); 
		}
		return result;
	}

	
	@Override
	public void setSelected(int value) {
		super.setSelected(value);
		// Any selection other than none, made outside runtime and outside a viewer hosted in a
		// RulerComposite, activates this tab and forwards a simulateEvent to the parent.
		if( value != EditPart.SELECTED_NONE && !EditPartUtilities.isRuntimeActive() && 
				!(getRoot().getViewer().getControl().getParent() instanceof RulerComposite) ){
			fireTabEvent("simulateEvent", this.getTab(), true);				
		}

		if( getParent() instanceof TabbedBoxEditPart ){
			((TabbedBoxEditPart)getParent()).updateTabSelection( value ); 
		}
	}
	
	@Override
	public void removeEditPartListener(EditPartListener listener){
		// A null listener is ignored instead of being passed on.
		if(listener==null) return;
		super.removeEditPartListener(listener);
	}

}
