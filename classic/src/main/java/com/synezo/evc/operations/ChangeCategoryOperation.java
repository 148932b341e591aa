/*
 * Assigns one legend category to a list of items, with undo. doOperation saves each item's
 * previous legend in a list whose indexes line up with items, sets the new legend, detaches the
 * item from its old legend and records a _categoryChanged property change. undo walks that saved
 * list by index to restore each item, so it needs doOperation to have run first. The single-model
 * constructor leaves items and legend unset.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class ChangeCategoryOperation extends Operation {
	
    private LegendItem legend;
    private List<LegendItem> previousLegends;
    private List<ICategorizableItem> items;
    
    public ChangeCategoryOperation(AbstractModel ev) {
        super(ev);
    }
    
	public ChangeCategoryOperation(List<ICategorizableItem> items, LegendItem legend) {
		super(null);
		this.items = items;
		this.legend = legend;
	}

	@Override
	public int doOperation(List<OperationParameter> params) {
		
		// Sized and filled in the same order as items; undo depends on this index pairing.
		previousLegends = new ArrayList<LegendItem>(items.size());
		for (ICategorizableItem i : items) {
			LegendItem l = i.getLegend();
			previousLegends.add(l);
			i.setLegend(legend);
			// An item that had no legend has nothing to detach from; null is still stored so undo
			// restores the empty state.
			if (l != null) {
				l.removeCategorizableItem(i);
			}
            // The cast requires every item to also be an AbstractModel, whereas the selection
            // methods filter with instanceof.
            addRedoProperty(new PropertyChangeRecord((AbstractModel)i, "_categoryChanged"));
		}
		return 0;
	}

	@Override
	public int undo() {
		
		int i = 0;
		for (LegendItem l : previousLegends) {
			// The counter i pairs the k-th saved legend with the k-th item.
			ICategorizableItem ci = items.get(i++);
			ci.setLegend(l);
            if(legend != null) {
                legend.removeCategorizableItem(ci);
            }
		}
		// Undo change records are added only after every item has been restored.
		for (ICategorizableItem ci : items) {
            addUndoProperty(new PropertyChangeRecord((AbstractModel)ci, "_categoryChanged"));
		}
		
		return 0;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {

		ArrayList<AbstractModel> r = new ArrayList<AbstractModel> ();
		for (ICategorizableItem i : items) {
			if (i instanceof AbstractModel) {
				r.add((AbstractModel) i);
			}
		}
		
		return r;
	}
	
	@Override
    public List<AbstractModel> getSelectionModelsUndo() {
		
		ArrayList<AbstractModel> r = new ArrayList<AbstractModel> ();
		for (ICategorizableItem i : items) {
			if (i instanceof AbstractModel) {
				r.add((AbstractModel) i);
			}
		}
		
		return r;
    }


	
}
