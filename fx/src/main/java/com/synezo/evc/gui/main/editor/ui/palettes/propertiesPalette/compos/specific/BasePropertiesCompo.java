package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Callback;

/**
 * Implements some base behavior that, although it could be embedded in the components classes,
 * it will surely be repeated in most of them, so it makes sense to place these into this class.
 * 
 */
public abstract class BasePropertiesCompo extends PropertiesPane implements PaletteRouter
{
    /** Keys of the items already modified. */
    protected List< String > modifiedKeys;
    /** Callbacks for each modifiable element on the component. */
    protected Map< String, Callback< ModelElement, Object > > callbacks;

    /**
     * Constructor. Creates the structures.
     */
    public BasePropertiesCompo(){
        super();
        modifiedKeys = new ArrayList< String >();
        callbacks = new HashMap< String, Callback< ModelElement, Object > >();

        // initCallbacks runs inside this constructor, before any subclass field initializers or
        // constructor bodies. Callbacks must therefore read subclass fields only when they are
        // called, never while being registered.
        initCallbacks();
    }

    /** {@inheritDoc} */
    @Override
    public abstract void setItems2( List< ModelElement > items );
    
    /**
     * Builds the operation parameters for the modified keys, taking each value from its callback.
     *
     * @param widget ModelElement to obtain the parameters values from.
     * @return operation parameters loaded up with the new properties values.
     */
    @Override
    public OperationParameters resolveOperation( ModelElement widget ){
        OperationParameters operationParameters = new OperationParameters();

        for ( String key : this.modifiedKeys ){
            // Each value is read from the control's current state through its callback, not from
            // the notified newValue. Every key in modifiedKeys must have a registered callback.
            operationParameters.addParameter( key, this.callbacks.get( key ).call( widget ) );
        }

        return operationParameters;
    }

    /**
    * Inits the callbacks for each value that could be modified.
    */
    protected abstract void initCallbacks();


    
    /**
     * Add the key to the list of modified items and calls the next notifier.
     */
    @Override
    public void firePropertyChange( String key, Object oldValue, Object newValue ){

        // Keys without a callback are forwarded unchanged. Registered keys are turned into one
        // "ModifyOperation" notification instead.
        if ( !this.callbacks.keySet().contains( key ) ){
            // Unknown key
            super.firePropertyChange( key, oldValue, newValue );
        } else{
            markModified( key );
            super.firePropertyChange( "ModifyOperation", oldValue, newValue );
            // The list is cleared right after notifying, so it only holds the key of the current
            // notification. Listeners must call resolveOperation during that call; a later call
            // returns empty parameters.
            this.modifiedKeys.clear();
        }
    }

    /**
     * Add the key to the list of modified items and calls the next notifier.
     */
    @Override
    public void firePropertyChange( String key, Object oldValue, Object newValue, Object object ){

        if ( !this.callbacks.keySet().contains( key ) ){
            // Unknown key
            super.firePropertyChange( key, oldValue, newValue, object );
        } else{
            // Same routing as the three-argument version, with the extra object passed through.
            markModified( key );
            super.firePropertyChange( "ModifyOperation", oldValue, newValue, object );
            this.modifiedKeys.clear();
        }
    }

    /**
     * Mark the key parameter as modified.
     *
     * @param key String object key.
     */
    protected void markModified( String key ){
        this.modifiedKeys.add( key );
    }
}
