package com.synezo.evc.operations.projects;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * This operation sets a template as the project's default template and applies
 * it to the screens that used the previous default template.
 * 
 */
public class SetAsDefaultTemplate extends Operation {
	
	String message = "";
	
	private boolean defaultTemplateSet = false;

	private ResourceBundle operationsBundle;
	
	private TemplateAction template;
	
	TemplateAction previousDefaultTemplate;
	
	List changedScreens = new ArrayList();
	
	EVCProjectModel project;

	public SetAsDefaultTemplate(AbstractModel focusModelUndo) {
		super(focusModelUndo);
		template = (TemplateAction) focusModelUndo;
		project = template.getProject();
		operationsBundle = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent());
	}

	public List getParametersToShow() {
		return new Vector();
	}

	/**
	 * Returns 0 when the default template changes and 2 when the template is already the default.
	 * Templates are compared by name here. The project must have a default template, or this
	 * throws.
	 */
	public int doOperation(List<OperationParameter> parameters) {
		
		// Store previous default template
		previousDefaultTemplate = project.getDefaultTemplate();
		
		// The template to set as default is not already the default one
		if (!template.getName().equals(previousDefaultTemplate.getName())){
			
			// Set this template as default template property of the project
			project.setDefaultTemplate(template);
			// The same two "_name" records are added again in undo, so both states refresh the
			// same templates.
			addRedoProperty(new PropertyChangeRecord(previousDefaultTemplate,
					"_name"));
			addRedoProperty(new PropertyChangeRecord(template,
					"_name"));
		
			List<ScreenAction> screens = project.getScreens();
			
			// Iterate over all the screens, looking for screens with the
			// default template applied
			for (ScreenAction screen : screens) {
				
				// Current template is the previous default template
				if (screen.getTemplate2().equals(previousDefaultTemplate)) {

					// This screen previous template was the default template
					List changedElements = new ArrayList();
					screen.setTemplate(template);
					Pair changedScreen = new Pair(screen, changedElements);
					changedScreens.add(changedScreen);
					
					// An extra record is added only for the screen shown in the current canvas.
					if (screen.equals(EditorManager.getCurrentCanvas())) {
						addRedoProperty(new PropertyChangeRecord(
								EditorManager.getCurrentCanvas(),
								"_property"));
					}
				} 
			}

			project.recalculateAccessibleScreens();
			
			// Record the template as a deleted element of the project
			addRedoProperty(new PropertyChangeRecord(project, "delete_element", template,null));
			
			this.text = Messages2.getMessage("SetAsDefaultTemplate.0")
					+ template.getName() + Messages2.getMessage("SetAsDefaultTemplate.7");
			
			return 0;
			
		} else {// The template to mark as default is already the default
			
			return 2;
		}
		
	}

	public void clearParameters(List parameters) {

	}

	public String getLabel2() {
		return null;
	}

	public String getName() {
		return "infoProject";
	}

	public String getTitle() {
		return "infoProjectTitle";
	}

	public int getType() {
		return 0;
	}

	/**
	 * Restores the previous default template on the project and on the changed
	 * screens
	 */
	public int undo() {

		// Restore the previous default template of the project
		project.setDefaultTemplate(previousDefaultTemplate);
		addUndoProperty(new PropertyChangeRecord(previousDefaultTemplate,
				"_name"));
		addUndoProperty(new PropertyChangeRecord(template,
				"_name"));

		for (Iterator it = changedScreens.iterator(); it
				.hasNext();) {
			Pair info = (Pair) it.next();

			ScreenAction changedScreen = (ScreenAction) info.getFirst();

			changedScreen.setTemplate(previousDefaultTemplate);

			if (changedScreen.equals(EditorManager
					.getCurrentCanvas())) {
				addUndoProperty(new PropertyChangeRecord(EditorManager
						.getCurrentCanvas(),
						"_property"));
			}

		}
		
		// Record the template as a created element of the project
		addUndoProperty(new PropertyChangeRecord(project,
				"create_element", template,null));
		
		return 0;
	}

	public String getDescription() {
		return operationsBundle.getString("infoProjectDescription");
	}

	/**
	 * Nothing in this class assigns the flag, so this always returns false.
	 */
	public boolean isDefaultTemplateSet() {
		return this.defaultTemplateSet;
	}

}
