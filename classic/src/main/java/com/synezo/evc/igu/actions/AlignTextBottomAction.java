/*
 * Sets vertical alignment value 3 on the text style of each selected graphical look and runs the
 * result as one command. refreshState runs on every selection change and on undo, redo and execute
 * of the editor command stack. It rebuilds the looks list from the selected looks whose text style
 * is not already at 3 and sets enabled and checked from that. run builds its commands only from
 * that list, so it acts on the selection as of the last refresh. The constructor registers both
 * listeners and dispose removes them.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Action which changes the location of the text of the labels to the bottom.
 */
public class AlignTextBottomAction extends LocalizedAction implements ISelectionChangedListener, CommandStackEventListener {

	public static final String ID = "com.synezo.evc.igu.actions.uc";

	private static final ImageDescriptor iconDescriptor = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator+"ui"+File.separator+
					"textalign_bottom_dropdown.png");
			
	private static final ImageDescriptor disabledIconDescriptor = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator+"ui"+
			File.separator+"textalign_bottom_dropdown_disabled.png");	

	private AbstractEVCGefEditor editor;

	private EditPartViewer viewer;
	
	/**
	 * Selected looks whose text style still needs changing; cleared and refilled by refreshState,
	 * read by run.
	 */
	private List<GraphicalLook> looks;
	
	public AlignTextBottomAction(AbstractEVCGefEditor layoutEditor) {
		super();
		editor = layoutEditor;		
		viewer = editor.getGraphicalViewer();

		setId(ID);
		setText(Messages2.getMessage("StyleAlignBottomAction.0"));
		setToolTipText(Messages2.getMessage("StyleAlignBottomAction.0"));
		setImageDescriptor(iconDescriptor);
		setDisabledImageDescriptor(disabledIconDescriptor);
		
		looks = new ArrayList<GraphicalLook>();

		Application.getEditorCommandStack().addCommandStackEventListener(this);
		viewer.addSelectionChangedListener(this);	
	}
	
	/**
	 * Removes the listeners.
	 */
	public void dispose() {
		Application.getEditorCommandStack().removeCommandStackEventListener(this);
		viewer.removeSelectionChangedListener(this);
		viewer=null;
	}

	@Override
	public void run() {

		Command cmd;
		// Zero or several looks are wrapped in a CompoundCommand; exactly one look gets a plain
		// StyleChangeCommand.
		if (looks.size()!=1){
			CompoundCommand cmdList = new CompoundCommand();
			TextStyle newCss;
			for(GraphicalLook look : looks){
				// The copy is changed, not the look's own style, so the look is only altered
				// through the command when it executes.
				newCss = getTextStyle(look).copy();
				newCss.setVerticalAlignment(3);
				cmdList.add(new StyleChangeCommand(look, newCss));
			}
			cmd = cmdList;
		}
		else{
			TextStyle newCss = getTextStyle(looks.get(0)).copy();
			newCss.setVerticalAlignment(3);
			cmd = new StyleChangeCommand(looks.get(0), newCss);
		}
		
		Application.commandStack.execute(cmd);
		closeDropDown();
		// Refreshing after the change takes the now-aligned looks out of the list; once every
		// selected label is at 3 the button shows as checked.
		refreshState();

	}
	
	/**
	 * Refreshes the state of the other vertical text alignment actions.
	 */
	private void closeDropDown() {
		ISelectionChangedListener middleAlignAction = (ISelectionChangedListener) 
		editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.vc");
		// Each sibling action is handed a null event so it recomputes its own state; an id with no
		// registered action is skipped.
		if(middleAlignAction!=null) middleAlignAction.selectionChanged(null);
		ISelectionChangedListener topAlignAction = (ISelectionChangedListener) 
		editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.wc");
		if(topAlignAction!=null) topAlignAction.selectionChanged(null);
	}

	/**
	 * @return the viewer
	 */
	public EditPartViewer getViewer() {
		return viewer;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent arg0) {
		refreshState();		
	}

	@Override
	public String getId() {
		return ID;
	}
	
	/**
	 * Returns the first style that is a TextStyle with isHasText true, or null if the look has
	 * none; every entry of getStyles is cast to CssStyle.
	 */
	private TextStyle getTextStyle(GraphicalLook look){		
		TextStyle label;
		for(Object item : look.getStyles()){
			CssStyle style = (CssStyle) item;
			if(style instanceof TextStyle && ((TextStyle)style).isHasText()){
				label=(TextStyle)style;
				return label;
			}
		}
		return null;
	}

	/**
	 * Calculates if the button should be enabled or not.
	 */
	private void refreshState(){
		boolean labelCss = false;

		looks.clear();

		// When SelectionUtils reports a selected target, the action is disabled and unchecked
		// without looking at the edit parts, and looks stays empty.
		Object source = SelectionUtils.getSelectedTarget(viewer);
		if (source!=null){
			setChecked(false);
			setEnabled(false);
			return;
		}

		for (EditPart ep : (List<EditPart>) viewer.getSelectedEditParts()) {
			Object element = ep.getModel();
			if (ep.getModel() instanceof GraphicalLook){
				TextStyle textCss = getTextStyle((GraphicalLook)element);
				if (textCss!=null) labelCss = true;
				if (textCss!=null && textCss.getVerticalAlignment()!=3) looks.add((GraphicalLook)ep.getModel());
			}
		}
		// Any look not yet at 3 gives enabled and unchecked; labels present but all at 3 gives
		// enabled and checked; no labelled look gives disabled. Example: two labelled looks, one
		// at 3 and one not, leave looks with size 1, so the action is enabled and unchecked.
		if (!looks.isEmpty()){
			setEnabled(true);
			setChecked(false);
		}
		else if(labelCss){
			setEnabled(true);
			setChecked(true);
		}
		else{
			setEnabled(false);
			setChecked(false);
		}		
	}

	@Override
	public void stackChanged(CommandStackEvent event) {
		// Event details 32, 16 and 8 (undo, redo, execute) trigger a refresh, since any executed
		// command may change the selected looks' styles.
		if(event.getDetail()==32 || event.getDetail()==16 || event.getDetail()==8)
			refreshState();
	}
}
