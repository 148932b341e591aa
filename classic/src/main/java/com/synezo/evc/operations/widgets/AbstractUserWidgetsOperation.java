/*
 * Base for operations that change a user widget library, sharing the checks on whether the library
 * in the library field may be changed. isNoteEnabled and isActive both need a non-null library
 * and, for a shared one, a yes from the application widgets manager's canBeEdited. isNoteEnabled
 * also warns the user when that check refuses, and isActive also needs the library to be loaded. A
 * subclass sets library, then calls isNoteEnabled, validateParameters and persistLibrary from its
 * doOperation. These operations report no undo and no focus model.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.persistence.widgets.WidgetLibraryWriter;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.jdom2.JDOMException;

public abstract class AbstractUserWidgetsOperation extends Operation
{
    protected UserWidgetLibrary library;
    /**
     * Looked up once per instance with the locale current at construction; it supplies the name
     * error texts.
     */
    protected ResourceBundle messages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

    public AbstractUserWidgetsOperation(AbstractModel model)
    {
        super(model);
    }

    public boolean isNoteEnabled()
    {
        // Without a library nothing may be changed, and no warning is shown.
        if (library == null)
        {
            return false;
        }

        if (library.isShared())
        {
            // The cast requires the library to be a WidgetLibrary as well; otherwise it throws
            // ClassCastException.
            boolean b = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().canBeEdited((WidgetLibrary) library);
            if(!b)
            {
                // This has a side effect when edits are refused: a warning dialog opens. isActive
                // makes the same test without one.
                getUsernote();
            }
            return b;
        }
        else
        {
            return true;
        }
    }

    // Warns that the shared library cannot be modified
    private void getUsernote()
    {
        // Both branches use the same title and differ only in the message key, which depends on
        // whether the user note session is remembered.
        if (!UsernoteSession.getInstance().isRemembered())
        {
            MessageDialog2.showWarning(Application.getMainShell(),Messages2.getMessage("UserWidgetOperation.0"),Messages2.getMessage("UserWidgetOperation.2"));
        }
        else
        {
            MessageDialog2.showWarning(Application.getMainShell(), Messages2.getMessage("UserWidgetOperation.0"), Messages2.getMessage("UserWidgetOperation.1"));
        }
    }

    /**
     * Writes the whole library; JDOM, IO and MalformedSiteXml failures pass to the caller.
     */
    protected void persistLibrary(UserWidgetLibrary library) throws JDOMException, IOException, MalformedSiteXml
    {
        WidgetLibraryWriter.saveLibrary(library);
    }

    public boolean isActive()
    {
        if (library == null)
        {
            return false;
        }
        else if(!library.isLoaded())
        {
            return false;
        }
        else if (library.isShared())
        {
            return ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().canBeEdited((WidgetLibrary) library);
        }
        else
        {
            return true;
        }
    }

    protected boolean validateParameters(List<OperationParameter> parameterList)
    {
        // Returns true when there is an error, the opposite of a validity flag.
        boolean isError = false;
        clearValues(parameterList);
        // Only the first parameter is checked; it must exist and hold a non-null String, otherwise
        // get, the cast or trim throws.
        OperationParameter name = parameterList.get(0);
        // The name is trimmed only for this check, so "  A " is judged as "A" while the parameter
        // keeps its spaces.
        NameValidationResult nvr = GefUtilities.validateName(((String)name.getValue()).trim());
        switch (nvr)
        {
            case EMPTY:
                name.setErrorMessage(messages.getString("nullName"));
                isError = true;
                break;
            case UNSUPPORTED_XML:
                name.setErrorMessage(messages.getString("invalidXMLChars"));
                isError = true;
                break;
            case OK:
                break;
        }
        return isError;
    }

    public boolean isValid()
    {
        // These library operations report themselves as not valid and not undoable, and give no
        // focus model for undo or redo.
        return false;
    }
    public boolean canUndo() {
        return false;
    }
    public boolean hasMetrics() {
        return true;
    }
    public AbstractModel getFocusModelUndo() {
        return null;
    }

    public AbstractModel getFocusModelRedo() {
        return null;
    }

    /** The library the operation adds to or changes, as the subclasses set it. */
    protected WidgetLibrary wb;

    /** Whether the library in wb may be changed; it becomes the operation's library first. */
    protected boolean c()
    {
        if (wb instanceof UserWidgetLibrary)
        {
            library = (UserWidgetLibrary) wb;
        }
        return isNoteEnabled();
    }

    /** Whether the parameters are refused (validateParameters). */
    protected boolean a(List parameters)
    {
        return validateParameters(parameters);
    }

    /** Saves the library after a change (persistLibrary). */
    protected void a(WidgetLibrary library) throws JDOMException, IOException, MalformedSiteXml
    {
        persistLibrary((UserWidgetLibrary) library);
    }
}
