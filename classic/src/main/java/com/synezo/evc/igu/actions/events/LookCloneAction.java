package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.CopyEventsCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;

/**
 * Clones a look with its events so they can be copied to other items
 */
public class LookCloneAction extends Action {

	protected AbstractEVCGefEditor editor;
	protected GraphicalLook look, previewLook;
	protected GraphicalLook clone;

	/**
	 * Constructor de la classe
	 */
	public LookCloneAction(AbstractEVCGefEditor editor) {
		// This constructor does not clone anything; clone stays null until cloneLook runs.
		super();
		this.editor = editor;
	}

	public LookCloneAction(GraphicalLook look) {
		super();
		this.look = look;
		cloneLook();
	}
	
	/**
	 * Copies the events of the clone onto item through the application command stack.
	 */
	public void runCommand(GraphicalLook item) {
	    CopyEventsCommand command = new CopyEventsCommand(clone, item);
	    Application.commandStack.execute(command);
	}
	
	/**
	 * Clona el cotenidor de la l'element pasat
	 */
	protected void cloneLook() {	
		// A look inside a cell is cloned through its cell, and the item group of the cloned cell
		// is kept.
		if (look instanceof ItemGroup && ((ItemGroup)look).getCell() != null){
			clone = ((ItemGroup)look).getCell().getClone(null).getItemGroup();
		}else if (look instanceof ItemGroup && ((ItemGroup)look).getItem() instanceof AbstractCanvas){
			//Si l'element (look) és una pantalla, template o custom component, el clonam com a tal
			if (((ItemGroup)look).getItem() instanceof Screen){
				// A canvas parent that is not a Screen or a Template is treated as a
				// CustomComponent.
				clone = ((Screen)((ItemGroup)look).getItem()).getClone().getItemGroup();
			}else if(((ItemGroup)look).getItem() instanceof Template){
				clone = ((Template)((ItemGroup)look).getItem()).getClone().getItemGroup();
			}else{
				clone = ((CustomComponent)((ItemGroup)look).getItem()).duplicate().getItemGroup();
			}
        }else if (look instanceof Tab){
        	//En el cas d'un tab del tabbed, es clonen tots els tabs alhora, i seleccionam el que ens interessa
        	TabbedBox tbox = ((Tab)look).getTabbedBox().duplicate(null);
	        // The whole tabbed box is cloned and given a fresh id. Its selected tab becomes the
	        // clone.
	        tbox.freeId();
	        clone = tbox.getActiveTab();
		}else {
			clone = look.getClone();
		}
		// With no clone, events are not cloned and getClone returns null.
		if (clone == null) return;
	
		//Clonam tots els eventos
		List actual = new ArrayList<>();
		List nou = new ArrayList<>();
        // The original and the clone sit at the same position in their two lists.
        actual.add(look);
        nou.add(clone);
		EventsUtils.cloneEvents(actual,nou);
		clone.freeId();
	}
	
	public GraphicalLook getLook(){
		return look;
	}

	public GraphicalLook getClone() {
		return clone;
	}
}
