package com.synezo.evc.gef.models;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Model holding a list of ModelElement instances.
 *
 */
public class ElementListModel 
{
    /**
     * One observable list serves both getters, so listeners see changes made through either.
     */
    private ObservableList<ModelElement> elements = FXCollections.observableArrayList();
    
    /**
     * Purges all ModelNodes from the {@link #elements} instance.
     */
    public void clearElements()
    {
        elements.clear();
    }
    
    /**
     * Adds a ModelElement to the list.
     * 
     * @param element
     * 		The {@link ModelElement} instance that'll be added to the current model.
     */
    public void addElement(ModelElement element)
    {
        // Duplicates are detected with equals, so an equal node is never stored twice through this
        // method.
        if(!elements.contains(element))
        {
            elements.add(element);
        }
    }
    
    /**
     * Removes a ModelElement from the list of nodes
     * @param element
     * 		The ModelElement to remove.
     */
    public void removeElement(ModelElement element)
    {
        // Removes the first equal entry; an absent element leaves the list unchanged.
        elements.remove(element);
    }
    
    /**
     * Getter method
     * @return
     * 		The list of ModelNodes.
     */
    public List<ModelElement> getElements()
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
    public ObservableList<ModelElement> getObservableElements()
    {
        return elements;
    }
}
