/*
 * Holds one error (throwable, extra properties, optional user notes, fatal flag) and renders it as
 * the plain-text body that ReportSendTask posts. toString does all the work. It joins a header,
 * the product version and license, selected system properties, the current editor and UI-view
 * state, the exception with its stack trace, every property, and the notes. It reads live
 * application state at the moment it is called, so the editor and preference sections describe the
 * application when the text is rendered, not when the throwable was caught.
 */
package com.synezo.senderror.client;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.FloatingPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteFolder;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Properties;

public class ErrorReport {
    
    private Throwable throwable;
    private Properties properties;
    private String userNotes;
    /**
     * Defaults to true, so a report made with the no-argument constructor is headed as fatal.
     */
    private boolean fatal = true;

    public ErrorReport() {}

    /**
     * The fatal flag only changes the first header line that toString writes.
     */
    public ErrorReport(Throwable throwable, Properties properties, boolean fatal) {
        this.throwable = throwable;
        this.properties = properties;
        this.fatal = fatal;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Properties getProperties() {
        return properties;
    }
    
    public String getUserNotes() {
        return userNotes;
    }

    /**
     * Notes are appended last by toString, and only when they are non-null and non-empty.
     */
    public void setUserNotes(String userNotes) {
        this.userNotes = userNotes;
    }

    @Override
    public String toString() {
        StringBuffer result;
        if (fatal) {
            result = new StringBuffer("Client Fatal Error Report\n\n");
        }
        else {
            result = new StringBuffer("Client Error Report\n\n");
        }
        // Free builds print only the version line; other builds add the license name and the
        // edition from getLicenseEdition.
        if (Application.protection.isFreeVersion()) {
            result.append("Justimind Prototyper FREE version: " + getVersionInfo() + "\n");
        }
        else {
            result.append("Justimind Prototyper version: " + getVersionInfo() + "\n");
            result.append("Justimind Prototyper license: " + getLicenseName() + " (" + getLicenseEdition() + ")\n");
        }

        // Four common system property keys are echoed near the top when present; they appear
        // again, with all other properties, under Additional Info below.
        if (properties != null && properties.size() > 0) {
            if (properties.containsKey("os.name")) {
                result.append("SO: " + properties.getProperty("os.name") + "\n");
            }
            if (properties.containsKey("user.name")) {
                result.append("User name: " + properties.getProperty("user.name") + "\n");
            }
            if (properties.containsKey("user.country")) {
                result.append("User country: " + properties.getProperty("user.country") + "\n");
            }
            if (properties.containsKey("user.language")) {
                result.append("User language: " + properties.getProperty("user.language") + "\n");
            }
        }
        result.append(getEditorInfo());
        result.append(" \n");
        result.append(getLayoutInfo());
        result.append(" \n");
        // Reports the "displayEventStep" preference as activated or deactivated.
        result.append("Events progressive disclosure: " + ((EVCPlugin.getDefault().getPreferenceStore().getBoolean( "displayEventStep" )) ? "activated" : "deactivated"));
        result.append(" \n");
        // No space follows the colon, so the class name runs straight on, e.g.
        // "Exception:java.lang.IllegalStateException".
        result.append(" \nException:");

        if ( throwable != null ) {
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            result.append(throwable.getClass().getName());
            result.append("\nMessage:\n");
            // StringBuffer writes a null message as the text "null".
            result.append(throwable.getMessage());
            // An InvocationTargetException wraps the exception thrown by the reflected call, so
            // the wrapped exception's message is printed as well.
            if ( throwable instanceof InvocationTargetException ) {
                result.append("\nInvocationTargetException message:\n");
                result.append(((InvocationTargetException)throwable).getTargetException().getMessage());
            }
            result.append("\nStack Trace:\n");
            // One frame per line, in the throwable's own order, which starts with the most recent
            // call.
            for (int i = 0; i < stackTraceElements.length; i++) {
                result.append( stackTraceElements[i] );
                result.append("\n");
            }
        }
        else {
            result.append("Throwable is null. Cannot get stacktrace.");
            result.append("\n");
        }

        // Every property is listed as "key: value" in the hashtable's enumeration order, which is
        // not sorted; each key is cast to String.
        if ( properties != null && properties.size() > 0 ) {
            StringBuffer additionalPropertiesInfo = new StringBuffer();
            Enumeration<?> enumeration = properties.keys();
            while ( enumeration.hasMoreElements() ) {
                String propertyName = (String)enumeration.nextElement();
                additionalPropertiesInfo.append(propertyName);
                additionalPropertiesInfo.append(": ");
                additionalPropertiesInfo.append(properties.getProperty(propertyName));
                additionalPropertiesInfo.append("\n");
            }
            result.append("\n\nAdditional Info:\n");
            result.append(additionalPropertiesInfo.toString());
            result.append("\n\n");
        }
        
        if (userNotes != null && userNotes.length() > 0) {
            result.append("\n\nUser Notes:\n");
            result.append(userNotes);
        }
        
        return result.toString();
    }

    /**
     * Joins the bundle version and Application.buildNumber, giving "Synezo Prototyper <bundle
     * version> (build <buildNumber>)".
     */
    protected String getVersionInfo() {
        return "Synezo Prototyper " + EVCPlugin.getInstance().getBundle().getVersion().toString() + " (build " + Application.buildNumber + ")";
    }

    protected String getLicenseName() {
        return Application.protection.getLicenseManager().getLicenseInfo().getLicenseName();
    }
    
    /**
     * Maps the license type string: "1" to Professional, "2" to Enterprise, and any other value to
     * Standard.
     */
    protected String getLicenseEdition() {
        String licenseType = Application.protection.getLicenseManager().getLicenseInfo().getLicenseType();
        if (licenseType.equals("1")) {
            return "Professional";
        } else if (licenseType.equals("2")) {
            return "Enterprise";
        } else {
            return "Standard";
        }
    }

    /**
     * Starts with a newline so this block begins on its own line, and returns early with a fixed
     * note when no editor is current.
     */
    private String getEditorInfo() {
        String result = "\n";
        if (EditorManager.getCurrentEditor() == null) {
            result += "Current editor is null.";
            return result;
        }

        IEVCEditor editor = EditorManager.getCurrentEditor();
        // Palette details are read only when both the editor composite and its palette manager
        // exist; otherwise a fixed note is written instead.
        if (editor.getEditorComposite() != null && editor.getEditorComposite().getPaletteManager() != null) {
            result += editor.getEditorType().toString() + "\n";
            if( editor.getEditorComposite().getEditorViewerComposite().isDetached() )
                result += "Editor is floating.";
            else
                result += "Editor is docked.";
            result += "\nVisible Palettes: ";
            // Lists only visible palettes, each followed by " - ", so visible tabs A and B give "A
            // - B - " with a trailing separator.
            for (BasePalette palette : editor.getEditorComposite().getPaletteManager().getPalettes()) {
                if (palette.isVisible2()) {
                    result += palette.getTabText() + " - ";
                }
            }

            result += "\nFloating Palettes: ";
            // Floating palettes are flattened panel by panel and folder by folder, and every tab
            // is listed whether or not it is visible.
            for (FloatingPanel panel : editor.getEditorComposite().getPaletteManager().getFloatingPanels()) {
                for (PaletteFolder palette : panel.getFolders() ) {
                    for (BasePalette pt : palette.getTabs()) {
                        result += pt.getTabText() + " - ";
                    }
                }
            }
        }
        else {
            result += "Editor composite is null.";
        }
        return result;
    }

    /**
     * Returns an empty string when there is no user-interface editor or that editor has no
     * graphical viewer.
     */
    private String getLayoutInfo() {
        String result = "";
        // Any exception inside this block is swallowed, and the method returns whatever text was
        // built before it, so the layout line can stop partway.
        try {
            if ( EditorManager.getEditor( EditorType.USER_INTERFACE ) == null )
                return "";
            LayoutEditor layoutEditor = (LayoutEditor)EditorManager.getEditor( EditorType.USER_INTERFACE );
            if ( layoutEditor.getGraphicalViewer() == null )
                return "";
            result = "UI View preferences: ";
            result += "Rules: ";
            // Each viewer property is cast to Boolean and unboxed; a null or non-Boolean value
            // throws, and the catch below absorbs it.
            result += ((Boolean)layoutEditor.getGraphicalViewer().getProperty( "ruler$visibility" )) ?
                      "activated" :
                      "deactivated";
            result += " - Grid: ";
            result += ((Boolean) layoutEditor.getGraphicalViewer().getProperty( "SnapToGrid.isVisible" )) ?
                      "activated" :
                      "deactivated";
            result += " - Snap to Geometry: ";
            result += ((Boolean) layoutEditor.getGraphicalViewer().getProperty( "SnapToGeometry.isEnabled" )) ?
                      "activated" :
                      "deactivated";
            result += " - Canvas Size: ";
            result += ((Boolean) layoutEditor.getGraphicalViewer().getProperty( "com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility" )) ?
                      "activated" :
                      "deactivated";
        }
        catch (Exception e) {
        }
        return result;
    }
}
