package com.synezo.evc.model.actions;

import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;

/**
 * A component with a value that follows its master (ComponentUtils.copyPropertyValues for
 * P_VALUE): its value, options, selection flags, key notifier, image, value binding and mutable
 * value.
 */
public interface ValueComponent {

    /**
     * The component's image slot; the master sync detaches the component from it before the
     * styles change and attaches it again afterwards, as it does with the style bindings.
     */
    interface ImageProperty {

        void attach(CanvasComponentModel owner);

        void detach(CanvasComponentModel owner);

        ImageFile getImage();

        void copyFrom(ImageProperty other, ValueComponent owner);
    }

    /** Copied, never shared, from the master to its instances. */
    interface KeyNotifier {

        KeyNotifier copy();
    }

    /** The component's options, replaced wholesale from the master's. */
    interface Options {

        void setAll(Options options);
    }

    ImageProperty getImageProperty();

    void setImage(ImageFile image);

    KeyNotifier getKeyNotifier();

    void setKeyNotifier(KeyNotifier keyNotifier);

    Options getOptions();

    String getValue();

    void setValue(String value);

    /** Two selection flags; the master sync writes into the instance's own pair. */
    Pair<Boolean, Boolean> getSelection();

    ObjectAttribute getValueBinding();

    void setValueBinding(ObjectAttribute binding);

    ExpressionProperty getMutableProperty(MutablePropertyType type);

    /** The value the component's mutable value property holds. */
    Object getMutableValue();
}
