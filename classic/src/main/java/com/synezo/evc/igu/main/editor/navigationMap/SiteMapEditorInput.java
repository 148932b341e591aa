package com.synezo.evc.igu.main.editor.navigationMap;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input in order to build a SiteMapEditor
 * 
 */
public class SiteMapEditorInput
    implements IEditorInput
{

    /**
     * The EVCProjectModel
     */
    private EVCProjectModel projectModel;

    /**
     * Loaded once per instance, using the locale that is current at construction.
     */
    ResourceBundle bundle = ResourceBundle.getBundle( "locale.MainWindow", SXDLocale.getCurrent() );

    /**
     * SiteMapEditor.init takes the model from here and then sets it back to null.
     */
    public SiteMapEditorInput( EVCProjectModel projectModel )
    {
        this.projectModel = projectModel;
    }

    /**
     * Returns whether the editor input exists.
     * <p>
     * This method is primarily used to determine if an editor input should appear in the "File Most Recently Used" menu.
     * An editor input will appear in the list until the return value of <code>exists</code> becomes <code>false</code>
     * meaning the input no longer exists (or could not be located).
     * <p>
     * 
     * @return <code>true</code> if the editor input exists; otherwise <code>false</code>
     */

    public boolean exists()
    {
        // Always false, so this input does not stay in the recently used list.
        return false;
    }

    /**
     * Returns an image descriptor for the image to display for this editor input, or <code>null</code> if none.
     * <p>
     * This image descriptor is used whenever the caller does not specify an explicity image.
     * 
     * @return the image descriptor, or <code>null</code> if none
     */

    public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    /**
     * Returns the name to display for this editor input.
     * 
     * @return the name string; never <code>null</code>
     */

    @Override
    public String getName()
    {
        return Messages2.getMessage( "SiteMapEditorInput.0" );
    }

    /**
     * Returns an object which is the persistable state of this editor input.
     * <p>
     * The persistable state object can be passed at a later time to the
     * org.eclipse.core.runtime.PlatformObject#getAdapter factory method (using class type
     * <code>IPersistableElement </code>) to restore the editor input.
     */

    public IPersistableElement getPersistable()
    {
        // No persistable form, so this input cannot be restored from saved workbench state.
        return null;
    }

    /**
     * An input is only equal to itself.
     */

    @Override
    public boolean equals( Object obj )
    {
        // Equality is identity only. Another SiteMapEditorInput never matches, so the workbench
        // does not treat a new instance as an input that is already open.
        if ( super.equals( obj ) )
            return true;

        if ( !( obj instanceof SiteMapEditorInput ) )
            return false;

        return false;
    }

    /**
     * Returns the tool tip text for this editor input. This text is used to differentiate between two input with the
     * same name. For instance, MyClass.java in folder X and MyClass.java in folder Y. The format of the text varies
     * between input types.
     * 
     * @return the tool tip text; never <code>null</code>
     */

    public String getToolTipText()
    {
        // Uses the same message key as the editor's part name, not the key used by getName.
        return Messages2.getMessage( "SiteMapEditor.0" );
    }

    /**
     * Returns the object that provides access to some implementation-dependent information about an element. Clients can
     * use adapters to access optional, non-essential interfaces on an element.
     * 
     * @param adapterType
     * @return Returns the adapter object, or <code>null</code> if this object does not have an adapter for the given
     *         type
     */

    @Override
    public Object getAdapter( Class adapterType )
    {
        return null;
    }

    public EVCProjectModel getProjectModel()
    {
        return projectModel;
    }

    /**
     * Accepts null; SiteMapEditor.init passes null to drop this reference.
     */
    public void setProjectModel( EVCProjectModel theAppFrame )
    {
        projectModel = theAppFrame;
    }
}
