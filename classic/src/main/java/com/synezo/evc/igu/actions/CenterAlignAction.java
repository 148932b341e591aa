/*
 * Toolbar action that sets the horizontal alignment value 2 on the text style of the selected
 * looks, and keeps its enabled and checked state in step with the selection. The constructor
 * subscribes it to the viewer's selection and the active command stack. Both events lead to
 * refreshState, which rebuilds the looks list that run turns into style-change commands.
 * removeListeners detaches both and nulls the viewer, after which refreshState does nothing.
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
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
 * This action applies center align to the selected elements in a canvas
 */
public class CenterAlignAction extends TextAction implements ISelectionChangedListener, CommandStackEventListener {
	
	public final static String ID = "com.synezo.evc.igu.actions.pc";
	
	/**
	 * Icons and images are loaded once, when the class loads, and every instance shares them; the
	 * Image pair backs getLightImage and getDarkImage.
	 */
	private static final ImageDescriptor centerAlignIcon = EVCPlugin.getImageDescriptor(
			ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "textalign_center_dropdown.png");
	private static final ImageDescriptor centerAlignDisabledIcon = EVCPlugin.getImageDescriptor(
			ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "textalign_center_dropdown_disabled.png");
	private static final Image centerAlignImage = ResourceManager.a(EVCPlugin.getImageDescriptor(
			ThemeResources.toolbarDir + File.separator + 
			"ui" + File.separator + "aligntext_center_dropdown.png"));
	private static final Image centerAlignDisabledImage = ResourceManager.a(EVCPlugin.getImageDescriptor(
			ThemeResources.toolbarDir + File.separator + 
			"ui" + File.separator + "aligntext_center_dropdown_disabled.png"));
	
	private AbstractEVCGefEditor paletteEditor;
	private EditPartViewer viewer;
	private CommandStack commandStack;
	/**
	 * Looks to which this action can be applied
	 */
	private List<GraphicalLook> looks;
	
	public CenterAlignAction(AbstractEVCGefEditor editor) {
		this.paletteEditor = editor;
		this.viewer = editor.getGraphicalViewer();
		
		setId(ID);
		setText(Messages2.getMessage("StyleAlignCenterAction.0"));
		setToolTipText(Messages2.getMessage("StyleAlignCenterAction.0") + " (Ctrl+E)");

		setImageDescriptor(centerAlignIcon);
		setDisabledImageDescriptor(centerAlignDisabledIcon);
		looks = new ArrayList<GraphicalLook>();

		commandStack = Application.getActiveCommandStack();
		commandStack.addCommandStackEventListener(this);
		this.viewer.addSelectionChangedListener(this);
	}

	/**
	 * Call this when the action is discarded. Afterwards getViewer returns null and refreshState
	 * returns at once, so late events change nothing.
	 */
	public void removeListeners() {
		commandStack.removeCommandStackEventListener(this);
		this.viewer.removeSelectionChangedListener(this);
		viewer = null;
	}
	
	@Override
	public void run() {
		// Relies on refreshState having listed only looks whose getTextStyle is non-null, so
		// copy() never sees null here. One look gives a plain StyleChangeCommand; any other count
		// is wrapped in a CompoundCommand, which is empty when there are no looks.
		Command cmd;
		if (looks.size() != 1) {
			cmd = new CompoundCommand();
			for (GraphicalLook look : looks) {
				TextStyle ts = getTextStyle(look);
				// The copy is changed rather than the look's current style object, so the new
				// value reaches the look only through the command.
				ts = ts.copy();
				ts.setHorizontalAlignment(2);
				((CompoundCommand)cmd).add(new StyleChangeCommand(look, ts));
			}
		}
		else {
			TextStyle ts = getTextStyle(looks.get(0));
			ts = ts.copy();
			ts.setHorizontalAlignment(2);
			cmd = new StyleChangeCommand(looks.get(0), ts);
		}
		
		// Before executing, the two actions registered under these ids, when present, receive a
		// selection change with a null event.
		ISelectionChangedListener action = (ISelectionChangedListener)paletteEditor.getActionRegistry().getAction(
				"com.synezo.evc.igu.actions.qc");
		if (action != null) {
			action.selectionChanged(null);
		}
		action = (ISelectionChangedListener)paletteEditor.getActionRegistry().getAction(
				"com.synezo.evc.igu.actions.rc");
		if (action != null) {
			action.selectionChanged(null);
		}
		Application.commandStack.execute(cmd);
		// The state is recomputed here as well as in stackChanged after the execution.
		refreshState();
	}

	/**
	 * Returns the first style that is a TextStyle and reports isHasText, or null when there is
	 * none; later matches are ignored.
	 */
	private TextStyle getTextStyle(GraphicalLook cModel) {
		TextStyle result = null;
		for (CssStyle s : cModel.getStyles()) {
			if (s instanceof TextStyle && ((TextStyle) s).isHasText()) {
				result = (TextStyle) s;
				break;
			}
		}
		return result;
	}

	/**
	 * Gets the associated editor part viewer
	 * @return the {@link EditPartViewer}
	 */
	public EditPartViewer getViewer() {
		return this.viewer;
	}
	
	/**
	 * Fired when the selected parts in the canvas have changed
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		refreshState();
	}
	
	/**
	 * Example: three selected looks, one with text at 2, one at 0 and one with no text style,
	 * leave only the second in looks, so the action is enabled and unchecked. If every text look
	 * is already at 2, looks stays empty but containsAlignment makes the action enabled and
	 * checked. With no text looks it is disabled.
	 */
	private void refreshState() {
		if (viewer == null) {
			return;
		}
		boolean containsAlignment = false;
		
		// Cleared before the early return, so a selected target also leaves looks empty.
		looks.clear();
		
		if (SelectionUtils.getSelectedTarget(viewer) != null){
			this.setChecked(false);
			setEnabled(false);
			return;
		}	
		for (Iterator<?> it = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts()).iterator(); it.hasNext();) {
			EditPart part = (EditPart)it.next();
			Object model = part.getModel();
			if (part.getModel() instanceof GraphicalLook) {
				TextStyle stl = getTextStyle((GraphicalLook)model);
				if (stl != null) {
					containsAlignment = true;
				}
				if (stl != null && stl.getHorizontalAlignment() != 2) {
					looks.add((GraphicalLook)part.getModel());
				}
			}
		}
		if (!looks.isEmpty()) {
			setEnabled(true);
			setChecked(false);
		}
		else if (containsAlignment) {
			setEnabled(true);
			setChecked(true);
		}
		else {
			setEnabled(false);
			setChecked(false);
		}
	}
	
	public String getId() {
		return ID;
	}
	
	public void stackChanged(CommandStackEvent event) {
		// Any executed command may change the selected looks' text styles, as undo and redo do.
		if (event.getDetail() == CommandStack.POST_UNDO || event.getDetail() == CommandStack.POST_REDO
				|| event.getDetail() == CommandStack.POST_EXECUTE) {
			refreshState();
		}
	}

	/**
	 * With the enableWhiteThemeMode preference on, this returns the disabled-variant image and
	 * getDarkImage returns the normal one; with it off, the two swap.
	 */
	@Override
	public Image getLightImage() {
		return EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode") ? centerAlignDisabledImage : centerAlignImage;
	}

	@Override
	public Image getDarkImage() {
		return EVCPlugin.getDefault().getPreferenceStore().getBoolean("enableWhiteThemeMode") ? centerAlignImage : centerAlignDisabledImage;
	}
}
