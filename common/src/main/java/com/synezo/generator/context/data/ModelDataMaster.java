/*
 * Holds one data master for the data template: its name, its ordered records and its categories
 * keyed by name. DataController fills it through the mutable collections returned by the getters.
 * The constructor is protected and the class is final, so instances are created within this
 * package.
 */
package com.synezo.generator.context.data;

import com.synezo.generator.context.ContextModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model to store data masters.
 */
public final class ModelDataMaster extends ContextModel {

    private final transient String name;
    private final transient Map<String, List<String>> categories;
    private final transient List<ModelRecord> records;

    protected ModelDataMaster(String name) {
        this.name = name;
        categories = new HashMap<String, List<String>>();
        records = new ArrayList<ModelRecord>();
    }

    public String getName() {
        return name;
    }

    public Map<String, List<String>> getCategories() {
        return categories;
    }

    public List<ModelRecord> getRecords() {
        return records;
    }
    
}
