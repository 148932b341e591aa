package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

public class AlignAction2 extends SelectionAction {

	/**
	 * The ID for the Align Bottom action.
	 */
	public static final String ALIGN_BOTTOM_ID = "org.eclipse.gef.align_bottom"; //$NON-NLS-1$
	/**
	 * The ID for the Align Center action.
	 */
	public static final String ALIGN_CENTER_ID = "org.eclipse.gef.align_center"; //$NON-NLS-1$
	/**
	 * The ID for the Align Left action.
	 */
	public static final String ALIGN_LEFT_ID = "org.eclipse.gef.align_left"; //$NON-NLS-1$
	/**
	 * The ID for the Align Middle action.
	 */
	public static final String ALIGN_MIDDLE_ID = "org.eclipse.gef.align_middle"; //$NON-NLS-1$
	/**
	 * The ID for the Align Right action.
	 */
	public static final String ALIGN_RIGHT_ID = "org.eclipse.gef.align_right"; //$NON-NLS-1$
	/**
	 * The ID for the Align Top action.
	 */
	public static final String ALIGN_TOP_ID = "org.eclipse.gef.align_top"; //$NON-NLS-1$

	private int alignment;
	private List cachedEditParts;

	/**
	 * A convenience constructor for creating a AlignmentAction for an
	 * {@link IEditorPart editor}.
	 * 
	 * @param editor
	 *            The editor for which this AlignmentAction is being created
	 * @param alignment
	 *            One of the <code>LEFT, RIGHT, CENTER, TOP, TOP, MIDDLE, BOTTOM</code>
	 *            constants. Refer to
	 *           the <code>alignment</code> field in {@link AlignmentRequest}
	 *            for more details.
	 */
	public AlignAction2(IEditorPart editor, int alignment) {
		this((IWorkbenchPart) editor, alignment);
	}

	/**
	 * Constructor for alignment; operates on the selected objects.
	 */
	public AlignAction2(IWorkbenchPart part, int alignment) {
		super(part);
		this.alignment = alignment;
		configure();
	}

	/**
	 * Returns the reference rectangle: the absolute bounds of the last
	 * alignable part, or null if there is none.
	 */
	protected Rectangle getReferenceRectangle(Request request) {
		List list = getAlignableEditParts(request);
		if (list != null && !list.isEmpty()) {
			GraphicalEditPart part = (GraphicalEditPart) list.get(list.size() - 1);
			Rectangle r = new PrecisionRectangle(part.getFigure().getBounds());
			part.getFigure().translateToAbsolute(r);
			return r;
		}
		return null;
	}

	protected boolean calculateEnabled() {
		cachedEditParts = null; // Reset the EditPart cache
		Command cmd = createAlignCommand();
		if (cmd == null) {
			return false;
		}
		return cmd.canExecute();
	}

	private Command createAlignCommand() {
		AlignmentRequest request = new AlignmentRequest("align"); //$NON-NLS-1$
		request.setAlignmentRectangle(getReferenceRectangle(request));
		request.setAlignment(alignment);

		List list = getAlignableEditParts(request);
		if (list.size() < 2) {
			return null;
		}
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel(getText());
		for (int i = 0; i < list.size(); i++) {
			command.add(((EditPart) list.get(i)).getCommand(request));
		}
		return command;
	}

	/**
	 * Invalidate the edit part selection cache.
	 */
	public void dispose() {
		cachedEditParts = Collections.EMPTY_LIST;
		super.dispose();
	}

	/**
	 * Returns the list of parts being aligned.
	 * 
	 * @param request
	 *            The {@link AlignmentRequest Request} used for aligning.
	 * @return {@link List}
	 */
	protected List getAlignableEditParts(Request request) {
		if (cachedEditParts != null) {
			return cachedEditParts;
		}
		List selection = new ArrayList(getSelectedObjects());
		if (selection.isEmpty() || !(selection.get(0) instanceof GraphicalEditPart)) {
			return Collections.EMPTY_LIST;
		}
		Object primary = selection.get(selection.size() - 1);

		selection = ToolUtilities.getSelectionWithoutDependants(selection);
		ToolUtilities.filterEditPartsUnderstanding(selection, request);
		if (selection.size() < 2 || !selection.contains(primary)) {
			return Collections.EMPTY_LIST;
		}

		EditPart parent = ((EditPart) selection.get(0)).getParent();
		for (int i = 1; i < selection.size(); i++) {
			EditPart part = (EditPart) selection.get(i);
			if (part.getParent() == null || part.getParent() != parent) {
				return Collections.EMPTY_LIST;
			}
		}
		return selection;
	}

