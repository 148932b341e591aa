/*
 * Tracks which selected looks carry a text style whose horizontal alignment is not yet the value
 * 3, and on run applies that value to each of them through the command stack. The constructor
 * registers the action with both the active command stack and the graphical viewer, so every
 * selection change and every executed, undone or redone command calls refresh. Refresh rebuilds
 * selectedLooks and sets the enabled and checked state, and run relies on that list being current.
 * dispose must be called to remove both listeners, and it clears the viewer so later refresh calls
 * do nothing.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.gef.form.RichTextEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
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

public class AlignTextRightAction extends ThemedImageAction implements
		ISelectionChangedListener, CommandStackEventListener {
	
	public static final String ACTION_ID = "com.synezo.evc.igu.actions.rc";
	private static final ImageDescriptor imageDescriptor = EVCPlugin
			.getImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui"
					+ File.separator + "textalign_right_dropdown.png");
	
	private static final ImageDescriptor disabledImageDescriptor = EVCPlugin
				.getImageDescriptor(ThemeResources.toolbarDir
						+ File.separator
						+ "ui"
						+ File.separator
						+ "textalign_right_dropdown_disabled.png");
	
	/**
	 * This Image pair is used by the theme getters, while the descriptor pair above is what the
	 * action shows through setImageDescriptor.
	 */
	private static final Image image = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui"
					+ File.separator + "aligntext_right_dropdown.png"));
	private static final Image disabledImage = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.toolbarDir
					+ File.separator + "ui" + File.separator
					+ "aligntext_right_dropdown_disabled.png"));
	
	
	private AbstractEVCGefEditor editor;
	private EditPartViewer viewer;
	
	/**
	 * Looks that run will change. It is refilled from scratch on each refresh and holds only looks
	 * whose text style exists and is not yet at value 3.
	 */
	private List<GraphicalLook> selectedLooks;
	
	public AlignTextRightAction(AbstractEVCGefEditor editor) {
		this.editor = editor;
		this.viewer = editor.getGraphicalViewer();
		setId(ACTION_ID);
		setText(Messages2.getMessage("StyleAlignRightAction.0")); //$NON-NLS-1$
		setToolTipText(Messages2.getMessage("StyleAlignRightAction.0") + " (Ctrl+R)"); //$NON-NLS-1$
		setImageDescriptor(imageDescriptor);
		setDisabledImageDescriptor(disabledImageDescriptor);
		
		this.selectedLooks = new ArrayList<GraphicalLook>();
		
		// Until the first selection or stack event arrives, refresh has not run and selectedLooks
		// is empty.
		Application.getActiveCommandStack().addCommandStackEventListener(this);
		viewer.addSelectionChangedListener(this);
	}
	
	/**
	 * Disposes the action.
	 */
	public void dispose() {
		Application.getActiveCommandStack().removeCommandStackEventListener(this);
		viewer.removeSelectionChangedListener(this);
		
		// With viewer null, refresh returns at its first check, so events arriving after dispose
		// leave the action untouched.
		viewer = null;
	}
	
	@Override
	public void run() {
		Command command;
		
		// One look gets a single StyleChangeCommand, while zero or several are wrapped in a
		// CompoundCommand, so two selected looks yield one executed command holding two style
		// changes.
		if (selectedLooks.size() != 1) {
			command = new CompoundCommand();
			for (GraphicalLook look : selectedLooks) {
				// The style is copied and the copy edited, so the look's own TextStyle is only
				// replaced through StyleChangeCommand; findTextStyle is non-null here because
				// refresh only lists looks that have a text style.
				TextStyle style = findTextStyle(look).copy();
				style.setHorizontalAlignment(3);
				((CompoundCommand) command).add(new StyleChangeCommand(look,
						style));
			}
		} else {
			TextStyle style = findTextStyle(selectedLooks.get(0)).copy();
			style.setHorizontalAlignment(3);
			command = new StyleChangeCommand(selectedLooks.get(0), style);
		}
		// The actions registered as "com.synezo.evc.igu.actions.qc" and
		// "com.synezo.evc.igu.actions.pc" receive selectionChanged(null) before the command
		// executes; either may be absent from the registry, hence the null checks.
		ISelectionChangedListener action = 
				(ISelectionChangedListener) editor.getActionRegistry()
						.getAction("com.synezo.evc.igu.actions.qc");
		if (action != null) {
			action.selectionChanged(null);
		}
		action = (ISelectionChangedListener) editor.getActionRegistry()
				.getAction("com.synezo.evc.igu.actions.pc");
		if (action != null) {
			action.selectionChanged(null);
		}
		Application.commandStack.execute(command);
		// Recomputes selectedLooks and the checked state now that the looks carry value 3, which
		// leaves the action checked and enabled.
		refresh();
		
	}
	
	/**
	 * 
	 * Returns the viewer holding the selection on which this action operates.
	 * 
	 * @return EditPartViewer.
	 */
	public EditPartViewer getViewer() {
		return viewer;
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		refresh();
		
	}
	
	@Override
	public String getId() {
		return ACTION_ID;
	}
	
	/**
	 * Returns the first style of the look that is a TextStyle with isHasText() true, or null when
	 * none qualifies; a TextStyle without text is skipped.
	 */
	private TextStyle findTextStyle(GraphicalLook look) {
		Iterator<CssStyle> eit;
		eit = look.getStyles().iterator();
		while (eit.hasNext()) {
			CssStyle current = eit.next();
			if ((current instanceof TextStyle)
					&& ((TextStyle) current).isHasText()) {
				return (TextStyle) current;
			}
		}
		return null;
	}
	
	private void refresh() {
		if (viewer == null) {
			return;
		}
		boolean hasTextStyle = false;
		
		selectedLooks.clear();
		// A non-null target from SelectionUtils disables and unchecks the action outright, with
		// selectedLooks left empty.
		if (SelectionUtils.getSelectedTarget(viewer) != null) {
			setChecked(false);
			setEnabled(false);
			return;
		}
		// resolveSelection turns the viewer's selected edit parts into the list walked below; each
		// element is cast to EditPart.
		List<?> selected = EditPartGroupUtils.resolveSelection(viewer
				.getSelectedEditParts());
		Iterator<?> it = selected.iterator();
		while (it.hasNext()) {
			EditPart epart = (EditPart) it.next();
			Object model = epart.getModel();
			if (epart instanceof RichTextEditPart) {
				RichTextCellEditManager directEditManager = ((RichTextEditPart) epart)
						.getDirectEditManager();
				if (directEditManager != null
						&& directEditManager.hasControl()) {
					// While a rich text part's direct edit control is open, refresh returns at
					// once and keeps the previous enabled and checked state, with selectedLooks
					// holding only the looks gathered before this part.
					return;
				}
			}
			if (epart.getModel() instanceof GraphicalLook) {
				TextStyle style = findTextStyle((GraphicalLook) model);
				if (style != null) {
					hasTextStyle = true;
				}
				if (style != null
						&& style.getHorizontalAlignment() != 3) {
					selectedLooks.add(((GraphicalLook) epart.getModel()));
				}
			}
		}
		// Three outcomes: any look not yet at value 3 enables and unchecks; text-styled looks all
		// already at 3 enable and check; no text style at all disables. For example, two selected
		// looks at values 1 and 3 give one entry and an enabled, unchecked action.
		if (!selectedLooks.isEmpty()) {
			setEnabled(true);
			setChecked(false);
		} else if (hasTextStyle) {
			setEnabled(true);
			setChecked(true);
		} else {
			setEnabled(false);
			setChecked(false);
		}
	}
	
	@Override
	public void stackChanged(CommandStackEvent event) {
		// Undo, redo and any executed command trigger a refresh, since another command may change
		// the selected looks' styles.
		if ((event.getDetail() == CommandStack.POST_UNDO)
				|| (event.getDetail() == CommandStack.POST_REDO)
				|| (event.getDetail() == CommandStack.POST_EXECUTE))
			refresh();
	}
	/**
	 * Both theme getters choose between image and disabledImage by the "enableWhiteThemeMode"
	 * preference, in opposite order, so each returns the other's image for the same setting.
	 */
	@Override
	public Image getLightImage() {
		return EVCPlugin.getDefault().getPreferenceStore()
				.getBoolean("enableWhiteThemeMode") ? disabledImage : image;
	}
	
	@Override
	public Image getDarkImage() {
		return EVCPlugin.getDefault().getPreferenceStore()
				.getBoolean("enableWhiteThemeMode") ? image : disabledImage;
	}
	
}
