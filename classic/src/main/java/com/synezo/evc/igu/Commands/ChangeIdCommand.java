package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ResourceBundle;
import java.util.regex.Pattern;

import locale.SXDLocale;

public class ChangeIdCommand extends BaseCommand {

	private GraphicalLook graphicalLook;
	private String previousId;
	private String newId;
	private ResourceBundle messages;
	private String errorMessage;
	private boolean errorShown;

	/**
	 * previousId is not known yet; canExecute or canUndo must run before execute or undo to fill
	 * it in.
	 */
	public ChangeIdCommand(GraphicalLook graphicalLook, String newId) {
		this.messages = ResourceBundle.getBundle("locale.ErrorMessages",
				SXDLocale.getCurrent());
		this.errorMessage = "";
		this.errorShown = false;
		this.graphicalLook = graphicalLook;
		this.newId = newId;
		setTarget(graphicalLook);
	}

	public boolean isThumbnailAllowed() {
		return false;
	}

	public void execute() {
		graphicalLook.changeId(newId);

		// Refresh the properties panel and notify the id change
		addForwardChange(new PropertyChangeRecord(graphicalLook,
				"_refresh_properties"));
		addForwardChange(new PropertyChangeRecord(graphicalLook,
				"_changeID"));

		super.execute();

	}

	/**
	 * @see BaseCommand#undo()
	 */
	public void undo() {
		graphicalLook.changeId(previousId);

		addReverseChange(new PropertyChangeRecord(graphicalLook,
				"_refresh_properties"));
		addReverseChange(new PropertyChangeRecord(graphicalLook,
				"_changeID"));

		super.undo();
	}

	/**
	 * @see BaseCommand#canExecute()
	 */
	public boolean canExecute() {

		// If the look is an ItemGroup, the id is set on its parent
		if (graphicalLook instanceof ItemGroup) {
			graphicalLook = ((ItemGroup) graphicalLook).getItem();
		}

		// Assure that the id is correct
		previousId = graphicalLook.getUserId();
		// An unchanged id skips all checks and is accepted.
		if (!newId.equals(previousId)) {

			// Check id text is well formed, it must start with a letter
			if (!Pattern.matches("[a-zA-Z]+[a-zA-Z\\d_-]*", newId)) {
				errorMessage = this.messages.getString("IDCorrect");
				MessageDialog2.showWarning(EditorManager.getActiveShell(),
						"Warning", errorMessage);
				errorShown = true;

				// The properties are refreshed even though nothing changed, after the warning is
				// shown.
				graphicalLook.firePropertyChange("_refresh_properties", null,
						null);
				return false;
			}

			// Check that the id does not already exists
			if (graphicalLook.getUserIdManager().existsID(
					graphicalLook.getCanvasObject(), newId)) {

				String alreadyExistingMessage = this.messages
						.getString("alreadyExistingComponent");
				MessageDialog2.showWarning(EditorManager.getActiveShell(),
						"Warning", alreadyExistingMessage);
				errorShown = true;

				graphicalLook.firePropertyChange("_refresh_properties", null,
						null);
				return false;
			}
		}

		return true;
	}

	/*
	 * Validates the id like canExecute(), without showing any warning
	 */
	public boolean canUndo() {
		if (graphicalLook instanceof ItemGroup)
			graphicalLook = ((ItemGroup) graphicalLook).getItem();

		String currentId = graphicalLook.getUserId();
		if (previousId == null)
			previousId = currentId;
		if (newId.equals(""))
			return false;
		if (!GefUtilities.isAlphanumeric(newId))
			return false;
		// Same validation than execution:
		if (!newId.equals(currentId)) {
			// Check id does not already exists
			if (graphicalLook.getUserIdManager().existsID(
					graphicalLook.getCanvasObject(), newId)) {
				return false;
			}
		}
		return true;
	}

}
