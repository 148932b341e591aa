package com.synezo.generator.context.view;

import com.synezo.generator.context.ContextModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Model for a navigation tree node of Desktop/Mobile
 */
public class ModelNavigationTreeNode extends ContextModel {


    protected transient String text;
    protected transient String icon;
    protected transient String link;
    /**
     * Boxed with no default, so isFolder returns null until set. Disabled, by contrast, starts
     * false.
     */
    protected transient Boolean folder;
    protected transient Boolean disabled = false;
    /**
     * Classes are stored separately and joined by getClasses; nodes holds the child nodes, forming
     * the tree.
     */
    protected transient List<String> classes = new ArrayList<>();
    protected transient List<ModelNavigationTreeNode> nodes = new ArrayList<>();

    protected transient String canvasId;
    protected transient String depth;
    

    protected ModelNavigationTreeNode() {
       
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @return the icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return link;
    }


    /**
     *
     * @return The canvasId of Desktop/Mobile which it belongs
     */
    public String getCanvasId() {
        return canvasId;
    }

    /**
     * Returns the classes associated with this node
     * @return the classes
     */
    public String getClasses() {
        // Joins with single spaces and no trailing space, e.g. ["open", "current"] gives "open
        // current". An empty list gives "".
        StringBuilder classBuilder = new StringBuilder();
        //Classes Iterator
        Iterator<String> cIterator = classes.iterator();
        while(cIterator.hasNext()) {
            classBuilder.append(cIterator.next());
            if (cIterator.hasNext()) {
                classBuilder.append(" ");
            }
        }
        return classBuilder.toString();
    }

    public Boolean isFolder() {
        return folder;
    }

    /**
     * @return the disabled
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * @return the nodes
     */
    public List<ModelNavigationTreeNode> getNodes() {
        // Returns the live list, so changes through it alter this node's children.
        return nodes;
    }


    /**
     * @return the depth
     */
    public String getDepth() {
        return depth;
    }
}
