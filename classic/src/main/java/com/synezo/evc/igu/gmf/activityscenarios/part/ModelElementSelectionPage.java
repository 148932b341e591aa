package com.synezo.evc.igu.gmf.activityscenarios.part;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page where one model element is picked from a tree; the page is complete once exactly one
 * element is selected.
 */
public class ModelElementSelectionPage extends WizardPage {
   private TreeViewer modelViewer;

   private Object selectedModelElement;

   public ModelElementSelectionPage(String pageName) {
      super(pageName);
   }

   public void createControl(Composite parent) {
      Composite plate = new Composite(parent, SWT.NONE);
      plate.setLayout(new FillLayout());
      modelViewer = new TreeViewer(plate, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
      modelViewer.addSelectionChangedListener(new ModelElementSelectionPage$1(this));
      setControl(plate);
      setPageComplete(false);
   }

   /**
    * Records the selected element, or none unless exactly one is selected.
    */
   void updateSelection(IStructuredSelection selection) {
      selectedModelElement = selection.size() == 1 ? selection.getFirstElement() : null;
      setPageComplete(selectedModelElement != null);
   }
}
