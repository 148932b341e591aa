package com.synezo.pcontrols.ptree;

/**
 * A tree table that can carry the "header" style; headerless, its first top-level row keeps its
 * separator line.
 */
public interface HeaderTreeTable {

	boolean isHeaderless();
}
