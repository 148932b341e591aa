package com.synezo.evc.model.widgets;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * <h2>Description</h2>
 * <p>
 * Clase que ofrece listener a sus hijos. Este listener se encargara de escuchar cambios dentro, asi como de ofrecer la
 * posibilidad de aniadir o borrar hijos.
 * <p>
 * <h2>Responsabilities</h2>
 * <ul>
 * <li>Ofrecer listeners de cambios y cambios espec&iacute;ficos.</li>
 * <li>Proporcionar el nombre de la clase a la que se esta refiriendo.</li>
 * </ul>
 * <p>
 */
public class WidgetLibrariesManager<C extends WidgetLibrary> implements IPropertyChangeFirer {

    /** Nombre de la clase */
    public static final String CLASS_NAME = "com.synezo.evc.model.widgets.WidgetLibrariesManager";
    /** Soporte de listeners */
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * getLibraries returns this list itself, so callers' changes apply to it directly.
     */
    List<C> libraries = new ArrayList<C>();
    /** The libraries list (the same list getLibraries returns). */
    protected final List<C> c = libraries;

    /**
     * NOTIFICATION : Nombre de la propiedad para la creacion de una biblioteca.
     */
    public static final String LIBRARY_CREATE = "p_widget_library_create";
    /**
     * NOTIFICATION : Nombre de la propiedad para el borrado de una biblioteca.
     */
    public static final String LIBRARY_DELETE = "p_widget_library_delete";
    /**
     * NOTIFICATION : Nombre de la propiedad para la modificacion de una biblioteca.
     */
    public static final String LIBRARY_MODIFY = "p_widget_library_modify";

    /**
     * There is no check for duplicates or null.
     */
    public void addLibrary(C library) {
        libraries.add(library);
    }

    /**
     * canRemove returns false here, so nothing is removed unless a subclass overrides it.
     */
    public void removeLibrary(C library) {
        if (canRemove(library)) {
            libraries.remove(library);
        }
    }

    protected boolean canRemove(C library) {
        return c(library);
    };

    /** Releases what a removed library holds; true when it may be dropped. None by default. */
    protected boolean c(C library) {
        return false;
    }

    public List<C> getLibraries() {
        return libraries;
    }

    /**
     * <b>Description</b>
     * <p>
     * Permite aniadir un listener de cambios.
     * <p>
     * 
     * @param listener Listener de cambios.
     */
    @Override
    public void addPropertyChangeListener(final PropertyChangeListener listener) {

        // The empty name registers the listener for every property.
        addListener(listener, "");
    }

    public void addListener(final PropertyChangeListener listener,
                            String propertyName) {
        // Duplicates are detected by identity. Listeners registered for a named property come back
        // from getPropertyChangeListeners wrapped in a PropertyChangeListenerProxy, so only
        // earlier unnamed registrations are detected.
        boolean found = false;
        PropertyChangeListener[] listeners = this.support.getPropertyChangeListeners();
        for (int i = 0; i < listeners.length && !found; i++) {
            if (listeners[i] == listener) {
                found = true;
            }
        }
        if (!found) {
            if (propertyName == null || propertyName.equals("")) {
                support.addPropertyChangeListener(listener);
            } else {
                support.addPropertyChangeListener(propertyName, listener);
            }
        }
    }

    /**
     * <b>Description</b>
     * <p>
     * Permite notificar a todos los listeners.
     * <p>
     * 
     * @param propertyName Nombre de la propiedad.
     * @param oldValue Valor antiguo.
     * @param newValue Valor nuevo.
     */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // PropertyChangeSupport fires nothing when oldValue and newValue are equal and non-null.
        support.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * <b>Description</b>
     * <p>
     * Permite eliminar a un listener de cambio.
     * <p>
     * 
     * @param listener Listener de cambios.
     */
    @Override
    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        // Removes only an unnamed registration; a listener added for a property name stays
        // registered.
        support.removePropertyChangeListener(listener);
    }

    /**
     * The manager's library: the first it holds (the project's own library for the manager of
     * the user's library), null while it holds none.
     */
    public C a() {
        return libraries.isEmpty() ? null : libraries.get(0);
    }
}
