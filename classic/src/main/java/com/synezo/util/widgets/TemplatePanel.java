package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.editPartFactories.ProjectEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.Template;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**<p>
 * Clase TemplatePanel<br>
 * Grupo que permite visualizar una plantilla.<br>
 * Se ocupa de implementar la lógica y la visualización necesaria</p>
 * 
 **/
public class TemplatePanel extends Group {
	
	List<Template> templates = new ArrayList<Template>(); //M: Lista de plantillas a manipular
	private ScrollingGraphicalViewer viewer;
	
	public Template template;
	
	/**
	 * Same arrangement as ScreenPanel: a GEF viewer fills the group, and it stays empty until
	 * setTemplate is called.
	 */
	public TemplatePanel(Composite parent, int style,List<Template> templates){
		super (parent, style);
		this.templates = templates;
		setLayout(new FillLayout());
		viewer = new ScrollingGraphicalViewer();
		viewer.setEditPartFactory(new ProjectEditPartFactory());
		viewer.createControl(this);
		viewer.getControl().setBackground( GefResources.BUTTON_FACE );
	}
	
	/**
	 * Without this override, SWT throws when Group is subclassed.
	 */
	protected void checkSubclass(){
		// Disable the check that prevents subclassing of SWT components
	}
	
	
	public void setTemplate(Template template){
		viewer.setContents(template);
		this.template = template;
	}
	
	public Template getTemplate( ){
		return this.template;
	}
	
	public void setTemplates(List<Template> templates){
		this.templates = templates;
	}
	
	@Override
	public void dispose(){
		// The viewer contents are released before the group and the viewer control are disposed.
		viewer.setContents(null);
		super.dispose();
	}
}
