package com.synezo.evc.gef.models;

import com.synezo.siteXmlDef.Igu.model.ModelNode;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Model holding a list of ModelNode instances.
 *
 */
public class ElementListModel 
{
    /**
     * One observable list serves both getters, so listeners see changes made through either.
     */
    private ObservableList<ModelNode> elements = FXCollections.observableArrayList();
    
    /**
     * Purges all ModelNodes from the {@link #elements} instance.
     */
    public void clearElements()
    {
        elements.clear();
    }
    
    /**
     * Adds a ModelNode to the list.
     * 
     * @param element
     * 		The {@link ModelNode} instance that'll be added to the current model.
     */
    public void addElement(ModelNode element)
    {
        // Duplicates are detected with equals, so an equal node is never stored twice through this
        // method.
        if(!elements.contains(element))
        {
            elements.add(element);
        }
    }
    
    /**
     * Removes a ModelNode from the list of nodes
     * @param element
     * 		The ModelNode to remove.
     */
    public void removeElement(ModelNode element)
    {
        // Removes the first equal entry; an absent element leaves the list unchanged.
        elements.remove(element);
    }
    
    /**
     * Getter method
     * @return
     * 		The list of ModelNodes.
     */
    public List<ModelNode> getElements()
    {
        // Returns the live list; adding through it skips the duplicate check in addElement.
        return elements;
    }
    
    /**
     * Getter method producing ObservableList
     * 
     * @return
     * 		The ObservableList
     */
    public ObservableList<ModelNode> getObservableElements()
    {
        return elements;
    }
}
