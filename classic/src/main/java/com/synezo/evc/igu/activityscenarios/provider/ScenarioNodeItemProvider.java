/*
 * Supplies tree labels, property sheet entries and viewer refreshes for scenario nodes. Property
 * descriptors are built once against the root adapter factory, and labels join the localized node
 * type name with the node's own name. Changes to the name or action id become label-only viewer
 * notifications, and every other change goes to the base item provider.
 */
package com.synezo.evc.igu.activityscenarios.provider;

import com.synezo.evc.igu.activityscenarios.ActivityScenariosLiterals;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;

import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EStructuralFeature;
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

/**
 * Item provider shared by the scenario nodes. It exposes the node's name and action id as
 * editable properties and refreshes viewer labels when either changes.
 */
public class ScenarioNodeItemProvider
        extends ItemProviderAdapter
        implements IEditingDomainItemProvider,
        IStructuredItemContentProvider,
        ITreeItemContentProvider,
        IItemLabelProvider,
        IItemPropertySource {

    public ScenarioNodeItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /**
     * The descriptors are created once, on the first call, and the cached list is returned
     * afterwards.
     */
    @Override
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        if (itemPropertyDescriptors == null) {
            // The base call creates the empty itemPropertyDescriptors list that the two node
            // features are added to.
            super.getPropertyDescriptors(object);
            addPropertyDescriptor(ActivityScenariosLiterals.SCENARIO_NODE_NAME, "_UI_ScenarioNode_name_feature");
            addPropertyDescriptor(ActivityScenariosLiterals.SCENARIO_NODE_ACTION_ID, "_UI_ScenarioNode_actionId_feature");
        }
        return itemPropertyDescriptors;
    }

    /**
     * Adds a settable, single-line attribute descriptor for a node feature.
     */
    protected void addPropertyDescriptor(EStructuralFeature feature, String featureKey) {
        // After the feature the arguments mean settable, not multi-line, unsorted choices, the
        // generic value image, no category and no filter flags; the description fills the generic
        // description text with the feature and type keys.
        itemPropertyDescriptors.add
                (createItemPropertyDescriptor
                        (((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
                                getResourceLocator(),
                                getString(featureKey),
                                getString("_UI_PropertyDescriptor_description", featureKey, "_UI_ScenarioNode_type"),
                                feature,
                                true,
                                false,
                                false,
                                ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
                                null,
                                null));
    }

    @Override
    public String getText(Object object) {
        String label = ((ScenarioNode)object).getName();
        // An unnamed or empty-named node shows just the type label; a node named Start shows the
        // type label, a space and Start.
        return label == null || label.length() == 0 ?
                getString("_UI_ScenarioNode_type") :
                getString("_UI_ScenarioNode_type") + " " + label;
    }

    /**
     * A change of the name or the action id fires a label-only viewer update.
     */
    @Override
    public void notifyChanged(Notification notification) {
        // Refreshes any cached children for this notification before a viewer update is chosen.
        updateChildren(notification);

        if (notification.getFeature() == ActivityScenariosLiterals.SCENARIO_NODE_NAME
                || notification.getFeature() == ActivityScenariosLiterals.SCENARIO_NODE_ACTION_ID) {
            // The false and true flags ask for no content refresh and a label update; returning
            // here skips the base handling.
            fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
            return;
        }
        super.notifyChanged(notification);
    }
}
