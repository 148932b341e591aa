/*
 * Underline toggle action that follows a GEF viewer's selection. refreshState runs on selection
 * changes and after undo or redo on the shared command stack. It rebuilds looks from the selected
 * edit parts, works out whether the selection counts as underlined, and sets the enabled and
 * checked state; an active rich-text direct-edit manager overrides that result. run flips the
 * underline on the in-place editor and through style-change commands on looks, then reapplies the
 * selection and refreshes. setViewer must be called before events arrive, because both paths
 * dereference viewer; detach unregisters from the stack.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.ChangeStyleCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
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

public class SelectionChangedListener extends Action implements
ISelectionChangedListener, CommandStackEventListener {

	/**
	 * The styleUnderlineAction identifier.
	 */
	public static final String styleUnderlineId=
		"com.synezo.evc.igu.actions.StyleUnderline";

	/**
	 * The viewer of main diagram window.
	 */
	private EditPartViewer viewer;

	/**
	 * All the distinct selected looks.
	 */
	List<GraphicalLook> looks;

	/**
	 * Indicate if the entire selection is underlined.
	 */
	private boolean underlined;

	/**
	 * For updating style of RichText.
	 */
	private RichTextEditManager lookManager;

	public SelectionChangedListener() {
		setId(styleUnderlineId);

		ResourceBundle messages = ResourceBundle
		.getBundle(
				"locale.Operations", SXDLocale.getCurrent());

		setText(messages.getString("Underline"));
		setToolTipText(messages.getString("Underline")
				+ " (Ctrl+U)");
		/* Establish the icon of the action. */
		setImageDescriptor(AbstractUIPlugin
				.imageDescriptorFromPlugin(
						EVCPlugin.ID, "icons"
						+ File.separator + "underline.png"));
		looks = new ArrayList<GraphicalLook>();
		Application.commandStack.addCommandStackEventListener(this);
	}

	public EditPartViewer getViewer()
	{
		return viewer;
	}

	/**
	 * Stops listening to the command stack and releases the viewer.
	 */
	public void detach()
	{
		Application.commandStack.removeCommandStackEventListener(this);
		viewer = null;
	}

	@Override
	public void run() {
		Command command = null;

		if (lookManager != null && lookManager.hasControl()) {
			// Only the in-place editor's property is flipped here; the command path below still
			// runs on whatever looks holds.
			lookManager.setProperty("underline",new Boolean(!underlined));
		}

		// define command to execute on selection
		if (!looks.isEmpty()) {

			// For selection updates during command execution.
			List<GraphicalLook> oldLooks = new ArrayList<GraphicalLook>();
			oldLooks.addAll(looks);
			// looks is refilled so each RichText is replaced by those of its ranges that carry a
			// text style; for example, a rich text with three ranges, two of them styled,
			// contributes two entries.
			looks.clear();

			// Get all TextStyles of RichText selected items (TextRanges)
			for (GraphicalLook look:oldLooks){
				if(look == null)continue;

				if(look instanceof RichText){
					for (TextRange tr: (List<TextRange>) (List) ((RichText)look).getRanges()){
						if(findTextStyle(tr) != null)
							looks.add(tr);
					}
				}else
					looks.add(look);
			}
			oldLooks.clear();

			// A single target flips its own decoration between 11 and 10, ignoring underlined.
			// Several targets all get the same value from underlined, so a mixed selection becomes
			// uniform: two labels, one at 11, both become 10.
			if (looks.size() == 1) {
				// findTextStyle is non-null here because refreshState only adds non-rich looks
				// that have a text style and the loop above filters ranges. The copy is edited so
				// the current style object stays unchanged until the command runs.
				TextStyle ts = findTextStyle(looks.get(0)).copy();
				if (ts.getTextDecoration()==11)
					ts.setTextDecoration(10);
				else
					ts.setTextDecoration(11);
				command = new ChangeStyleCommand(looks.get(0), ts);
			} else {					
				command = new ViewerSelectionCommand(viewer);
				for (GraphicalLook p : looks) {

					TextStyle ts = findTextStyle(p).copy();
					if(underlined)
						ts.setTextDecoration(10);
					else
						ts.setTextDecoration(11);
					((CompoundCommand) command)
					.add(new ChangeStyleCommand(p,ts));
				}
			}
		}

		// send the command if not null;
		Application.commandStack.execute(command);
		// Reapplying the current selection notifies selection listeners, including this one, of
		// the changed styles.
		viewer.setSelection(viewer.getSelection());
		refreshState();
	}

	/**
	 * Retrieves the TextStyle of the given GraphicalLook.
	 * @param gl GraphicalLook to get the TextStyle
	 * @return TextStyle of the GraphicalLook. Null if not found
	 */
	private TextStyle findTextStyle(GraphicalLook gl){
		TextStyle result=null;

		// The first TextStyle whose isHasText is true wins, and later ones are ignored; if there
		// is none, the result is null.
		for (Iterator iterator = gl.getStyles().iterator(); iterator.hasNext();) {
			CssStyle style = (CssStyle) iterator.next();
			if (style instanceof TextStyle && ((TextStyle)style).isHasText()){
				result=(TextStyle)style;
				break;
			}
		}
		return result;
	}

	/**
	 * 
	 * @param viewer
	 */
	public void setViewer(EditPartViewer viewer)
	{
		this.viewer = viewer;
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		refreshState();
	}

	/**
	 * Enables or disables action.
	 */
	private void refreshState() {
		underlined = false;
		boolean isSelectedUnderlined=false;
		TextStyle ts = null;
		looks.clear();

		List list = EditPartUtilities
		.filterSoleEditPart(viewer.getSelectedEditParts());

		BaseDirectEditManager handler =
			EditPartUtils.getSelectedHandler(viewer);

		for (Object o : list) {
			Object model = ((EditPart) o).getModel();

			if (((EditPart) o).getModel() instanceof GraphicalLook) {
				if (((EditPart) o).getModel() instanceof RichText) {
					RichText rt = ((RichText) ((EditPart) o).getModel());
					List ranges = rt.getRanges();
					// A RichText starts as underlined and any styled range whose decoration is not
					// 11 clears it; unstyled ranges do not count. Each RichText resets the flag,
					// so the last one in the selection decides it.
					isSelectedUnderlined=true;
					looks.add(rt);
					for (Object range: ranges){
						ts = findTextStyle((TextRange)range);
						if(ts != null && ts.getTextDecoration() !=
							11)
							isSelectedUnderlined=false;
					}
				} else {
					ts = findTextStyle((GraphicalLook) model);
					if (ts!=null) 
						looks.add((GraphicalLook) ((EditPart) o).getModel());

					// Any single plain look with decoration 11 sets underlined, so a mixed
					// selection shows as checked.
					if (ts!=null  && ts.getTextDecoration() ==
						11) 
						underlined=true;
				}								
			}
		}

		// While a rich-text editor is active, its feedback state decides the checked state and the
		// flags computed above are ignored. lookManager is not cleared otherwise, so run may still
		// reach a previous manager while it has a control.
		if (handler != null && handler instanceof RichTextEditManager) {
			lookManager = (RichTextEditManager)handler;
			underlined = lookManager.getFeedbackFigure();
			setEnabled(true);
			setChecked(underlined);
			return; 
		}			


		if (!looks.isEmpty()){
			setEnabled(true);
		}
		else{
			setEnabled(false);			
		}

		underlined = underlined || isSelectedUnderlined;

		setChecked(underlined);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getId()
	 */
	@Override
	public String getId() {
		return styleUnderlineId;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.CommandStackEventListener#stackChanged(org.eclipse.gef.commands.CommandStackEvent)
	 */
	public void stackChanged(CommandStackEvent event) {
		// Only undo and redo trigger a refresh, since run already calls refreshState after its own
		// commands.
		if (event.getDetail() == CommandStack.POST_UNDO ||
				event.getDetail() == CommandStack.POST_REDO)
			refreshState();			
	}
}
