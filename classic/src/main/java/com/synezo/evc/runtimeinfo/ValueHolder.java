/*
 * Wraps a single object set at construction and exposed only through a getter.
 */
package com.synezo.evc.runtimeinfo;

public class ValueHolder {

    private Object value;

    public ValueHolder(Object value){
        this.value = value;
    }

    public Object getValue(){
        return value;
    }

}
