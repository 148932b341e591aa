/*
 * Sorts search results by the localized label of each element's type. The ascending flag flips the
 * comparison, and the dialog argument is not stored.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class SearchResultSorter
    extends ViewerSorter
{
  public SearchResultSorter(SearchDialog dialog, boolean ascending)
  {
    this.ascending = ascending;
  }

  public int compare(Viewer viewer, Object e1, Object e2)
  {
    String s1 = getTypeLabel(e1);
    String s2 = getTypeLabel(e2);
    if (this.ascending)
    {
      // String.compareTo orders by UTF-16 code units, so it is case-sensitive and does not follow
      // locale rules.
      return s1.compareTo(s2);
    }
    else
    {
      return s2.compareTo(s1);
    }
  }

  private String getTypeLabel(Object element)
  {
    // Elements of none of the listed types keep the empty label, which sorts before every
    // non-empty label when ascending.
    String s = "";
    // The checks run in order, so an object matching several types gets the first label, for
    // example Screen before IItem.
    if (element instanceof Screen)
    {
      s = Messages2.getMessage("SearchDialog.27");
    }
    else if (element instanceof BusinessObject)
    {
      s = Messages2.getMessage("SearchDialog.28");
    }
    else if (element instanceof ActivityScenarioModel)
    {
      s = Messages2.getMessage("SearchDialog.29");
    }
    else if (element instanceof IItem)
    {
      s = Messages2.getMessage("SearchDialog.30");
    }
    else if (element instanceof Template)
    {
      s = Messages2.getMessage("SearchDialog.31");
    }
    else if (element instanceof CustomComponent)
    {
      s = Messages2.getMessage("SearchDialog.32");
    }
    return s;
  }

  boolean ascending;
}
