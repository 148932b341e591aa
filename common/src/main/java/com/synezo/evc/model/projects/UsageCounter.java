/*
 * A ProjectState that also counts how many uses were reported for each registered business object.
 * Its enabled flag is false unless true is passed to the constructor.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.businessObjects.BusinessObject;

import java.util.HashMap;

public class UsageCounter extends ProjectState {

    protected HashMap<BusinessObject, Integer> usageCounts;
    private boolean enabled;

    public UsageCounter() {
        this(false);
    }

    public UsageCounter(boolean enabled) {
        this.enabled = enabled;
        this.usageCounts = new HashMap<>();
    }

    /**
     * Registering an object again resets its count to 0.
     */
    public void register(BusinessObject bo) {
        this.usageCounts.put(bo, 0);
    }

    public HashMap<BusinessObject, Integer> getUsageCounts() {
        return this.usageCounts;
    }

    /**
     * The object must be registered first; otherwise get returns null and unboxing it throws
     * NullPointerException.
     */
    public void increment(BusinessObject bo) {
        this.usageCounts.put(bo, this.usageCounts.get(bo) + 1);
    }

    /**
     * Scans the registered objects in order and returns null when no UUID matches.
     */
    public BusinessObject findByUuid(String uuid) {
        for (BusinessObject bo : this.usageCounts.keySet()) {
            if (bo.getUuid().equals(uuid)) {
                return bo;
            }
        }
        return null;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
