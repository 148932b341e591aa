package com.synezo.util.datamanage;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.Styles;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.siteXmlDef.Igu.model.ScreenNode;
import com.synezo.siteXmlDef.Igu.model.ComponentNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility methods for working with ICanvasComponent instances
 */
public class ComponentUtils
{
    /**
     * Returns the data view whose data row or grid cell is component, or else the first one found
     * in the parent chain of component; data views for which isSelfLinked holds are skipped.
     * @param component
     * @return the data view, or null if none is found
     */
    
    public static IDataView findDataView(ICanvasComponent component)
    {
        if ( IDataRow.class.isAssignableFrom( component.getClass() ) )
        {

            // The data row only counts when it is the row its parent view holds. The parent is
            // cast to ComponentNode, so a view of another class fails here with
            // ClassCastException.
            if ( ( ( (IDataRow) component ).getApiParent().getApiDataRow() ).equals(component) && !isSelfLinked( (ComponentNode) ( (IDataRow) component ).getApiParent() ) )
            {
                return ( (IDataRow) component ).getApiParent();
            }
        }

        if ( IDataGridCell.class.isAssignableFrom( component.getClass() ) )
        {
            // Same rule as for data rows: the cell must be the parent view's own grid cell.
            if ( ( ( ( (IDataGridCell) component ).getApiParent() ).getApiGridCell() ).equals(component)
                    && !isSelfLinked( (ComponentNode) ( (IDataGridCell) component ).getApiParent() ) )
            {
                return ( (IDataGridCell) component ).getApiParent();
            }
        }

        // Checked only after the component's own tests, so a component that is itself a view's row
        // or cell wins over any ancestor. The cast requires component to be a ComponentNode.
        for ( ComponentNode c : getParentChain( (ComponentNode) component ) )
        {
            if ( IDataRow.class.isAssignableFrom( c.getClass() ) )
            {

                if ( ( (IDataRow) c ).getApiParent().getApiDataRow().equals(c) && !isSelfLinked( (ComponentNode) ( (IDataRow) c ).getApiParent() ) )
                {
                    return ( (IDataRow) c ).getApiParent();
                }
            }

            if ( IDataGridCell.class.isAssignableFrom( c.getClass() ) )
            {
                if ( ( (IDataGridCell) c ).getApiParent().getApiGridCell().equals(c) && !isSelfLinked( (ComponentNode) ( (IDataGridCell) c ).getApiParent() ) )
                {
                    return ( (IDataGridCell) c ).getApiParent();
                }
            }
        }
    
        return null;
    }

    /**
     * Returns true if the parent chain of ICanvasComponent component contains an element of type childType
     * @param component
     * @param childType
     * @return
     */
    
    public static <T extends ICanvasComponent> Boolean containsChildOfType(ICanvasComponent component, Class<T> childType)
    {
        for ( ComponentNode child : getParentChain( (ComponentNode) component ) )
        {
            if ( childType.isAssignableFrom( child.getClass() ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first element of type childType from the parent chain of ICanvasComponent component
     * @param component
     * @param childType
     * @return
     */
    
    public static <T extends ICanvasComponent> T findChildOfType(ICanvasComponent component, Class<T> childType)
    {
        for ( ComponentNode child : getParentChain( (ComponentNode) component ) )
        {
            if ( childType.isAssignableFrom( child.getClass() ) )
            {
                // The isAssignableFrom check above makes this cast match childType.
                return (T) child;
            }
        }

        return null;
    }

    /**
     * Returns all elements of the parent chain of ICanvasComponent component whose class extends any of childTypes
     * @param component
     * @param childTypes
     * @return
     */
    
    public static <T extends ICanvasComponent> List<T> findChildrenOfTypes(ICanvasComponent component, List<Class< ? extends T>> childTypes)
    {
        List<T> matchingChildren = new ArrayList<T>();
        for ( ComponentNode child : getParentChain( (ComponentNode) component ) )
        {
            for ( Class< ? extends ICanvasComponent> childType : childTypes )
            {
                if ( childType.isAssignableFrom( child.getClass() ) )
                {
                    matchingChildren.add( (T) child );
                    // Break so a node matching several types is added once; results keep the
                    // parent chain order.
                    break;
                }
            }
        }

        return matchingChildren;
    }

    /**
     * Returns true if any of components has an element of type childType in its parent chain
     * @param childType
     * @param components
     * @return
     */
    
    public static <T extends ICanvasComponent> boolean allChildrenMatchType(Class<T> childType, List<ComponentNode> components)
    {
        // Returns true on the first match, so later components are not visited; an empty list
        // gives false.
        for ( ComponentNode component : components )
        {
            if ( hasChildOfType( childType, component ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if component is an ICanvasComponent whose parent chain contains an element of type childType
     * @param childType
     * @param component
     * @return
     */
    
    public static <T extends ICanvasComponent> boolean hasChildOfType(Class<T> childType, ComponentNode component)
    {
        // Nodes that are not canvas components yield false rather than failing the cast below.
        if ( !(component instanceof ICanvasComponent))
        {
            return false;
        }        
        
        ICanvasComponent match = findChildOfType( (ICanvasComponent) component, childType );
        if ( match == null )
        {
            return false;
        }
        else
        {
            return true;
        }
        
    }

    /**
     * Returns all master instances found under the root of the screen and under the root of its template.
     * @param component
     * @return
     */
    
    public static List<IMasterInstance> getMasterInstances(IScreen component)
    {
        // A raw list lets this one-element class list fit the generic parameter of
        // getDescendantsOfTypes; element types are not checked.
        List masterType = Arrays.asList( new Class[] { IMasterInstance.class } );
        
        List<IMasterInstance> allMastersRoot = getDescendantsOfTypes(component.getApiRoot(), masterType);
        // The template's root is used without a null check. Template instances are appended after
        // the screen's own, with duplicates kept.
        List<IMasterInstance> allMastersTemplate = getDescendantsOfTypes(component.getApiTemplate().getApiRoot(), masterType);
        
        // The root list is extended in place and returned as the result.
        allMastersRoot.addAll(allMastersTemplate);
        
        return allMastersRoot;
    }
    
    /**
     * Returns the distinct source masters of all master instances of the screen and its template.
     * Instances sharing a source collapse into one entry by IMaster equality, and no order is
     * kept.
     */
    public static Set<IMaster> getMasters(IScreen component)
    {
        Set<IMaster> masters = new HashSet<IMaster>();
        for ( IMasterInstance master : ComponentUtils.getMasterInstances( component ) )
        {
            masters.add( master.getApiSource() );
        }
    
        return masters;
    }
    
    /**
     * Builds a Styles element for a screen node by merging the style properties built for each of styles
     * @param screen
     * @param styles
     * @param screenStyleProperties
     * @param project
     * @return
     */
    
    public static Styles buildStyles(ScreenNode screen, List<CssStyle> styles, List<StyleProperty> screenStyleProperties, EVCProjectModel project)
    {
        Styles buildStyles = new Styles();

        // Each style's properties are copied into the result in list order; an empty list yields
        // an empty Styles.
        for ( CssStyle style : styles )
        {
            Styles elementStyles = buildStyleProperties( screen, style, screenStyleProperties, project );

            buildStyles.copyFrom( elementStyles );
        }

        return buildStyles;
    }
}
