/*
 * Forwards each selection change from a viewer to the owning page, casting the event's selection
 * to a structured selection and handing it to updateSelection.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class ModelElementSelectionPage$1 implements ISelectionChangedListener {
   final ModelElementSelectionPage page;

   ModelElementSelectionPage$1(ModelElementSelectionPage page) {
      this.page = page;
   }

   public void selectionChanged(SelectionChangedEvent event) {
      // The cast expects the viewer to report structured selections; any other kind would fail
      // here.
      this.page.updateSelection((IStructuredSelection)event.getSelection());
   }
}
