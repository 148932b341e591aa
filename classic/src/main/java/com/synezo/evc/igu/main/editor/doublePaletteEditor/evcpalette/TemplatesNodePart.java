package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.palette.ToolEntry;

/**
 *	All the access to the templates are managed from here
 */
public class TemplatesNodePart extends ModelPaletteDrawer implements PropertyChangeListener {
	
	private EVCProjectModel project;

	/**
	 * Registers itself on the project here, so dispose must remove it again or the project keeps
	 * notifying this part.
	 */
	public TemplatesNodePart(EVCProjectModel model,String label, String name){
		super(label,name);
		
		this.project=model;
		
		project.addPropertyChangeListener(this);

		loadTemplates();
		
	}
	
	public void dispose(){
		project.removePropertyChangeListener(this);
		super.dispose();
	}

	protected void loadTemplates() {
		List templates=project.getTemplates();

		// ordenamos las plantillas por su nombre en minusculas
		// si no las ordenaramos no se veria el orden correcto
		BeanComparer bc = new BeanComparer ();
		bc.setBeanName(Template.class.getName());
		// Compares lowercased names, so "alpha" sorts before "Beta".
		bc.setFieldName("nameToLowerCase");
		Collections.sort(templates,  bc);
		
		setEntries(templates);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("p_template_create")){
			// with an old value, open the project's default template or else its initial screen
			if (evt.getOldValue() != null) {
			    Template template = (Template)evt.getOldValue();
			    if (template.getProject().getDefaultTemplate() != null) {
			    	EditorManager.openCanvas(template.getProject().getDefaultTemplate());
			    }
			    	
			    else {
			    	EditorManager.openCanvas(template.getProject().getInitialScreen());
			    }
			}
			else if (evt.getNewValue()!=null){
				// otherwise open the new template
				EditorManager.openCanvas((Template)evt.getNewValue());//ojo deberia mirar que la instancia fuera una Template
			}
			// Runs for every "p_template_create" event, whichever canvas was opened.
			addChildEntry((Template)evt.getNewValue());
		}
		else if (evt.getPropertyName().equals("p_template_delete"))
			removeEntry((Template)evt.getOldValue());
	}
	
	public Object getType() {
		return ToolEntry.PALETTE_TYPE_TOOL;
	}

	@Override
	protected NamedToolEntry createNewEntry(AbstractModel model) {
		return new TemplateEntry((Template)model);
	}
}
