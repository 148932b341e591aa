/*
 * Embeds a SWF file as an HTML object element with a nested embed element. Both are driven by one
 * ordered parameter map. toHtmlForPlay writes the "play" entry into that map before building the
 * markup, so the choice stays in the map afterwards. Cloning copies the stored file and the map,
 * and getFiles and isDirty report the file for storage. Static helpers convert between the map and
 * two-column string arrays.
 */
package com.synezo.evc.model.items;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.files.DocumentFile;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.prototyper.api.ui.component.IFlash;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.MediaEmbedHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

public class FlashItem extends BoundedItem implements IFlash  {

    /**
     * The extension is given as a glob pattern, not a bare suffix.
     */
    public static final String[] FLASH_EXTENSIONS = new String[]{"*.swf"};
    /**
     * getCustomParameters leaves these keys out; "play" is the one that toHtmlForPlay writes
     * itself.
     */
    public static String[] RESERVED_PARAMETERS = new String[]{"play", "width", "height"};
    /**
     * Rows of key and value, in the same two-column form that toParameterMap accepts.
     */
    public static String[][] DEFAULT_PARAMETERS = new String[][]{
        new String[]{"quality", "high"},
        new String[]{"scale", "exactfit"},
        new String[]{"wmode", "opaque"},};
    private static String CODEBASE_URL = "http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=5,0,0,0";
    private static String PLUGIN_SPACE_URL = "http://www.macromedia.com/shockwave/download/index.cgi?P1_Prod_Version=ShockwaveFlash";
    private static String MIME_TYPE = "application/x-shockwave-flash";
    private DocumentFile flashFile = null;
    private Element objectElement;
    /**
     * Insertion order is kept, so params and attributes are written in the order they were added.
     */
    private LinkedHashMap<String, String> parameters;

    /**
     * Both constructors create an empty parameters map; the named constructor does not apply
     * the default name.
     */
    public FlashItem(ComponentContainer parent) {
        super(parent);

        applyDefaultName();
        parameters = new LinkedHashMap<String, String>();
        setExternalContent(true);
    }

    public FlashItem(ComponentContainer parent, String name) {
        super(parent, name);
        parameters = new LinkedHashMap<String, String>();
        setExternalContent(true);
    }

    public Element toObjectElement() {
        // The element is rebuilt on every call and stored in objectElement. The src param comes
        // first, then one param per map entry, then the embed element with the same values.
        // flashFile must be set.
        objectElement = new Element("object");
        objectElement.setAttributes(MediaEmbedHelper.sizeAttributes(getBounds()))
                .setAttribute("style", MediaEmbedHelper.sizeStyle(getStyle()))
                .setAttribute("codebase", CODEBASE_URL);

        objectElement.addContent(new Element("param").setAttribute("name", "src")
                .setAttribute("value", flashFile.getFullPath()));

        for (Map.Entry<String, String> param : parameters.entrySet()) {
            objectElement.addContent(MediaEmbedHelper.paramElement(param.getKey(), param.getValue()));
        }

        objectElement.addContent(toEmbedElement());

        return objectElement;
    }

    private Element toEmbedElement() {
        Element embed = MediaEmbedHelper.embedElement(flashFile.getFullPath(), MIME_TYPE, getBounds());

        embed.setAttribute("pluginspace", PLUGIN_SPACE_URL);

        for (Map.Entry<String, String> param : parameters.entrySet()) {
            // JDOM rejects attribute names it considers invalid. Such a parameter is skipped here
            // but still appears as a param element of the object.
            try {
                embed.setAttribute(param.getKey(), param.getValue());
            } catch (Exception ignored) {
            }
        }
        return embed;
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer parent) {

        // The constructor that takes no name applies the default name before copyTo runs.
        FlashItem item = new FlashItem(parent);
        copyTo(item);
        item.setFlashFile(flashFile == null ? null : flashFile.copy2());
        // This is a shallow copy, but keys and values are strings, so later edits to either map do
        // not affect the other.
        item.setParameters((LinkedHashMap<String, String>) parameters.clone());
        return item;
    }

    @Override
    public String getMessageKey() {
        return "flash";
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    public DocumentFile getFlashFile() {
        return flashFile;
    }

    public void setFlashFile(DocumentFile flashFile) {
        // Assigning the same instance returns early.
        if (this.flashFile == flashFile) {
            return;
        }
        this.flashFile = flashFile;
    }

    public void loadFile(File file) throws IOException {
        flashFile = new DocumentFile(file, getProject().getDefaultName());
    }

    public String toHtmlForPlay(boolean play) {
        // This changes the live map. For example, toHtmlForPlay(false) leaves play=false in
        // getParameters and in later clones.
        parameters.put("play", "" + play);

        try {
            return MediaEmbedHelper.toPrettyString(MediaEmbedHelper.wrapInHtmlDocument(toObjectElement(), false));
        } catch (IOException ex) {
            ex.printStackTrace();
            // IOException from pretty-printing is rethrown unchecked, unlike the item types that
            // return an empty string.
            throw new RuntimeException(ex);
        }

    }

    @Override
    public boolean isDirty() {
        if (super.isDirty()) {
            return true;
        }
        // Any item that has a file is reported as dirty.
        if (flashFile != null) {
            return true;
        }
        return false;
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean recursive) {
        List<StoredFile<?>> files = super.getFiles(recursive);

        if (flashFile != null) {
            files.add(flashFile);
        }

        return files;
    }

    /**
     * The live map is returned, so edits change the next generated markup.
     */
    public LinkedHashMap<String, String> getParameters() {
        return parameters;
    }

    private boolean isCustomParameter(String key) {
        // Matching is exact and case-sensitive, so "Play" counts as custom.
        for (String s : RESERVED_PARAMETERS) {
            if (s.equals(key)) {
                return false;
            }
        }

        return true;
    }

    public String[][] getCustomParameters() {
        // Order follows the map. For example, {play=true, quality=high} yields
        // [["quality","high"]].
        ArrayList<String[]> params = new ArrayList<String[]>();
        for (Map.Entry<String, String> param : parameters.entrySet()) {
            if (isCustomParameter(param.getKey())) {
                params.add(new String[]{param.getKey(), param.getValue()});
            }
        }

        return params.toArray(new String[0][0]);
    }

    public void setParameters(LinkedHashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    /**
     * Converts an array of parameters into a parameters map
     */
    public static LinkedHashMap<String, String> toParameterMap(String[][] paramArray) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        // Each row needs at least two entries. A repeated key overwrites the earlier value but
        // keeps its first position.
        for (String[] values : paramArray) {
            params.put(values[0], values[1]);
        }

        return params;
    }

    /**
     * Converts a parameter value map into a parameter array
     */
    public static String[][] toParameterArray(HashMap<String, String> map) {
        String[][] params = new String[map.size()][2];
        int paramInd = 0;
        // Row order follows the map's iteration: insertion order for a LinkedHashMap, unspecified
        // for a plain HashMap.
        for (Map.Entry<String, String> param : map.entrySet()) {
            params[paramInd][0] = param.getKey();
            params[paramInd][1] = param.getValue();
            paramInd++;
        }
        return params;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.FLASH;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.FLASH;
    }

    @Override
    public String getDefaultName() {
        return "Flash";
    }
    

    public String getApiValue(){
        return flashFile.getFullPath();
    }
    
    public Map<String, String> getApiParameters(){
        // The same live map is returned, including reserved keys such as "play".
        return this.parameters;
    }
    
    @Override
    public Boolean isApiOnTop() {
        return false;
    }

    @Override
    public ActionComponent copy(ComponentContainer parent) {
       return cloneForParent(parent);
    }
}
