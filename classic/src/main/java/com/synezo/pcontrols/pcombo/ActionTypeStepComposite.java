/*
 * Event-editor step that lets the user pick an action kind from the popup menu and writes the
 * choice into an EventActionData context. populateMenu wires the dismiss listeners and adds one
 * item per given ActionKind with a localized label and an icon; the static closeMenu and
 * setActionTypeField helpers give same-package classes access to the private menu and field.
 * setContext shows the context's current kind in the title, setModel writes actionType back as
 * both the ActionKind and a mapped EventActionType, and setHighlighted resets or presets the
 * context before setContext renders it. Completion is reported as "step_complete" or
 * "auto_step_complete" property events.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A step to choose an Action (Action specific)
 * 
 */
public class ActionTypeStepComposite extends AbstractStepComposite {

	/**
	 * Action type.
	 */
	private ActionKind actionType;
	
	/**
	 * Loaded flag
	 */
	private boolean loaded = false;
	
	/**
	 * Constructor
	 * @param parent Parent widget
	 * @param style Style int
	 * @param element Element
	 * @param stepIndex Step index
	 */
	public ActionTypeStepComposite(PComposite parent, int style, GraphicalLook element, final int stepIndex) {
		
		super(parent, style, element, stepIndex);
		
		addDisposeListener(new ActionTypeDisposeListener(this));
	}
	
	/**
	 * Get action type.
	 * @return Action type
	 */
	public ActionKind getActionType() {
		return actionType;
	}
	
	/**
	 * Set action type.
	 * @param type Action type
	 */
	public void setActionType(ActionKind type) {
		actionType = type;
	}
	
	/**
	 * Show data in title label.
	 * @param type Action type
	 */
	private void showActionType(ActionKind type) {
		
		// The message key is built from the lower-cased enum name, e.g. SET_PANEL gives
		// "ActionCompositeTypes.set_panel", and the text is shown upper-cased.
		String actionTypeMessage = Messages2.getMessage("ActionCompositeTypes." + type.name().toLowerCase());
		
		titleLabel.setText(actionTypeMessage.toUpperCase());
		
		// The field is updated and a Selection event with data false is sent only when the kind
		// actually changes, so showing the same kind again notifies no one.
		if (actionType != type) {
			
			actionType = type;
			
			//Notify selection
			Event e = new Event();
			e.data = false;
			notifyListeners(SWT.Selection, e);
		}
	}
	
	/**
	 * Register listeners and populate menu with menu options.
	 */
	public void populateMenu(List<ActionKind> typeList) {
		
		// registerListeners needs titleLabel and body, so this must run after the content is
		// built; items are appended in list order, each storing its enum name under the "type"
		// data key.
		registerListeners();
		
		for (ActionKind type : typeList) {
			
			MenuItem typeItem = new MenuItem(menu, SWT.NONE);
			String typeString = type.name();
			typeItem.setText(Messages2.getMessage("ActionCompositeTypes." + typeString.toLowerCase()));
			typeItem.setData("type", typeString);
			
			setMenuItemIcon(type, typeItem);
			
			typeItem.addSelectionListener(new ActionTypeSelectAdapter(this, type));
		}
	}
	
