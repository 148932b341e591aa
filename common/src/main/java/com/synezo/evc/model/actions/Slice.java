/*
 * A canvas container that marks an area for image export. It wraps an ItemGroup delegate and keeps
 * a list of exports, each a scale label paired with a file format, starting with "1x" as PNG. It
 * also carries trim and background flags, a colour, image names, and note and alias texts.
 * removeFromParent records the preceding sibling, which activate later hands to the parent's
 * replaceChild. copyWithContext builds a new slice, gives it a copy of the delegate made for it,
 * and then runs copyTo.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.evc.model.settings.images.ExportImagesSettings.ImageExportExtension;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.component.ISlice;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class Slice extends ActionWrapper implements ActionComponent, ISlice {

    public static final String SLICE_DIRTY_KEY = "slice_dirty";

    protected ComponentContainer parent;

    // Previous sibling, used to put the slice back at its position
    private ActionComponent previousSlice;

    // Image exports
    private List<Pair<String, ImageExportExtension>> imageExports = new ArrayList<>();

    private boolean hidden;
    private boolean readOnly;

    // Flags
    private boolean trim = false;
    private boolean background = false;
    private StyleValue color;
    private List<String> imageNames;
    private String altText = "";
    private String tooltip = "";

    public Slice() {
        this(null);
    }

    public Slice(ComponentContainer parent) {
        super();

        // The parent is kept in this field; getActionType returns it, and removeFromParent and
        // activate act on it.
        this.parent = (parent);
        delegate = new ItemGroup(this);
        // Each new slice starts with one export; copyTo clears the copy's list before adding the
        // source's entries, so this default is not doubled.
        imageExports.add(new Pair<String, ImageExportExtension>("1x", ImageExportExtension.PNG));

        imageNames = new ArrayList<>();
        color = new EVCColor();
        initLookNFeel();

        setVisible(true);
        setEventsEnabled(true);
        initIdentifiers();
    }

    public void setImageExports(List<Pair<String, ImageExportExtension>> imageExports) {
        this.imageExports = imageExports;
    }

    public List<Pair<String, ImageExportExtension>> getImageExports() {
        return imageExports;
    }

    public void addImageExport(Pair<String, ImageExportExtension> imageExport) {
        imageExports.add(imageExport);
    }

    public boolean isTrim() {
        return trim;
    }

    public void setTrim(boolean trim) {
        this.trim = trim;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public StyleValue getColor() {
        return color;
    }

    public void setColor(StyleValue color) {
        this.color = color;
    }

    public List<String> getImageNames() {
        return imageNames;
    }

    public void setImageNames(List<String> imageNames) {
        this.imageNames = imageNames;
    }

    public void addImageName(String imageName) {
        imageNames.add(imageName);
    }

    @Override
    public void setParent(ComponentContainer parent) {
        this.parent = parent;
    }

    @Override
    public ComponentContainer getActionType() {
        return parent;
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer newParent) {
        Slice copy = new Slice(newParent);
        // The delegate copy is made for the new slice before copyTo runs, and copyTo does not
        // touch the delegate.
        if (getDelegate() != null) {
            copy.setDelegate(getDelegate().copyFor((ActionWrapper) copy));
        }
        copyTo(copy);
        return copy;
    }

    @Override
    public void copyTo(ModelElement element) {
        Slice copy = (Slice) element;
        copy.setPosition(getPosition());
        copy.setSize(getSize());
        // The list is cleared and refilled with the same Pair objects, and the colour below is the
        // same StyleValue object, not a copy.
        copy.getImageExports().clear();
        copy.getImageExports().addAll(this.getImageExports());
        copy.setTrim(this.trim);
        copy.setBackground(this.background);
        copy.setColor(this.getColor());
        copy.setLockType(this.getLockType());
        // setRequired writes the field named hidden and setHidden writes readOnly, so this line
        // and setHidden below carry both flags across.
        copy.setRequired(this.isRequired());
        copy.setNote(this.getNote());
        copy.setAlias(this.getAlias());
        copy.setHidden(this.isHidden());
        // The comments go to the copy's own comment holder; the image names (the slice's titles
        // for its exports) are copied into a list of its own.
        getCommentable().getComments().values().forEach(copy.getCommentable()::addComment);
        copy.setImageNames(new ArrayList<>(getImageNames()));
        // Interactions are copied only when the copy has none, so a copy that already has
        // interactions keeps them.
        if (copy.getInteractions() == null) {
            copy.setInteractions(this.getInteractions() != null ? this.getInteractions().copy() : null);
        }
    }

    /**
     * previousSlice is only recorded when this slice is not the first child. At index 0, or when
     * indexOf returns -1, it is cleared.
     */
    @Override
    public void removeFromParent() {
        // The sibling is looked up among the parent's children before containsChild is called on
        // the parent.
        int oldIndex = getActionType().getChildren2().indexOf(this);
        if (oldIndex > 0) {
            previousSlice = getActionType().getChildren2().get(oldIndex - 1);
        } else {
            previousSlice = null;
        }
        getActionType().containsChild(this);
    }

    @Override
    public void activate() {
        // previousSlice is the sibling recorded by the last removeFromParent, or null.
        getActionType().replaceChild(this, previousSlice);
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean isRequired() {
        return hidden;
    }

    @Override
    public void setRequired(boolean hide) {
        hidden = hide;
    }

    @Override
    public boolean isHidden() {
        return readOnly;
    }

    @Override
    public void setHidden(boolean hide) {
        readOnly = hide;
    }

    @Override
    public LockType getLockType() {
        // The lock type is stored on the style, not on the slice.
        return getStyle().getLockType();
    }

    @Override
    public void setLockType(LockType lockType) {
        getStyle().setLockType(lockType);
    }

    @Override
    public String getNote() {
        // Note and alias are held in altText and tooltip, both starting as empty strings.
        return altText;
    }

    @Override
    public void setNote(String altText) {
        this.altText = altText;
    }

    @Override
    public String getAlias() {
        return tooltip;
    }

    @Override
    public void setAlias(String tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public String getDefaultName() {
        return "Slice";
    }

    @Override
    public String getMessageKey() {
        return "slice";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.SLICE;
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean includeFolders) {
        // The delegate itself comes first, then everything it reports deeply; a delegate must be
        // set.
        List<CanvasComponentModel> siteElements = new ArrayList<>();
        siteElements.add(getDelegate());
        siteElements.addAll(getDelegate().getSiteComponentsDeep(includeFolders));
        return siteElements;
    }

    // API Slice interface implementation

    @Override
    public List<Pair<String, String>> getApiSlices() {
        List<Pair<String, String>> jsSlices = new ArrayList<>();
        for (Pair<String, ImageExportExtension> slice : imageExports) {
            // Each export becomes its label and the lower-case enum name, so ("1x", PNG) gives
            // ("1x", "png").
            jsSlices.add(new Pair<String, String>(slice.first, slice.second.name().toString().toLowerCase()));
        }
        return jsSlices;
    }

    @Override
    public List<String> getApiImageNames() {
        return imageNames;
    }

    @Override
    public boolean isApiTrim() {
        return trim;
    }

    @Override
    public boolean isApiBackground() {
        return background;
    }

    @Override
    public IStyle getApiBackground() {
        StyleProperties style = new StyleProperties();
        // The colour is cast to EVCColor for the CSS conversion, so it must be one, as the
        // constructor's default is.
        style.add(StyleProperty.BACKGROUND_COLOR, StyleProperties.colorToCss((EVCColor) color));
        return style;
    }

}
