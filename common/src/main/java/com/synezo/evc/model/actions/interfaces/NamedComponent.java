/*
 * Gives a component a user-editable name and optional text properties, and answers three
 * capability questions: can it be exported, edited and published. Each answer tests the concrete
 * class of this object. A GroupContainer instead combines the answers of its leaf components. The
 * single-component branch lists the kinds that lack the capability and negates membership in that
 * list.
 */
package com.synezo.evc.model.actions.interfaces;

import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.businessObjects.style.InputFile;
import com.synezo.evc.model.scenarios.ConnectionTextLabel;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.model.scenarios.ScenarioNoteNode;
import com.synezo.util.beans.TextLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Component with a user editable name and properties.
 */
public interface NamedComponent {
    String getName2();

    void setName(String n);

    /**
     * Components without properties get a fresh empty list on each call, so adding to it stores
     * nothing.
     */
    default List<TextLine> getProperties2() {
        return new ArrayList<TextLine>();
    }

    /**
     * Does nothing by default, so properties are kept only where an implementer overrides this.
     */
    default void setProperties(List<TextLine> properties) {

    }

    default boolean isExportable() {
        boolean result;
        if (this instanceof GroupContainer) {
            // Unlike the other checks, a group is exportable when any one leaf is, so an empty
            // group is not exportable (anyMatch on no elements is false).
            result = ((GroupContainer) this).getLeafComponents().stream()
                    .anyMatch(child -> child instanceof NamedComponent && ((NamedComponent) child).isExportable());
            return result;
        } else {
            // An ImageComponent counts as non-exportable only when it has no image file; one with
            // a file is exportable.
            result = (this instanceof NavigationComponent ||
                    this instanceof ConnectionTextLabel ||
                    this instanceof ScenarioNode ||
                    this instanceof TextCell ||
                    (this instanceof ImageComponent && ((ImageComponent) this).getImageFile() == null) ||
                    this instanceof SelectInput ||
                    this instanceof BooleanInput ||
                    this instanceof InputFile);
        }
        
        return !result;
    }

    default boolean isEditable() {
        boolean result;
        // A ClippingMask skips the group branch and falls into the list below, so it is never
        // editable.
        if (this instanceof GroupContainer && !(this instanceof ClippingMask)) {
            // A group is editable only when all leaves are exportable NamedComponents and all
            // leaves are editable. The second stream casts without a check, because && skips it
            // whenever the first stream found a leaf that is not a NamedComponent.
            result = ((GroupContainer) this).getLeafComponents().stream()
                    .allMatch(child -> child instanceof NamedComponent && ((NamedComponent) child).isExportable());
            result = result && ((GroupContainer) this).getLeafComponents().stream()
                    .allMatch(child -> ((NamedComponent) child).isEditable());
            return result;
        } else {
            result = this instanceof NavigationComponent ||
                    this instanceof ConnectionTextLabel ||
                    this instanceof ScenarioNode ||
                    this instanceof TextCell ||
                    (this instanceof ImageComponent && !(((ImageComponent) this).getImageFile() != null
                            && (((ImageComponent) this).getImageFile() == null
                            || ((ImageComponent) this).getImageFile() instanceof SvgImageFile))) ||
                    this instanceof SelectInput ||
                    this instanceof BooleanInput ||
                    this instanceof InputFile ||
                    this instanceof PathModel ||
                    this instanceof ScenarioNoteNode ||
                    this instanceof ClippingMask;
        }

        return !result;
    }

    default boolean isPublishable() {
        boolean result;
        if (this instanceof GroupContainer) {
            // A group is publishable only if all leaves are; an empty group passes.
            result = ((GroupContainer) this).getLeafComponents().stream()
                    .allMatch(child -> child instanceof NamedComponent && ((NamedComponent) child).isPublishable());
            return result;
        } else {
            result = this instanceof NavigationComponent ||
                    this instanceof ConnectionTextLabel ||
                    this instanceof ScenarioNode ||
                    this instanceof TextCell;
        }

        return !result;
    }
}
