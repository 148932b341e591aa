/*
 * Handles the new-version button by building a RequirementVersionModel from what the requirement
 * tab group shows and submitting it as a NewVersionOperation on the application command stack. The
 * version number comes from the requirement and the date is the current time. The fixed fields are
 * read from the tab group's text controls, and each variable field is read from its control by
 * name. When an author control exists, its text becomes the manager's last author before the
 * command runs.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.editor.RequirementsEditor;
import com.synezo.evc.operations.requirements.NewVersionOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import java.util.Date;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

/** Listener de seleccion del boton de nueva version. */
	class NewVersionSelectionAdapter extends SelectionAdapter {

		final RequirementTabGroup tabGroup;
		NewVersionSelectionAdapter(RequirementTabGroup tabGroup) {
			super();
			this.tabGroup = tabGroup;
		}

		public void widgetSelected(SelectionEvent e) {

			// Se crea una version nueva y se asignan los datos
			RequirementVersionModel version = new RequirementVersionModel();
			version.setVersionNumber(RequirementTabGroup.requirementOf(this.tabGroup)
					.getNewVersionNumber());
			version.setVersionDate(new Date(System.currentTimeMillis()));
			// When a text control is missing, that fixed field gets an empty string instead of
			// null; the same rule holds for the four fields that follow.
			version.setFixFieldValue(RequirementFixField.DESCRIPTION,
					RequirementTabGroup.descriptionTextOf(this.tabGroup) != null ? RequirementTabGroup.descriptionTextOf(this.tabGroup).getTextContent()
							: "");
			version
					.setFixFieldValue(RequirementFixField.JUSTIFICATION,
							RequirementTabGroup.justificationTextOf(this.tabGroup) != null ? RequirementTabGroup.justificationTextOf(this.tabGroup)
									.getTextContent() : "");
			version.setFixFieldValue(RequirementFixField.COMMENTS,
					RequirementTabGroup.commentsTextOf(this.tabGroup) != null ? RequirementTabGroup.commentsTextOf(this.tabGroup).getTextContent() : "");
			version.setFixFieldValue(RequirementFixField.FIT_CRITERIA,
					RequirementTabGroup.fitCriteriaTextOf(this.tabGroup) != null ? RequirementTabGroup.fitCriteriaTextOf(this.tabGroup).getTextContent()
							: "");
			version.setFixFieldValue(RequirementFixField.TEST,
					RequirementTabGroup.testTextOf(this.tabGroup) != null ? RequirementTabGroup.testTextOf(this.tabGroup).getTextContent() : "");

			// Añadir los campos variables a la version
			for (String fieldName : RequirementTabGroup.fieldControlsOf(this.tabGroup).keySet()) {
				// Each key of the tab group's field-control map names the version field that
				// receives that control's value.
				FieldValue fieldValue = version.getField(fieldName);
				PComposite composite = RequirementTabGroup.fieldControlsOf(this.tabGroup).get(
						fieldName);

				// Controls that are not PText are cast to FontStyleComposite, so another control type would
				// throw ClassCastException.
				if (composite instanceof PText) {
					fieldValue.setValue(((PText) composite).getText());
				} else {
					fieldValue.setValue(((FontStyleComposite) composite)
							.getValue());
				}
			}

			// Si se modifico el autor hay que cambiarlo tambien
			if (RequirementTabGroup.fieldControlsOf(this.tabGroup).get(
					RequirementFixField.AUTHOR.getName()) != null) {
				// The last author is set on the manager directly, outside the command, so this
				// change happens before and apart from the NewVersionOperation.
				RequirementTabGroup.requirementsManagerOf(this.tabGroup).setLastAuthor(
						((PText) RequirementTabGroup.fieldControlsOf(this.tabGroup).get(
								RequirementFixField.AUTHOR.getName())).getText());
			}

			((RequirementsEditor) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage().getActiveEditor())
					.getCurrentEditDomain();

			// The operation gets the manager, the requirement, the version now shown and the new
			// version; wrapping it in OperationCommand lets the shared command stack execute it.
			NewVersionOperation comm = new NewVersionOperation(RequirementTabGroup.requirementsManagerOf(this.tabGroup),
					RequirementTabGroup.requirementOf(this.tabGroup), RequirementTabGroup.versionOf(this.tabGroup), version);
			OperationCommand cmd = new OperationCommand(comm);

			Application.commandStack.execute(cmd);

		}
	}
