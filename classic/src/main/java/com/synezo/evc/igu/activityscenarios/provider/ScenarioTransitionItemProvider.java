/*
 * Adapts ScenarioTransition model objects for EMF editors: their tree label and icon, their five
 * property sheet entries and how changes reach viewers. The property sheet gets name, description,
 * context, source node and target node entries, built lazily once and cached in the inherited
 * itemPropertyDescriptors list. Each entry is created against the root adapter factory, so value
 * labels and choices come from whichever provider the composed factory assigns to each referenced
 * object. Name or description changes only relabel the transition in viewers. Every other change
 * goes to the default ItemProviderAdapter handling.
 */
package com.synezo.evc.igu.activityscenarios.provider;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosLiterals;
import com.synezo.evc.igu.activityscenarios.ScenarioTransition;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.emf.edit.provider.ViewerNotification;

public class ScenarioTransitionItemProvider
        extends ItemProviderAdapter
        implements IEditingDomainItemProvider,
        IStructuredItemContentProvider,
        ITreeItemContentProvider,
        IItemLabelProvider,
        IItemPropertySource {

    public ScenarioTransitionItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        // Guarded so that the add methods run only once. Calling them again would add duplicate
        // rows to the cached list.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);
            // The order of these calls sets the order of rows in the property sheet.
            addNamePropertyDescriptor(object);
            addDescriptionPropertyDescriptor(object);
            addContextPropertyDescriptor(object);
            addSourceNodePropertyDescriptor(object);
            addTargetNodePropertyDescriptor(object);
        }
        return itemPropertyDescriptors;
    }

    /**
     * Name is settable and single-line, with choices left unsorted, and shows the generic value
     * image. The description text fills the "_UI_PropertyDescriptor_description" template with the
     * localized feature and type names.
     */
    protected void addNamePropertyDescriptor(Object object) {
        // adapterFactory must be a ComposeableAdapterFactory, or this cast fails at runtime.
        itemPropertyDescriptors.add
                (createItemPropertyDescriptor
                        (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
                                getResourceLocator(),
                                getString("_UI_ScenarioTransition_name_feature"),
                                getString("_UI_PropertyDescriptor_description", "_UI_ScenarioTransition_name_feature", "_UI_ScenarioTransition_type"),
                                ActivityScenariosLiterals.SCENARIO_TRANSITION_NAME,
                                true,
                                false,
                                false,
                                ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
                                null,
                                null));
    }

    /**
     * Uses the same flags as the name entry: editable, one line, unsorted, generic value image,
     * with no category and no filter flags.
     */
    protected void addDescriptionPropertyDescriptor(Object object) {
        itemPropertyDescriptors.add
                (createItemPropertyDescriptor
                        (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
                                getResourceLocator(),
                                getString("_UI_ScenarioTransition_description_feature"),
                                getString("_UI_PropertyDescriptor_description", "_UI_ScenarioTransition_description_feature", "_UI_ScenarioTransition_type"),
                                ActivityScenariosLiterals.SCENARIO_TRANSITION_DESCRIPTION,
                                true,
                                false,
                                false,
                                ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
                                null,
                                null));
    }

    /**
     * Context is a reference, so sortChoices is true and its drop-down is sorted. No static image
     * is given, so each value's own provider supplies the icon.
     */
    protected void addContextPropertyDescriptor(Object object) {
        itemPropertyDescriptors.add
                (createItemPropertyDescriptor
                        (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
                                getResourceLocator(),
                                getString("_UI_ScenarioTransition_context_feature"),
                                getString("_UI_PropertyDescriptor_description", "_UI_ScenarioTransition_context_feature", "_UI_ScenarioTransition_type"),
                                ActivityScenariosLiterals.SCENARIO_TRANSITION_CONTEXT,
                                true,
                                false,
                                true,
                                null,
                                null,
                                null));
    }

    /**
     * The source node references SCENARIO_TRANSITION_SOURCE. It is editable, with sorted choices
     * and no fixed image.
     */
    protected void addSourceNodePropertyDescriptor(Object object) {
        itemPropertyDescriptors.add
                (createItemPropertyDescriptor
                        (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
                                getResourceLocator(),
                                getString("_UI_ScenarioTransition_sourceNode_feature"),
                                getString("_UI_PropertyDescriptor_description", "_UI_ScenarioTransition_sourceNode_feature", "_UI_ScenarioTransition_type"),
                                ActivityScenariosLiterals.SCENARIO_TRANSITION_SOURCE,
                                true,
                                false,
                                true,
                                null,
                                null,
                                null));
    }

    /**
     * Mirrors the source node entry for SCENARIO_TRANSITION_TARGET.
     */
    protected void addTargetNodePropertyDescriptor(Object object) {
        itemPropertyDescriptors.add
                (createItemPropertyDescriptor
                        (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
                                getResourceLocator(),
                                getString("_UI_ScenarioTransition_targetNode_feature"),
                                getString("_UI_PropertyDescriptor_description", "_UI_ScenarioTransition_targetNode_feature", "_UI_ScenarioTransition_type"),
                                ActivityScenariosLiterals.SCENARIO_TRANSITION_TARGET,
                                true,
                                false,
                                true,
                                null,
                                null,
                                null));
    }

    @Override
    public Object getImage(Object object) {
        return overlayImage(object, getResourceLocator().getImage("ActivityScenarios/full/obj16/ScenarioTransition"));
    }

    @Override
    public String getText(Object object) {
        // Throws ClassCastException if the object is not a ScenarioTransition.
        String label = ((ScenarioTransition)object).getName();
        // A null or empty name gives the type label alone. A name "next" gives the type label
        // followed by " next".
        return label == null || label.length() == 0 ?
                getString("_UI_ScenarioTransition_type") :
                getString("_UI_ScenarioTransition_type") + " " + label;
    }

    @Override
    public void notifyChanged(Notification notification) {
        // Runs before the switch, so cached children are updated for every feature, including the
        // ones handled in the first case.
        updateChildren(notification);

        // Feature IDs 0 and 1 are the name and description attributes
        switch (notification.getFeatureID(ScenarioTransition.class)) {
            // The ViewerNotification has contentRefresh false and labelUpdate true, so viewers
            // only repaint this element's label. The superclass is not called for these two
            // features.
            case 0, 1 -> fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
            // Every other feature, such as context, source or target, takes the inherited
            // notification path.
            default -> super.notifyChanged(notification);
        }
    }

    @Override
    protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
        // Adds no child descriptors beyond the inherited ones.
        super.collectNewChildDescriptors(newChildDescriptors, object);
    }

    @Override
    public ResourceLocator getResourceLocator() {
        // Resolves the transition icon and every "_UI_ScenarioTransition_" key used above.
        return ActivityScenariosEditPlugin.INSTANCE;
    }

}
