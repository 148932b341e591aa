package com.synezo.util.importexport;

import com.synezo.evc.model.graph.GraphAware;

/**
 * Plain holder of a source and target GraphAware with a Policy. The fields are public and can be
 * reassigned.
 */
public class Struct{
    public Struct(GraphAware newSource, GraphAware newTarget, Policy newPolicy){
        source = newSource;
        target= newTarget;
        policy=newPolicy;
        a = newSource;
        b = newTarget;
        c = newPolicy;
    }
    
    public GraphAware source;
    public GraphAware target;
    public Policy policy;

    /** The source, the target and the policy under their short names, set with them by the constructor. */
    public GraphAware a;
    public GraphAware b;
    public Policy c;
    
    public enum Policy{
        copy,
        update,
	discard,
	noconflict
    }
}
