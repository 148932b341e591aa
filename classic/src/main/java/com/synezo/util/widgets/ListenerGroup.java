/*
 * Keeps a name and a Vector of TreeNode entries that addListener and removeListener change in
 * place.
 */
package com.synezo.util.widgets;

import java.util.Vector;

/*
 * A named group of listener items.
 */
public class ListenerGroup
{
    private Vector listeners;
    private String name;

    public ListenerGroup(String name)
    {
        this.name = name;
        this.listeners = new Vector();
    }

    public Vector getListeners()
    {
        return listeners;
    }

    public void setListeners(Vector listeners)
    {
        // The given Vector itself is stored, so later addListener calls also change the caller's
        // Vector.
        this.listeners = listeners;
    }

    public void addListener(TreeNode action)
    {
        this.listeners.add(action);
    }

    public void removeListener(TreeNode action)
    {
        // Vector.remove drops only the first equal entry, so a node that was added twice stays in
        // the group once.
        this.listeners.remove(action);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
