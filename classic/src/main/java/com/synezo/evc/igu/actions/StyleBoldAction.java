package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.ChangeStyleCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.io.File;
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
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Class that manages the bold style action. 
 */
public class StyleBoldAction extends Action implements ISelectionChangedListener, CommandStackEventListener{

	/** The ID of the bold style action */
	public static final String ID = "com.synezo.evc.igu.actions.StyleBold";

	/** The viewer that contains the selected EditParts */
	private EditPartViewer viewer;
	
	/** The selected models */
	List<GraphicalLook> selectedLooks;

	/** Whether the selection is currently bold */
	private boolean bold;
	
	/**
	 * Set by updateState when the selected handler is a rich text edit manager, and not reset when
	 * none is found.
	 */
	private RichTextEditManager lookManager;
	
	/**
	 * Default constructor
	 */
	public StyleBoldAction() {
		super();
		setId(ID);

		//Get the messages of the locale
		ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

		//Set the names and the icon
		String tooltip = "(Ctrl+B)";

		setText(bundle.getString("Bold"));
		setToolTipText( bundle.getString("Bold") + " " + tooltip );
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, new StringBuilder("icons").append(File.separator).append("bold.png").toString()));

		selectedLooks = new ArrayList<GraphicalLook>();
		
		//Add listeners
		Application.commandStack.addCommandStackEventListener(this);
	}

	/**
	 * Disposes this action
	 */
	public void dispose() {
		Application.commandStack.removeCommandStackEventListener(this);
		viewer = null;
	}

	/**
	 * Changes the state of the selected edit parts
	 */
	public void run(){
		Command command = null;
		
		// While text is being edited, the bold property goes to the editor: 0 if currently bold, 1
		// otherwise.
		if(lookManager != null && lookManager.hasControl()){
			lookManager.setProperty("bold", bold ? 0 : 1);
		}
		
		// Rich text models are replaced by those of their ranges that have a font style, so the
		// weight changes per range.
		if(!selectedLooks.isEmpty()){
			
			List<GraphicalLook> looks = new ArrayList<GraphicalLook>();
			looks.addAll(selectedLooks);
			selectedLooks.clear();
			
			for(GraphicalLook look : looks){
				if(look == null) continue;
				if(look instanceof RichText){
					for(TextRange child : ((RichText)look).getRanges()){
						if(getFontStyle(child) != null){
							selectedLooks.add(child);
						}
					}
				}else{
					selectedLooks.add(look);
				}
			}
			
			looks.clear();
			
			// A single look toggles from its own weight (2 becomes 0, anything else becomes 2);
			// several looks all get one weight from the bold flag, so they end up the same.
			if(selectedLooks.size() == 1){
				// Not null here: plain looks are collected only with a font style, and ranges are
				// filtered the same way.
				FontStyle style = getFontStyle(selectedLooks.get(0)).copy();
				if(style.getWeight()==2){
					style.setWeight(0);
				}else{
					style.setWeight(2);
				}				
				command = new ChangeStyleCommand(selectedLooks.get(0), style);
			}else{
				command = new ViewerSelectionCommand(viewer);
				for(GraphicalLook look : selectedLooks){
					FontStyle style = getFontStyle(look).copy();
					if(bold){
						style.setWeight(0);
					}else{
						style.setWeight(2);
					}
					((CompoundCommand)command).add(new ChangeStyleCommand(look, style));
				}
			}
			
		}
		Application.commandStack.execute(command);
		//Reset the selection so that its listeners refresh their state
		viewer.setSelection(viewer.getSelection());

		// Recomputes bold and the checked state from the new weights.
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
	 * Updates the enabled and checked state from the current selection
	 */
	public void refreshState() {
		updateState();
	}

	/**
	 * Returns the ID of this action
	 */
	public String getId(){
		return ID;
	}

	/**
	 * Gets the font style of a model
	 * @param look The model
	 * @return The font style if exists, null otherwise
	 */
	private FontStyle getFontStyle(GraphicalLook look){
		for(CssStyle style : look.getStyles()){
			if(style instanceof FontStyle 
					&& ((FontStyle)style).isHasFont()){
				return (FontStyle)style;
			}
		}
		return null;
	}

	/**
	 * Updates the state of this action depending on the selected models
	 */
	private void updateState(){
		// bold becomes true if any plain look has weight 2.
		bold = false;
		boolean influencedByTextStyle = false;
		boolean richTextNotBold = false;
	
		selectedLooks.clear();
		
		List<EditPart> selection = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
		BaseDirectEditManager manager = com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils.getSelectedHandler(viewer);

		for(EditPart part : selection){
			final Object model = part.getModel();
			if(part.getModel() instanceof GraphicalLook){
				if(part.getModel() instanceof RichText){
					RichText richText = (RichText)part.getModel();
					List<TextRange> ranges = richText.getRanges();
					// Any range with a font style whose weight is not 2, in any rich text of the
					// selection, clears this.
					influencedByTextStyle = !richTextNotBold;
					selectedLooks.add(richText);
					for(TextRange range : ranges){
						FontStyle tStyle = getFontStyle(range);
						if(tStyle != null && tStyle.getWeight() != 2){
							influencedByTextStyle = false;
							richTextNotBold = true;
						}
					}
				}else{
					FontStyle tStyle = getFontStyle((GraphicalLook)model);
					
					if(tStyle != null){
						selectedLooks.add((GraphicalLook)part.getModel());
					}
					
					if(tStyle != null && tStyle.getWeight() == 2 ){
						bold = true;
					}
				}
			}
		}
		
		// During direct rich text editing, the checked state comes from the editor's style 1
		// instead of the models, and the action stays enabled.
		if(manager != null && manager instanceof RichTextEditManager){
			lookManager = (RichTextEditManager)manager;
			bold = lookManager.hasStyle(1);
			setEnabled(true);
			setChecked(bold);
			return;
		}
		
		if(!selectedLooks.isEmpty()){
			setEnabled(true);
		}else{
			setEnabled(false);
		}
		
		// Checked if any plain look is bold or the rich text ranges all are.
		bold = bold || influencedByTextStyle;
		setChecked(bold);
	}


	/** 
	 * Updates the enabled or disabled state when the command stack changes
	 */ 
	public void stackChanged(CommandStackEvent event) {
		// Undo, redo and any executed command refresh here, since another command may change the
		// selected elements' font styles.
		if(event.getDetail() == CommandStack.POST_UNDO || event.getDetail() == CommandStack.POST_REDO
				|| event.getDetail() == CommandStack.POST_EXECUTE)
			updateState();
		
	}
}
