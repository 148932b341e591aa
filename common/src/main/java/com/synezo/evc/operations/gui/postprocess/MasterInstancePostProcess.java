/*
 * Lets each master-linked instance of a custom component switch between its current screen and a
 * duplicate. collectState duplicates every instance that has a master, storing the copy in masters
 * and the copy's snapshot as the first half of a pair in layouts. applyState restores the copy
 * from that snapshot and keeps the snapshot it returns as the pair's second half, and restoreState
 * restores the instance from that second half. Each step queues add child and
 * _rebuild_master_instance bindings.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.Binding;
import com.synezo.util.ComponentUtils;
import com.synezo.util.CanvasComponentHelper;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public class MasterInstancePostProcess extends PostProcessAction {
    private CustomComponent component;
    private HashMap<CustomComponentItem, CustomComponentItem> masters;
    /**
     * Per instance, the first half is the snapshot from duplication and the second is the snapshot
     * returned during applyState; the second stays null until applyState runs, so restoreState
     * must follow applyState.
     */
    private HashMap<CustomComponentItem, Pair<CanvasComponentHelper.ComponentSnapshot, CanvasComponentHelper.ComponentSnapshot>> layouts;

    public MasterInstancePostProcess(CustomComponent component){
        this.component=component;
    }

    @Override
    public void collectState() {
        masters=new HashMap<>();
        layouts=new HashMap<>();
        collectMasters(component);
        for(CustomComponentItem inst:masters.values()){
            addApplied(new Binding(inst.getParentComponent(), "add child"));
            addApplied(new Binding(inst, "_rebuild_master_instance"));
        }
    }
    private void collectMasters(CustomComponent component){
        // Iterates over a copy, so the loop is unaffected if duplicating changes the instance
        // list.
        for(CustomComponentItem inst:new ArrayList<>(component.getInstances())){
            if(inst.getMaster()!=null){
                Pair<CustomComponentItem, CanvasComponentHelper.ComponentSnapshot> masterInfo=ComponentUtils.duplicateScreen(inst);
                masters.put(inst, masterInfo.getFirst());
                layouts.put(inst, new Pair<>(masterInfo.getSecond(), null));
            }
        }
    }

    @Override
    public void applyState() {
        for(CustomComponentItem inst:masters.keySet()){
            CanvasComponentHelper.ComponentSnapshot info=null;
            info=layouts.get(inst).getFirst();
            Pair<CustomComponentItem,CanvasComponentHelper.ComponentSnapshot> instInfo=ComponentUtils.restoreScreenCopy(masters.get(inst), info);
            layouts.get(inst).second=instInfo.second;
            addReverted(new Binding(inst.getParentComponent(), "add child"));
            addReverted(new Binding(masters.get(inst), "_rebuild_master_instance"));
        }
    }


    @Override
    public void restoreState() {
        for(CustomComponentItem inst:masters.keySet()){
            ComponentUtils.restoreScreenCopy(inst, layouts.get(inst).getSecond());
            addApplied(new Binding(masters.get(inst).getParentComponent(), "add child"));
            addApplied(new Binding(masters.get(inst), "_rebuild_master_instance"));
        }
    }
}
