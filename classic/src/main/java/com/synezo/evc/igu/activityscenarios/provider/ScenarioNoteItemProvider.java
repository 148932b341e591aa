/*
 * Supplies the tree label, icon and property sheet entries for ScenarioNote2 objects in EMF-based
 * editors. Property descriptors and new-child handling come unchanged from
 * ScenarioNodeItemProvider. This class adds the note icon, a name-based label and change
 * forwarding, and it resolves all images and strings through the activity scenarios edit plugin.
 */
package com.synezo.evc.igu.activityscenarios.provider;

import com.synezo.evc.igu.activityscenarios.ScenarioNote2;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

public class ScenarioNoteItemProvider
        extends ScenarioNodeItemProvider
        implements IEditingDomainItemProvider,
        IStructuredItemContentProvider,
        ITreeItemContentProvider,
        IItemLabelProvider,
        IItemPropertySource {

    public ScenarioNoteItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        // The descriptor list is built once, on the first call, and is then reused. Only the
        // superclass descriptors are added here.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);

        }
        return itemPropertyDescriptors;
    }

    @Override
    public Object getImage(Object object) {
        return overlayImage(object, getResourceLocator().getImage("ActivityScenarios/full/obj16/ScenarioNote"));
    }

    @Override
    public String getText(Object object) {
        // The argument must be a ScenarioNote2, or the cast throws ClassCastException.
        String label = ((ScenarioNote2) object).getName();
        // A null or empty name gives the bare type label. A name such as "Intro" gives the type
        // label, a space, then "Intro".
        return label == null || label.length() == 0 ?
                getString("_UI_ScenarioNote_type") :
                getString("_UI_ScenarioNote_type") + " " + label;
    }

    @Override
    public void notifyChanged(Notification notification) {
        // updateChildren runs before the superclass forwards the notification, so any cached
        // children already reflect the change.
        updateChildren(notification);

        super.notifyChanged(notification);
    }

    @Override
    protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
        super.collectNewChildDescriptors(newChildDescriptors, object);
    }

    @Override
    public ResourceLocator getResourceLocator() {
        // Resolves the icon path and the "_UI_" keys against this plugin's resources.
        return ActivityScenariosEditPlugin.INSTANCE;
    }

}
