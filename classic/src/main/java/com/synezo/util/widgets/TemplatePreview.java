/*
 * Shows one template in a LookViewer whose scroll control fills this composite. setTemplate hands
 * the template to the viewer and stores it for getTemplate, and dispose empties the viewer before
 * the composite goes.
 */
package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.editPartFactories.ModelEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.viewer.LookViewer;
import com.synezo.evc.model.actions.Template;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.layout.FillLayout;

public class TemplatePreview extends PComposite{
	
	public Template template;
	List<Template> templates = new ArrayList<Template>();
	private LookViewer editorViewer;

	public TemplatePreview(PComposite parent, int style, List<Template> templates) 
	{
		super(parent, style);
		this.templates = templates;
		setLayout(new FillLayout());
		editorViewer = new LookViewer();
		// The edit part factory is set before any contents, because the viewer uses it to build
		// parts for the template.
		editorViewer.setEditPartFactory(new ModelEditPartFactory());
		editorViewer.createScrollControl(this, ThemeVariant.LIGHT);
		editorViewer.getControl().setBackground(GefUtilities.backgroundColor);
	}

	@Override
	protected void checkSubclass() 
	{
		
	}
	
	public void setTemplate(Template template)
	{
		editorViewer.setContents(template);
		this.template = template;
	}
	
	public Template getTemplate()
	{
		return template;
	}
	
	public void setTemplates(List<Template> templates)
	{
		this.templates = templates;
	}
	
	@Override
	public void dispose() 
	{
		// Removes the template from the viewer before the control is disposed.
		editorViewer.setContents(null);
		super.dispose();
	}
}
