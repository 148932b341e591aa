/*
 * Plain data holder for one font entry, with public fields for family, variants, subsets, version,
 * modification time and a map of files; only family and files have getters.
 */
package com.synezo.evc.gui.dialogs;

import java.util.List;
import java.util.Map;

public class GoogleFont {

    public String kind;
    public String family;
    public List<String> variants;
    public List<String> subsets;
    public String version;
    public String lastModified;
    public Map<String, String> files;

    public String getFamily() {
        return family;
    }

    public Map<String, String> getFiles() {
        return files;
    }
}
