/*
 * Creates and caches the item providers for the activity scenario model and fits into a composed
 * adapter factory. Each create method builds its provider the first time it is asked for, and
 * action and decision nodes reuse the node provider. The adapt methods register adapters under
 * this factory and hand one out only for a supported provider interface, while change
 * notifications go to this factory's listeners and then up to any parent factory.
 */
package com.synezo.evc.igu.activityscenarios.provider;

import com.synezo.evc.igu.activityscenarios.util.ActivityscenariosAdapterFactory;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.edit.provider.ChangeNotifier;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * Adapter factory that gives the activity scenario model's nodes, pages, notes and transitions their
 * item providers (labels, icons and property descriptors). Actions and decisions are nodes and share
 * the node provider. One provider of each kind serves every object of that kind.
 */
public class ActivityscenariosItemProviderAdapterFactory extends ActivityscenariosAdapterFactory
        implements ComposeableAdapterFactory, IChangeNotifier, IDisposable {

    private ComposedAdapterFactory parentAdapterFactory;

    private IChangeNotifier changeNotifier = new ChangeNotifier();

    /**
     * Provider interfaces this factory answers for; filled in the constructor and checked by
     * isFactoryForType.
     */
    private Collection<Object> supportedTypes = new ArrayList<Object>();

    /**
     * Created on the first node, action or decision request; stays null until then, which dispose
     * checks.
     */
    private ScenarioNodeItemProvider scenarioNodeItemProvider;

    private ScenarioPageItemProvider scenarioPageItemProvider;

    private ScenarioNoteItemProvider scenarioNoteItemProvider;

    private ScenarioTransitionItemProvider scenarioTransitionItemProvider;

    public ActivityscenariosItemProviderAdapterFactory() {
        supportedTypes.add(IEditingDomainItemProvider.class);
        supportedTypes.add(IStructuredItemContentProvider.class);
        supportedTypes.add(ITreeItemContentProvider.class);
        supportedTypes.add(IItemLabelProvider.class);
        supportedTypes.add(IItemPropertySource.class);
    }

    @Override
    public Adapter createScenarioNodeAdapter() {
        if (scenarioNodeItemProvider == null) {
            scenarioNodeItemProvider = new ScenarioNodeItemProvider(this);
        }
        return scenarioNodeItemProvider;
    }

    @Override
    public Adapter createScenarioActionAdapter() {
        return createScenarioNodeAdapter();
    }

    @Override
    public Adapter createScenarioDecisionAdapter() {
        return createScenarioNodeAdapter();
    }

    @Override
    public Adapter createScenarioPageAdapter() {
        if (scenarioPageItemProvider == null) {
            scenarioPageItemProvider = new ScenarioPageItemProvider(this);
        }
        return scenarioPageItemProvider;
    }

    @Override
    public Adapter createScenarioNoteAdapter() {
        if (scenarioNoteItemProvider == null) {
            scenarioNoteItemProvider = new ScenarioNoteItemProvider(this);
        }
        return scenarioNoteItemProvider;
    }

    @Override
    public Adapter createScenarioTransitionAdapter() {
        if (scenarioTransitionItemProvider == null) {
            scenarioTransitionItemProvider = new ScenarioTransitionItemProvider(this);
        }
        return scenarioTransitionItemProvider;
    }

    public ComposeableAdapterFactory getRootAdapterFactory() {
        // With no parent this factory is the root; otherwise the call goes up the chain, so
        // property descriptors get the outermost factory.
        return parentAdapterFactory == null ? this : parentAdapterFactory.getRootAdapterFactory();
    }

    public void setParentAdapterFactory(ComposedAdapterFactory parentAdapterFactory) {
        this.parentAdapterFactory = parentAdapterFactory;
    }

    @Override
    public boolean isFactoryForType(Object type) {
        return supportedTypes.contains(type) || super.isFactoryForType(type);
    }

    @Override
    public Adapter adapt(Notifier notifier, Object type) {
        // Passes this factory as the type, so adapters are stored and found by factory rather than
        // by interface and a notifier gets at most one adapter from it.
        return super.adapt(notifier, this);
    }

    @Override
    public Object adapt(Object object, Object type) {
        // Only the provider interfaces this factory supports are handed out.
        if (isFactoryForType(type)) {
            Object adapter = super.adapt(object, type);
            // A type that is not a Class is returned as is; a Class type is returned only if the
            // adapter implements it, otherwise the result is null.
            if (!(type instanceof Class<?>) || ((Class<?>) type).isInstance(adapter)) {
                return adapter;
            }
        }
        return null;
    }

    public void addListener(INotifyChangedListener notifyChangedListener) {
        changeNotifier.addListener(notifyChangedListener);
    }

    public void removeListener(INotifyChangedListener notifyChangedListener) {
        changeNotifier.removeListener(notifyChangedListener);
    }

    public void fireNotifyChanged(Notification notification) {
        changeNotifier.fireNotifyChanged(notification);
        // The composed factory that holds this one passes the change on to its own listeners.
        if (parentAdapterFactory != null) {
            parentAdapterFactory.fireNotifyChanged(notification);
        }
    }

    /**
     * Disposes only the providers that were created; the listeners and the cached fields are left
     * in place.
     */
    public void dispose() {
        if (scenarioNodeItemProvider != null) {
            scenarioNodeItemProvider.dispose();
        }
        if (scenarioPageItemProvider != null) {
            scenarioPageItemProvider.dispose();
        }
        if (scenarioNoteItemProvider != null) {
            scenarioNoteItemProvider.dispose();
        }
        if (scenarioTransitionItemProvider != null) {
            scenarioTransitionItemProvider.dispose();
        }
    }
}
