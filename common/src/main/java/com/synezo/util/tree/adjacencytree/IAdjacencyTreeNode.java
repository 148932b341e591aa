/*
 * Node contract: its own id, its parent's id, and a settable deleted flag.
 */
package com.synezo.util.tree.adjacencytree;

public interface IAdjacencyTreeNode {

    public String getUuid();
    public String getParentUuid();

    public void setDeleted(Boolean deleted);
    public Boolean isDeleted();
}
