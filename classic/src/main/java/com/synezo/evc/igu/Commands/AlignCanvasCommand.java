/*
 * Sets the alignment of every screen and template in a project: the canvases passed in become
 * centred and all the others are left-aligned. execute stores each canvas's previous alignment in
 * a map, and undo walks that map to put each value back. Both then ask the current editor canvas
 * to refresh its properties. Only the given canvases are reported as teamwork units.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractCanvas.AlignmentType;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlignCanvasCommand extends BaseCommand{
	private EVCProjectModel project;
	private List<AbstractCanvas> canvases;

	/**
	 * Rebuilt on every execute with one entry per screen and template, so undo must follow an
	 * execute.
	 */
	private HashMap<AbstractCanvas, AlignmentType> originalAlignments;

	public AlignCanvasCommand(EVCProjectModel project, List<AbstractCanvas> canvases) {
		this.project = project;
		this.canvases = canvases;
	}

	@Override
	public boolean canExecute() {
		return true;
	}

	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}

	@Override
	public AbstractModel getFirstModel() {
		return null;
	}

	@Override
	public AbstractModel getUndoSelectedModel() {
		return null;
	}

	@Override
	public void execute() {
		originalAlignments = new HashMap<AbstractCanvas, AlignmentType>();

		// Only canvases that belong to the project's screens or templates are changed; a listed
		// canvas found in neither list is left as it is.
		for(AbstractCanvas screen : (List<AbstractCanvas>) (List) project.getScreens()) {
			originalAlignments.put(screen, screen.getAlignmentType());

			// contains uses equals, so a canvas counts as chosen when an equal object is in the
			// list.
			if (canvases.contains(screen)) {
				screen.setAlignType(AlignmentType.CENTER);
			} else {
				screen.setAlignType(AlignmentType.LEFT);
			}
		}

		for(AbstractCanvas template : (List<AbstractCanvas>) (List) project.getTemplates()) {
			originalAlignments.put(template, template.getAlignmentType());

			if (canvases.contains(template)) {
				template.setAlignType(AlignmentType.CENTER);
			} else {
				template.setAlignType(AlignmentType.LEFT);
			}
		}


		// Forward and reverse records both target whichever canvas the editor shows at that
		// moment.
		addForwardChange(new PropertyChangeRecord(EditorManager.getCurrentCanvas(), "_refresh_properties", null, null));
		super.execute();
	}

	@Override
	public void undo() {
        for( AbstractCanvas canvas : originalAlignments.keySet() ) {
			if (canvas != null) {
				canvas.setAlignType(originalAlignments.get(canvas));
			}
		}
        addReverseChange(new PropertyChangeRecord(EditorManager.getCurrentCanvas(), "_refresh_properties", null, null));
		super.undo();
	}

	@Override
	public List<ITeamworkUnit> getTeamworkUnits() {
        // Lists only the canvases passed to the constructor, even though execute may change the
        // alignment of every screen and template.
        List<ITeamworkUnit> list = new ArrayList<ITeamworkUnit>();
        list.addAll(canvases);
        return list;
	}

	@Override
	public boolean isSelectionNeeded() {
		return false;
	}   
}