	/**
	 * Set icon to a menu item.
	 * @param type Item type
	 * @param typeItem Menu item
	 */
	private void setMenuItemIcon(ActionKind type, MenuItem typeItem) {
		
		// A kind with no case below gets a menu item without an image.
		switch (type) {
			case LINK:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"linkto.png")));
				break;
			case STYLE:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"changestyle.png")));
				break;
			case SHOW:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"show.png")));
				break;
			case HIDE:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"hide.png")));
				break;
			case SET_PANEL:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"setactivepanel.png")));
				break;
			case SET_VALUE:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"setvalue.png")));
				break;
			case SELECT_VALUE:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"selectvalue.png")));
				break;
			case DELAY:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"pause.png")));
				break;
			case MOVE:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"move.png")));
				break;
			case RESIZE:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"resize.png")));
				break;
			case ROTATE:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"rotate.png")));
				break;
			case INSERT:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"insertinto.png")));
				break;
			case EXEC:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"datamasteraction.png")));
				break;
			case FOCUS:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"setfocus.png")));
				break;
			case SCROLL_TO:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"scrollto.png")));
				break;
			case ENABLE:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"enabledisable.png")));
				break;
			case PAGINATION:
				typeItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"events"+File.separator+"actions"+File.separator+"paginate.png")));
		}
	}
	
	/**
	 * Open the dropdown menu below the widget.
	 */
	@Override
	protected void toggleDropdown() {
		
		Point menuLoc;
		
		// Once hideMenu has disposed the menu, opening the dropdown does nothing.
		if(menu == null || menu.isDisposed()){
			return;
		}
		
		Point loc = getParent().toDisplay(getLocation());
		
		// getLocation is relative to the parent, so it is converted to display coordinates first;
		// the menu opens 1 pixel right and 2 pixels above the bottom edge, e.g. display (100, 50)
		// with height 34 gives (101, 82).
		menuLoc = new Point(loc.x + 1, loc.y + getBounds().height - 2);
		
		menu.setLocation(menuLoc);
		menu.setVisible(true);
	}
	
	/**
	 * Get selected action type.
	 * @return Action type
	 */
	public ActionKind getSelectedActionType() {
		return actionType;
	}
	
	/**
	 * Dispose action type menu.
	 */
	private void hideMenu() {
		
		if(!menu.isDisposed()){
			menu.dispose();
		}
	}

	@Override
	public StepInfo getInfo() {
		return EventStep.ACTIONTYPE;
	}
	
	@Override
	public void setModel(Object context) {
		
		// The context must be an EventActionData or the cast throws; while no kind is chosen the
		// context is left unchanged.
		EventActionData eventContext = (EventActionData) context;
		
		if (actionType == null) {
			return;
		}
		
		// For LINK, an existing NAVIGATE_LINK, NAVIGATE_PREVIOUS_SCREEN or NAVIGATE_URL type is
		// kept, while null or any other type becomes NAVIGATE_LINK; every other kind always
		// overwrites the type with its mapping.
		if (actionType.equals(ActionKind.LINK)) {
			
			if(eventContext.actionType == null) {
				eventContext.actionType = EventActionType.NAVIGATE_LINK;
			} else if (!eventContext.actionType.equals(EventActionType.NAVIGATE_LINK) && 
				  !eventContext.actionType.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN) && 
				  !eventContext.actionType.equals(EventActionType.NAVIGATE_URL)) {
					eventContext.actionType = toEventActionType(actionType);
			}
		} else {
			eventContext.actionType = toEventActionType(actionType);
		}
		
		eventContext.actionComposition = actionType;
	}
	
	/**
	 * Change action type.
	 * @param type Action kind type
	 * @return Event action type
	 */
	private EventActionType toEventActionType(ActionKind type){
		// PAGINATION and EXEC both map to EXEC_ACTION, so only actionComposition, which setModel
		// also stores, keeps them apart; null comes back only for a kind with no case.
		switch(type){
			case LINK: return EventActionType.NAVIGATE_LINK;
			case STYLE: return EventActionType.STYLE_ELEMENT;
			case SHOW: return EventActionType.SHOW_ELEMENT;
			case HIDE: return EventActionType.HIDE_ELEMENT;
			case SET_PANEL: return EventActionType.SET_ACTIVE_PANEL;
			case SET_VALUE: return EventActionType.VALUE_ELEMENT;
			case SELECT_VALUE: return EventActionType.SELECT_ELEMENT;
			case DELAY: return EventActionType.DELAY_TIME;
			case MOVE: return EventActionType.MOVE_ELEMENT;
			case RESIZE: return EventActionType.RESIZE_ELEMENT;
			case ROTATE: return EventActionType.ROTATE_ELEMENT;
			case INSERT: return EventActionType.INSERT_INTO_ELEMENT;
			case EXEC: return EventActionType.EXEC_ACTION;
			case FOCUS: return EventActionType.FOCUS_ELEMENT;
			case SCROLL_TO: return EventActionType.SCROLL_TO_ELEMENT;
			case ENABLE: return EventActionType.ENABLE_ELEMENT;
			case PAGINATION: return EventActionType.EXEC_ACTION;
		}
		
		return null;
	}

	@Override
	public void setContext(Object context) {
		
		EventActionData compositionData = (EventActionData) context;
		
		// A context with no chosen kind shows the placeholder text without firing a Selection
		// event.
		if (compositionData.actionComposition == null){
			titleLabel.setText("CHOOSE ACTION");
		} else{
			showActionType(compositionData.actionComposition);
		}
	}
	
	@Override
	public void setHighlighted(Object content, boolean editable) {
		
		if (content instanceof EventActionData) {
			
			EventActionData eventConetnt = (EventActionData) content;
			// Editable clears both the type and the composition; not editable presets LINK with
			// NAVIGATE_LINK, so the following setContext shows the link label.
			if (editable) {
				
				eventConetnt.setActionType((EventActionType) null);
				eventConetnt.setActionComposition((ActionKind) null);
			} else {
				
				eventConetnt.setActionComposition(ActionKind.LINK);
				eventConetnt.setActionType(EventActionType.NAVIGATE_LINK);
			}
		}
	}
	
	
	@Override
	public boolean isComplete() {
		
		// Always reports incomplete; completion is signalled only through notifyAutoComplete's
		// events.
		return false;
	}
	
	/**
	 * Notify step completion, automatic or manual.
	 * @param autocomplete Automatic completion flag
	 */
	public void notifyAutoComplete(boolean autocomplete) {
		
		// Manual completion reuses the inherited activate, firing "step_complete"; automatic
		// completion fires "auto_step_complete"; both carry stepIndex as the new value.
		if (!autocomplete) {
			
			super.activate();
		} else {
			
			firePropertyChange("auto_step_complete" , null, this.stepIndex);
		}
	}
	
	@Override
	public Object getValue() {
		
		// The value is the current ActionKind, null until one is chosen or shown.
		return getActionType();
	}
	
	/**
	 * Close menu.
	 * @param typeStepComposite ActionTypeStepComposite
	 */
	static void closeMenu(ActionTypeStepComposite typeStepComposite) {
		
		typeStepComposite.hideMenu();
	}
	
	/**
	 * Set action type field.
	 * @param typeStepComposite ActionTypeStepComposite
	 * @param type Action type
	 */
	static void setActionTypeField(ActionTypeStepComposite typeStepComposite, ActionKind type) {
		
		// Sets the field directly, without updating the title or firing Selection as
		// showActionType does.
		typeStepComposite.actionType = type;
	}
}