	protected void configure() {
		String iconsPath = ThemeResources.toolbarDir + File.separator + "ui" + File.separator;
		
		switch (alignment) {
			case PositionConstants.LEFT: {
				setId(ALIGN_LEFT_ID);
				setText(Messages2.getMessage("Actions.AlignLeft"));
				setToolTipText(Messages2.getMessage("Actions.AlignLeft"));
				setImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_left_icondrop.png" ));
				setDisabledImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_left_icondrop_disabled.png"));
			}
				break;
			case PositionConstants.RIGHT: {
				setId(ALIGN_RIGHT_ID);
				setText(Messages2.getMessage("Actions.AlignRight"));
				setToolTipText(Messages2.getMessage("Actions.AlignRight"));
				setImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_right_icondrop.png"));
				setDisabledImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_right_icondrop_disabled.png"));
			}
			break;
			case PositionConstants.CENTER:{
				setId(ALIGN_CENTER_ID);
				setText(Messages2.getMessage("Actions.AlignCenter"));
				setToolTipText(Messages2.getMessage("Actions.AlignCenter"));
				setImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_center_icondrop.png"));
				setDisabledImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_center_icondrop_disabled.png"));
			}
				break;
			case PositionConstants.TOP: {
				setId(ALIGN_TOP_ID);
				setText(Messages2.getMessage("Actions.AlignTop"));
				setToolTipText(Messages2.getMessage("Actions.AlignTop"));
				setImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_top_icondrop.png"));
				setDisabledImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_top_icondrop_disabled.png"));
			}
				break;
			case PositionConstants.MIDDLE: {
				setId(ALIGN_MIDDLE_ID);
				setText(Messages2.getMessage("Actions.AlignMiddle"));
				setToolTipText(Messages2.getMessage("Actions.AlignMiddle"));
				setImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_middle_icondrop.png"));
				setDisabledImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_middle_icondrop_disabled.png"));
			}
				break;
			case PositionConstants.BOTTOM: {
				setId(ALIGN_BOTTOM_ID);
				setText(Messages2.getMessage("Actions.AlignBottom"));
				setToolTipText(Messages2.getMessage("Actions.AlignBottom"));
				setImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_bottom_icondrop.png"));
				setDisabledImageDescriptor(EVCPlugin.getImageDescriptor(iconsPath + "align_bottom_icondrop_disabled.png"));
			}
				break;
		}
		switch (alignment) {
		case PositionConstants.LEFT:
			setActionDefinitionId(getClass().getName() + ".left.command");
			break;
		case PositionConstants.CENTER:
			setActionDefinitionId(getClass().getName() + ".center.command");
			break;
		case PositionConstants.RIGHT:
			setActionDefinitionId(getClass().getName() + ".right.command");
			break;
		case PositionConstants.TOP:
			setActionDefinitionId(getClass().getName() + ".top.command");
			break;
		case PositionConstants.MIDDLE:
			setActionDefinitionId(getClass().getName() + ".middle.command");
			break;
		case PositionConstants.BOTTOM:
			setActionDefinitionId(getClass().getName() + ".bottom.command");
			break;
		}
	}

	/**
	 * Aligns the selected {@link EditPart EditParts} to the reference
	 * rectangle, depending on the <code>alignment</code> field of the
	 * {@link AlignmentRequest}. The result of alignment will be the
	 * concatenation of the individual commands from each EditPart.
	 */
	public void run() {
		cachedEditParts = null; // Reset the EditPart cache
		execute(createAlignCommand());
	}

}
