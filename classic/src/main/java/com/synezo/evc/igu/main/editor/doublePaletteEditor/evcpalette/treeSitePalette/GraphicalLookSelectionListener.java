package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.List;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class GraphicalLookSelectionListener implements ISelectionChangedListener
{
	final EventsComposite owner;
    GraphicalLookSelectionListener(EventsComposite eventsComposite)
    {
      owner = eventsComposite;
    }

    /**
     * Tracks the first graphical look among the selected edit parts, ignoring group containers.
     * currentModel becomes null when there is none. refreshSelection runs before currentModel
     * changes. Does nothing when the viewer is null.
     */
    public void selectionChanged(SelectionChangedEvent event)
    {
      if (EventsComposite.getGraphicalViewer(owner) != null)
      {
        List selected = EditPartGroupUtils.removeGroupContainers(EventsComposite.getGraphicalViewer(owner).getSelectedEditParts());
        List lookParts = owner.filterLookParts(selected);
        if (lookParts.size() > 0) {
          GraphicalLook look = (GraphicalLook)((AbstractGraphicalEditPart)lookParts.get(0)).getModel();
          owner.refreshSelection();
          owner.currentModel = look;
        }
        else {
          owner.refreshSelection();
          owner.currentModel = null;
        }
      }
    }
}
