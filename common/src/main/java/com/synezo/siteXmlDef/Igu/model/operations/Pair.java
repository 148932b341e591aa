/*
 * One configured operation: class name, optional enabled condition and order, -1 when unset.
 */
package com.synezo.siteXmlDef.Igu.model.operations;

class Pair {
    public String name;
    public String enabledCondition;
    public int order;

    Pair() {
    }
}
