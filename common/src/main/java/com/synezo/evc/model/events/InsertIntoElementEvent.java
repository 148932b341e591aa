/*
 * An action that inserts a list of target elements into a container. It registers itself as an
 * event handler on each target and on the container, and it moves those registrations when either
 * one is replaced. attach and detach also add or drop the container registration. Tab panel
 * targets are stored as their dynamic panel. Two inserts match only when they have the same
 * targets in any order and an equal container.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IInsertInto;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

public class InsertIntoElementEvent extends EventAction implements IInsertInto {
	private ContainerComponent container;
	private List<ModelElement> targets = new ArrayList<ModelElement>();
	
	public InsertIntoElementEvent(List<ModelElement> targets, ContainerComponent container){
		setTargets(targets);
		setContainer(container);
	}
	
	public ContainerComponent getContainer() {
		return container;
	}
	
	public void setContainer(ContainerComponent container) {
		// The container may be null. In that case no registration is made, and a later non-null
		// container registers as usual.
		if(this.container!=null) 
			((CanvasComponentModel) this.container).removeEventHandler(this);
		this.container = container;
		if(this.container!=null) 
			((CanvasComponentModel) this.container).addEventHandler(this);
	}
	
	public List<ModelElement> getTargets(){
		return targets;
	}
	
	public void setTargets(List<ModelElement> targets){
		List<ModelElement> finalTargets = new ArrayList<ModelElement>();
		ModelElement targetElement = null;
		
		for(ModelElement  element: this.targets) 
			((CanvasComponentModel) element).removeEventHandler(this);
		
		// A TabPanel is replaced by its dynamic panel, so that panel is stored and registered
		// instead. Targets [tab, image] end up as [tab's dynamic panel, image].
		for(ModelElement  element: targets){
			targetElement = element;
			if(element instanceof TabPanel){
				targetElement = ((TabPanel)element).getDynamicPanel();
			}
			((CanvasComponentModel) targetElement).removeEventHandler(this);
			finalTargets.add(targetElement);
		}
		this.targets.clear();
		this.targets.addAll(finalTargets);
		for(ModelElement  element: finalTargets) 
			((CanvasComponentModel) element).addEventHandler(this);
	}
	
	@Override
	public EventAction copy() {
		// The copy gets the stored targets, which already hold dynamic panels, and the same
		// container object. It registers itself on each of them.
		return new InsertIntoElementEvent(targets, container);
	}
	
	public boolean hasSameTargets(InsertIntoElementEvent event){
		
		if(event.getTargets().size()!=targets.size()) return false;
		
		for(ModelElement element : targets)
			if(!event.getTargets().contains(element)) return false;
		
		// Besides the targets, a match also needs the other action's container to equal this one.
		if(event.getContainer().equals(container))
			return true;
		else
			return false;
	}
	
	@Override
	public boolean isSameAs(EventAction action) {
		if (!(action instanceof InsertIntoElementEvent)) {
			return false;
		}
		InsertIntoElementEvent typedEvent = (InsertIntoElementEvent)action;
		if(hasSameTargets(typedEvent) && typedEvent.getContainer().equals(container)){
			return true;
		}else
			return false;
	}

	@Override
	public boolean accepts(ModelElement element) {
		if (!(element instanceof ActionComponent)) return false; 
		
		return true;
	}

	@Override
	public EventActionType getActionType() {
		return EventActionType.INSERT_INTO_ELEMENT;
	}

	@Override
	public void detach() {
		super.detach();
		// The container's registration is dropped here after super.detach. A null container is
		// skipped.
		if(getContainer() != null && getContainer() instanceof CanvasComponentModel) {
			((CanvasComponentModel)getContainer()).removeEventHandler(this);
		}
	}
	
	@Override
	public void attach() {
		super.attach();
		if(getContainer() != null && getContainer() instanceof CanvasComponentModel) {
			((CanvasComponentModel)getContainer()).addEventHandler(this);
		}
	}
	
	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) targets);
	}
	
	public ICanvasComponent getApiTargetContainer(){
		// The container is cast to ITarget for resolution, and the result is cast to
		// ICanvasComponent, so both casts must hold for the stored container.
		return (ICanvasComponent)ComponentUtils.resolveTarget((ITarget) container);
	}

	/** The container the targets are inserted into (getContainer). */
	public ContainerComponent a() {
		return getContainer();
	}
}
