/*
 * Describes one node of a scenario graph: its identity and classes, its kind and linked screen,
 * note and text content, image or SVG data, alignment, shape and decorations. subComponent holds
 * child nodes of the same type, so a node can nest a tree of nodes, and a transition can carry
 * such nodes too. All state is transient and is read only through the getters.
 */
package com.synezo.generator.context.scenarios;

import com.synezo.generator.context.ContextModel;

import java.util.List;

@SuppressWarnings({"all", "MismatchedReadAndWriteOfArray", "CanBeFinal"})
public final class ModelScenarioComponent extends ContextModel {

    protected transient String identifier;
    protected transient String classes;
    protected transient String name;
    protected transient String type;
    protected transient String screenId;
    protected transient String noteText;
    protected transient String linkedScreens;
    protected transient String iosImage;
    protected transient String imageURL;
    protected transient String svgText;
    protected transient String halign;
    protected transient String valign;
    protected transient String text;
    protected transient String template;
    // isSVG and mobile are primitives, so their getters return false when never set, while the
    // String fields return null.
    protected transient boolean isSVG;
    protected transient boolean mobile;
    protected transient String tooltip;
    protected transient String textMode;
    protected transient String shapePath;
    protected transient String decorations;
    // Children of this node. This stays null until assigned, since neither constructor creates the
    // list.
    protected transient List<ModelScenarioComponent> subComponent;


    protected ModelScenarioComponent() {}

    // Copies only identifier, classes and name. Type, content, image, alignment, shape data and
    // children are left null or false in the copy.
    protected ModelScenarioComponent(ModelScenarioComponent component) {

        this.identifier = component.identifier;
        this.classes = component.classes;
        this.name = component.name;
    }



    public String getIdentifier() {
        return identifier;
    }

    public String getClasses() {
        return classes;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getScreenId() {
        return screenId;
    }

    public String getNoteText() {

        return noteText;
    }

    public String getLinkedScreens() {
        return linkedScreens;
    }

    public boolean getMobile() {
        return mobile;
    }

    public String getIosImage() {
        return iosImage;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getSvgText() {
        return svgText;
    }

    public boolean getIsSVG() {
        return isSVG;
    }

    public String getHalign() {
        return halign;
    }

    public String getValign() {
        return valign;
    }

    public List<ModelScenarioComponent> getSubComponent() {
        return subComponent;
    }

    public String getText() {
        return text;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getTextMode() {
        return textMode;
    }

    public String getTemplate() {
        return template;
    }

    public String getShapePath() {
        return shapePath;
    }

    public String getDecorations() {
        return decorations;
    }
}
