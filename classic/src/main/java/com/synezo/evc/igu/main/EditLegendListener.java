/*
 * SelectionListener that, on a normal selection, runs a newly built EditLegendAction for the
 * legend and project model given at construction, titled with the localized
 * CommentsTab.editLegends message; a default selection does nothing.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.EditLegendAction;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.EVCProjectModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

	 class EditLegendListener
     implements SelectionListener {

     EditLegendListener(RequirementsPanel requirementspanel, Legend legend,
                        EVCProjectModel evcprojectmodel) {
         this.panel = requirementspanel;

         this.legend = legend;
         this.model = evcprojectmodel;
     }

     public void widgetDefaultSelected(SelectionEvent arg0) {

     }

     @Override
     public void widgetSelected(SelectionEvent arg0) {
         // A new action is built for each selection, always with the same final legend and model.
         new EditLegendAction(Messages2.getMessage("CommentsTab.editLegends"),
                              legend, model).run();
     }

     final RequirementsPanel panel;
     private final Legend legend;
     private final EVCProjectModel model;
 }
