/*
 * Describes a Google-hosted font face: it starts with no file path and the GOOGLE type, and gains
 * a path later through setFilePath once the file is on disk.
 */
package com.synezo.utils.fonts;

import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;

import java.io.File;

public class GoogleFontDescriptor extends FontDescriptor {

    private String googleId;
    private File localFile;
    private String downloadUrl;

    public GoogleFontDescriptor(String family, String style, ProjectItem project, String downloadUrl, String googleId) {
        super(family, style, project, null, FontType.GOOGLE);
        this.googleId = googleId;
        this.downloadUrl = downloadUrl;
    }

    public String getGoogleId() {
        return googleId;
    }

    public boolean isMissing() {
        // Reports missing while no path is set or the path does not exist; localFile is not
        // consulted.
        if(super.filePath==null || !new File(super.filePath).exists())
            return true;
        return false;
    }

    public void setFilePath(String filePath){
        super.filePath=filePath;
    }

    public File getLocalFile(){
        return localFile;
    }

    public void setLocalFile(File localFile){
        this.localFile=localFile;
    }

    public String getDownloadUrl(){
        return downloadUrl;
    }
}
