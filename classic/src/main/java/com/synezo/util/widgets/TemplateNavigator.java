/*
 * Group for browsing a list of Template objects: a graphical viewer fills the top row, and below
 * it "<" and ">" buttons stand on either side of a read-only combo of template names. The combo is
 * filled in list order, so a combo index is also a templates index. Each change of template by
 * button or combo shows it in the viewer, stores it in selected and fires SWT.Selection on the
 * group, so listeners on the navigator hear of it; selectTemplate changes the template without
 * firing.
 */
package com.synezo.util.widgets;

import com.synezo.evc.igu.gef.editPartFactories.ModelEditPartFactory;
import com.synezo.evc.igu.gef.generalUtilities.viewer.LookViewer;
import com.synezo.evc.model.actions.Template;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;

public class TemplateNavigator extends Group {

	private Combo templateCombo;
	List<Template> templates = new ArrayList<Template>();
	private ScrollingGraphicalViewer viewer;
	/**
	 * Template last shown through a selection; null until one is made.
	 */
	public Template selected ;

	public TemplateNavigator(Composite parent, int style, List<Template> templates) {
		super(parent, style);
		this.setLayout(new FormLayout());
		
		this.templates = templates;
		
		GridLayout gl=new GridLayout();
		gl.numColumns=3;
		this.setLayout(gl);

		// The grid places children in creation order, so this viewer area, spanning 3 columns,
		// fills the first row and the left button, combo and right button form the second.
		Composite visor = new Composite(this,SWT.BORDER);
		visor.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,3,1));
		visor.setLayout(new FillLayout());

		Button left = new Button(this, SWT.NONE);
		left.setLayoutData(new GridData(GridData.END,GridData.CENTER,true,false));
		left.setText("<");
		left.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {


				int index = templateCombo.getSelectionIndex();

				// At index 0, or -1 with no selection, nothing lies to the left and the click is
				// ignored.
				if (index>0)
				{
					index--;
					templateCombo.select(index);

					Template l=TemplateNavigator.this.templates.get(templateCombo.getSelectionIndex());
					viewer.setContents(l);
					selected=l;

					notifyListeners(SWT.Selection, new Event());
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});


		templateCombo = new Combo(this, SWT.READ_ONLY);
		GridData gd = new GridData(GridData.CENTER,GridData.CENTER,false,false);
		gd.widthHint=300;
		templateCombo.setLayoutData(gd);

		Button right = new Button(this, SWT.NONE);
		right.setLayoutData(new GridData(GridData.BEGINNING,GridData.CENTER,true,false));
		right.setText(">");
		right.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {


				int index = templateCombo.getSelectionIndex();

				// e.g. with 3 templates, index 2 stops here; with no selection (-1) the click
				// picks the first template.
				if (index<templateCombo.getItems().length-1)
				{
					index++;
					templateCombo.select(index);

					Template l=TemplateNavigator.this.templates.get(templateCombo.getSelectionIndex());
					viewer.setContents(l);
					selected=l;

					notifyListeners(SWT.Selection, new Event());
				}			
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		templateCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
					Template l=TemplateNavigator.this.templates.get(templateCombo.getSelectionIndex());
					viewer.setContents(l);
					selected=l;

					notifyListeners(SWT.Selection, new Event());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		viewer = new LookViewer();
		viewer.setEditPartFactory(new ModelEditPartFactory());
		
		// The viewer exists before any handler can run; each handler calls setContents on it.
		viewer.createControl(visor);


		// Filling the combo selects nothing, so the viewer stays empty until the user or
		// selectTemplate picks a template.
		populateCombo();
	}

	/**
	 * Rellenamos el combo con el nombre de las plantillas disponibles
	 */
	private void populateCombo() {

		String[] items = new String[templates.size()];
		int i=0;

		for (Template l:templates)
		{
			items[i] = l.getName();
			i++;
		}
		templateCombo.setItems(items);
	}


	/**
	 * SWT rejects subclasses of its widgets unless checkSubclass is overridden; this empty
	 * override allows extending Group.
	 */
	@Override
	protected void checkSubclass() {
	}

	public void selectTemplate(Template t)
	{
		viewer.setContents(t);
		// indexOf uses equals; a template missing from the list gives -1, which Combo.select
		// ignores, so the viewer and selected change while the combo keeps its old choice.
		int index=findIndex(t);
		templateCombo.select(index);

		selected=t;
	}

	public Template getSelected() {
		return selected;
	}

	private int findIndex(Template t) {
		return templates.indexOf(t);
	}
	
	@Override
	public void dispose() {
		viewer.setContents(null);
		super.dispose();
	}

	// Accessors used by the listener classes of this package

	static Combo getCombo(TemplateNavigator owner) {
		return owner.templateCombo;
	}

	static ScrollingGraphicalViewer getViewer(TemplateNavigator owner) {
		return owner.viewer;
	}
}
