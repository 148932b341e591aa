/*
 * Points to one numbered vertex of a TriangleModel. Its id and name are both the fixed text
 * "TriangleTopVertex".
 */
package com.synezo.evc.model.actions;

import com.synezo.siteXmlDef.model.ModelElement;

public class TriangleVertexRef extends ModelElement {

    TriangleModel vertex;
    int index;
   
    /**
     * index is unboxed on assignment, so passing null throws NullPointerException.
     */
    public TriangleVertexRef(TriangleModel vertex, Integer index) {
        this.vertex = vertex;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public TriangleModel getVertex() {
        return vertex;
    }

    @Override
    public String getId() {
        return "TriangleTopVertex";
    }
    
    @Override
    public String getName() {
        return "TriangleTopVertex";
    }
}
