package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.ChangeStyleCommand;
import com.synezo.evc.igu.gef.form.TextBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.internal.provisional.action.CoolBarManager2;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Class that manages the align right action.
 */
public class AlignRightAction extends Action implements ISelectionChangedListener, CommandStackEventListener{

	/** The ID of the align right action */
	public static final String ID = "com.synezo.evc.igu.actions.le";

	/** The viewer that contains the selected EditParts */
	private EditPartViewer viewer;
	
	/** The selected models */
	List<GraphicalLook> selectedLooks;

	/**
	 * Default constructor
	 */
	public AlignRightAction () {
		super();
		setId(ID);

		//Get the messages of the locale
		ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

		//Set the names and the icon
		String tooltip = "(Ctrl+R)";

		setText(bundle.getString("Right"));
		setToolTipText(bundle.getString("Right") + " " + tooltip);

		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, "icons/align_right.png"));
		
		// From here until dispose, the action listens to the shared command stack so undo and redo
		// can refresh it.
		selectedLooks = new ArrayList<GraphicalLook>();
		
		//Add listeners
		Application.commandStack.addCommandStackEventListener(this);
	}

	/**
	 * Disposes this action
	 */
	public void dispose() {
		// This must be called so the shared command stack stops notifying this action.
		Application.commandStack.removeCommandStackEventListener(this);
		viewer = null;
	}
	
	@Override
	public void run() {
		Command command;
		// Zero or several looks are grouped in one compound command so they undo together; a
		// single look gets a plain command.
		if(selectedLooks.size() != 1){
			command = new ViewerSelectionCommand(viewer);
			
			for(GraphicalLook look : selectedLooks){
				// getTextStyle is not null here, because updateState only collects looks with a
				// text style whose alignment is not 3.
				TextStyle style = getTextStyle(look).copy();
				// The clone is edited so the model's style changes only through the command.
				style.setHorizontalAlignment(3);
				((CompoundCommand)command).add(new ChangeStyleCommand(look, style));
			}
		}else{
			TextStyle style = getTextStyle(selectedLooks.get(0)).copy();
			style.setHorizontalAlignment(3);
			command = new ChangeStyleCommand(selectedLooks.get(0), style);
		}
		
		Application.commandStack.execute(command);
		
		//Refresh the other alignment actions of the style toolbar
		ToolBarManager manager = null;
		// Looks for the style toolbar: the item whose toolbar data is "style" in the cool bar that
		// holds the layout editor's contribution.
		for(CoolItem item : ((CoolBarManager2)((ToolBarContributionItem)((WorkbenchWindow)PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getCoolBarManager().find(LayoutEditor.editorId)).getParent()).getControl().getItems()){
			if(item.getControl() != null && item.getControl() instanceof ToolBar && ((ToolBar)item.getControl()).getData() != "" && "style".equals((String)((ToolBar)item.getControl()).getData())){
				manager = (ToolBarManager)((ToolBarContributionItem)((SubContributionItem)item.getData()).getInnerItem()).getToolBarManager();
				break;
			}
		}
		if(manager != null){
			// The actions registered under these IDs get a selection change with a null event, so
			// their checked state follows the new alignment.
			ISelectionChangedListener action = (ISelectionChangedListener)((ActionContributionItem)manager.find("com.synezo.evc.igu.actions.ke")).getAction();
			if(action !=  null){
				action.selectionChanged(null);
			}
			action = (ISelectionChangedListener)((ActionContributionItem)manager.find("com.synezo.evc.igu.actions.je")).getAction();
			if(action !=  null){
				action.selectionChanged(null);
			}
		}

		// Once aligned, the looks drop out of selectedLooks, so the action shows as enabled and
		// checked.
		updateState();
	}

	/**
	 * Returns the viewer of this action
	 * @return The viewer of this action
	 */
	public EditPartViewer getViewer () {
		return viewer;
	}

	/**
	 * Sets the viewer of this action
	 * @param vieweraux The vieer of this actions
	 */
	public void setViewer (EditPartViewer vieweraux) {
		this.viewer = vieweraux;
	}

	/**
	 * Calls the udate state method when the selection changes
	 *
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		updateState();
	}

	/**
	 * Returns the ID of this action
	 */
	public String getId(){
		// Always returns the constant, whatever setId was given.
		return ID;
	}
	
	/**
	 * Gets the text style of a model
	 * @param look The model
	 * @return The text style if exists, null otherwise
	 */
	private TextStyle getTextStyle(GraphicalLook look){
		// Only the first TextStyle with isHasText counts.
		for(CssStyle style : look.getStyles()){
			if(style instanceof TextStyle 
					&& ((TextStyle)style).isHasText()){
				return (TextStyle)style;
			}
		}
		return null;
	}

	/**
	 * Updates the state of this action depending on the selected models
	 */
	private void updateState(){
		boolean influencedByTextStyle = false;
		
		// Cleared first so that run never sees looks from an earlier selection.
		selectedLooks.clear();
		
		//We don't enable for edit parts with handlers
		if(com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils.getSelectedHandler(viewer) != null){
			// Disabled while an edit part handler is selected.
			setChecked(false);
			setEnabled(false);
			return;
		}

		List<EditPart> selection = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
		
		for(EditPart part : selection){
			final Object model = part.getModel();
			
			//Don't update the state while a text box is being edited
			if(part instanceof TextBoxEditPart){
				RichTextCellEditManager manager = ((TextBoxEditPart)part).getDirectEditManager();
				if(manager != null && manager.hasControl()){
					// While a text box is being edited, the enabled and checked state stay as they
					// were, and selectedLooks holds only the looks found before this part.
					return;
				}
			}
			
			if(part.getModel() instanceof GraphicalLook){
				TextStyle tStyle = getTextStyle((GraphicalLook)model);
				
				if(tStyle != null){
					influencedByTextStyle = true;
				}
				
				// Looks already at alignment 3 are not collected; they only mark the selection as
				// influenced.
				if(tStyle != null && tStyle.getHorizontalAlignment() != 3){
					selectedLooks.add((GraphicalLook)part.getModel());
				}
			}
		}
		
		// Enabled and unchecked if any look still needs the change, enabled and checked if every
		// text look already has it, and disabled if no model has a text style.
		if(!selectedLooks.isEmpty()){
			setEnabled(true);
			setChecked(false);
		}else if(influencedByTextStyle){
			setEnabled(true);
			setChecked(true);	
		}else{
			setEnabled(false);
			setChecked(false);	
		}
	}
	
	/** 
	 * Updates the enabled or disabled state when the command stack changes
	 */ 
	public void stackChanged(CommandStackEvent event) {
		// Only undo and redo refresh here; after an execute, run calls updateState itself.
		if(event.getDetail() == CommandStack.POST_UNDO || event.getDetail() == CommandStack.POST_REDO)
			updateState();
		
	}
}
