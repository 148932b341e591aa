/*
 * Describes an uploaded font file for XML transfer: shared id, family, extension, styles, version,
 * file content as a Base64 string, and the uploading user. With field access JAXB reads the
 * private fields directly, so the getters and setters serve Java callers. When marshalled on its
 * own the bean becomes a fontFile root element.
 */
package com.synezo.server.web.action.util.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "fontFile")
public class FontFileBean extends BaseBean{

    private static final long serialVersionUID = 1L;
    
    @XmlElement
    private String sharedFontId;
    @XmlElement
    private String family;
    @XmlElement
    private String extension;
    /**
     * An array field is written as one repeated styles element per entry.
     */
    @XmlElement
    private String[] styles;
    @XmlElement
    private String version;
    /**
     * The whole file content is carried as text, so the bean grows with the size of the font file.
     */
    @XmlElement
    private String fileBase64;
    /**
     * Marshalled as a nested child element using UserBean's own mapping.
     */
    @XmlElement
    private UserBean uploader; 
    
    public String getExtension() {
        return extension;
    }
    public void setExtension(String extension) {
        this.extension = extension;
    }
    public String getSharedFontId() {
        return sharedFontId;
    }
    public void setSharedFontId(String sharedFontId) {
        this.sharedFontId = sharedFontId;
    }
    public String getFamily() {
        return family;
    }
    public void setFamily(String family) {
        this.family = family;
    }
    public String[] getStyles() {
        return styles;
    }
    public void setStyles(String[] styles) {
        this.styles = styles;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getFileBase64() {
        return fileBase64;
    }
    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }
    public UserBean getUploader() {
        return uploader;
    }
    public void setUploader(UserBean uploader) {
        this.uploader = uploader;
    }
}
