/*
 * Toolbar toggle that sets the horizontal text alignment of selected elements to left. It listens
 * to selection changes and to command stack events, and each time rebuilds the list of selected
 * looks whose text style is not yet left-aligned, then sets enabled and checked from that. run()
 * applies a StyleChangeCommand with a left-aligned copy of each listed look's text style, grouped
 * in a CompoundCommand unless there is exactly one. dispose() must be called to remove both
 * listeners.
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
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Image;

/**
 * Action to align text to left.
 */
public class StyleAlignLeftAction extends TextAction implements ISelectionChangedListener, CommandStackEventListener {

	public static final String ACTION_ID = "com.synezo.evc.igu.actions.qc";  //$NON-NLS-1$

	/**
	 * Descriptors for the action's own enabled and disabled icons; the two images below are the
	 * ones returned for the light and dark theme.
	 */
	private static final ImageDescriptor leftImageDescriptor = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator+"ui"+File.separator+"textalign_left_dropdown.png"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final ImageDescriptor leftDisabledImageDescriptor = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator+"ui"+File.separator+"textalign_left_dropdown_disabled.png"); //$NON-NLS-1$ //$NON-NLS-2$

	private static final Image leftImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator+"ui"+File.separator+"aligntext_left_dropdown.png")); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Image leftDisabledImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir+File.separator+"ui"+File.separator+"aligntext_left_dropdown_disabled.png")); //$NON-NLS-1$ //$NON-NLS-2$


	private EditPartViewer viewer;
	private AbstractEVCGefEditor paletteEditor;
	/**
	 * Filled only by refreshState(): looks whose text style exists and is not left-aligned.
	 */
	private List<GraphicalLook> looks;

	public StyleAlignLeftAction(AbstractEVCGefEditor editor){
		paletteEditor = editor;
		this.viewer = editor.getGraphicalViewer();
		setId(ACTION_ID);
		setText(Messages2.getMessage("StyleAlignLeftAction.0")); //$NON-NLS-1$
		setToolTipText(Messages2.getMessage("StyleAlignLeftAction.0")+" (Ctrl+L)"); //$NON-NLS-1$
		setImageDescriptor(leftImageDescriptor);
		setDisabledImageDescriptor(leftDisabledImageDescriptor);
		looks = new ArrayList<GraphicalLook>();

		// Listens to the shared command stack and to the viewer selection; dispose() removes both.
		Application.getCommandStack().addCommandStackEventListener(this);
		this.viewer.addSelectionChangedListener(this);


	}
	public void dispose(){
		Application.getCommandStack().removeCommandStackEventListener(this);
		viewer.removeSelectionChangedListener(this);
		// With the viewer cleared, refreshState() returns at once.
		this.viewer = null;
	}

	@Override
	public void run(){

		Command command;

		// Any count other than one, including zero, produces a CompoundCommand; zero looks gives
		// an empty one.
		if(looks.size() != 1){

			CompoundCommand compoundCommand = new CompoundCommand();

			for(GraphicalLook po : looks){
			   // refreshState() only lists looks with a text style, so findTextStyle() returns
			   // non-null here; the copy keeps the current style unchanged until the command
			   // applies it.
			   TextStyle textStyle = findTextStyle(po).copy();
			   textStyle.setHorizontalAlignment(PositionConstants.LEFT);

			   StyleChangeCommand stySCOperation = new StyleChangeCommand(po,textStyle);
			   compoundCommand.add(stySCOperation);
			}
			command = compoundCommand;

		}else
		{
			GraphicalLook po = looks.get(0);
			TextStyle textStyle = findTextStyle(po).copy();
			textStyle.setHorizontalAlignment(PositionConstants.LEFT);
			command = new StyleChangeCommand(po,textStyle);
		}
		// refresh the dependent actions registered in the editor
		ISelectionChangedListener ma = (ISelectionChangedListener) paletteEditor.getActionRegistry().getAction("com.synezo.evc.igu.actions.pc"); //$NON-NLS-1$
		if (ma!=null) ma.selectionChanged(null);

		 ma = (ISelectionChangedListener) paletteEditor.getActionRegistry().getAction("com.synezo.evc.igu.actions.rc"); //$NON-NLS-1$
		if (ma!=null) ma.selectionChanged(null);
		Application.commandStack.execute(command);
		// After execution the aligned looks drop out of the list, so the action turns checked when
		// every selected text style is left.
		this.refreshState();
	}

	public EditPartViewer getViewer() {
		return viewer;
	}

	@Override
	public void selectionChanged( final SelectionChangedEvent event ) {
		this.refreshState();
	}

	@Override
	public String getId() {
		return ACTION_ID;
	}
	/**
	 * Returns the first TextStyle of the look that reports having text, or null when none does.
	 */
	private TextStyle findTextStyle(GraphicalLook po){
		for(CssStyle st : po.getStyles()){
			if(st instanceof TextStyle){
				TextStyle ts = (TextStyle)st;
				if(ts.isHasText()) return ts;
			}
		}
		return null;
	}
	private void refreshState(){
        if(viewer ==null) return;

		boolean tsFound = false;
		looks.clear();

		// When the selection utilities report a target, the action is disabled and unchecked, and
		// the look list stays empty.
		if(SelectionUtils.getSelectedTarget(this.viewer) != null){
			setChecked(false);
			setEnabled(false);
			return;
		}

		for(EditPart ep : (List<EditPart>)this.viewer.getSelectedEditParts()){
			Object model = ep.getModel();

			if(ep.getModel() instanceof GraphicalLook){

				TextStyle ts = findTextStyle((GraphicalLook)model);

				if(ts != null){
					tsFound = true;
				}

				if(ts != null && ts.getHorizontalAlignment() != PositionConstants.LEFT){
					this.looks.add((GraphicalLook)ep.getModel());
				}
			}
		}

		// Example: two labels selected, one left and one centered; only the centered look is
		// listed, so the action is enabled and unchecked. With both left-aligned the list is empty
		// but a text style was found, so it is enabled and checked; with no text style it is
		// disabled.
		if(!looks.isEmpty()){
			setEnabled(true);
			setChecked(false);

		}else if(tsFound){
			setEnabled(true);
			setChecked(true);

		}else{
			setEnabled(false);
			setChecked(false);
		}
	}
	@Override
	public void stackChanged(final CommandStackEvent event) {
		// Undo, redo and any executed command refresh here, since another command may change the
		// selected looks' styles.
		if(event.getDetail() == CommandStack.POST_UNDO ||
		   event.getDetail() == CommandStack.POST_REDO ||
		   event.getDetail() == CommandStack.POST_EXECUTE ){
			this.refreshState();
		   }

	}
	/**
	 * Returns the disabled image when the "enableWhiteThemeMode" preference is set and the normal
	 * image otherwise; getDarkImage() swaps the two.
	 */
	@Override
	public Image getLightImage() {
		return EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode")?leftDisabledImage:leftImage;
	}
	@Override
	public Image getDarkImage() {
		return EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode")?leftImage:leftDisabledImage;
	}
}
