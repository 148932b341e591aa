/*
 * Orders search results by the localized label of their kind, which groups screens, business
 * objects, activity scenarios, items, templates and custom components, in ascending or descending
 * order.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class SearchResultSorter extends ViewerSorter {

  boolean ascending;
  final SearchDialog owner;

  public SearchResultSorter(SearchDialog owner, boolean ascending) {
    this.owner = owner;
    this.ascending = ascending;
  }

  /**
   * Compara 2 elementos.
   * 
   */
  public int compare(Viewer viewer, Object e1, Object e2) {
    // Only the type labels are compared, so elements of the same kind compare equal; descending
    // order swaps the operands.
    String type1 = getTypeLabel(e1);
    String type2 = getTypeLabel(e2);
    if (ascending) {
      return type1.compareTo(type2);
    } else {
      return type2.compareTo(type1);
    }
  }

  /**
   * Obtiene una representación en texto del tipo relativo al elemento.
   * 
   */
  private String getTypeLabel(Object element) {
    // The checks run in order and the first match wins, so an element that is both an IItem and a
    // Template gets the IItem label. Unknown kinds get an empty label, which sorts before all
    // others when ascending.
    if (element instanceof Screen) {
      return Messages2.getMessage("SearchDialog.27");
    } else if (element instanceof BusinessObject) {
      return Messages2.getMessage("SearchDialog.28");
    } else if (element instanceof ActivityScenarioModel) {
      return Messages2.getMessage("SearchDialog.29");
    } else if (element instanceof IItem) {
      return Messages2.getMessage("SearchDialog.30");
    } else if (element instanceof Template) {
      return Messages2.getMessage("SearchDialog.31");
    } else if (element instanceof CustomComponent) {
      return Messages2.getMessage("SearchDialog.32");
    } else {
      return "";
    }
  }

}
