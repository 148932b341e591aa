/*
 * Base for actions on a custom widget library. After a successful status for a library that is not
 * shared, filterStatus queues, on the JavaFX thread, a save of the library and a
 * RELOAD_LOCAL_WIDGET_LIBRARY message with its id.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.messaging.MessagingStore;
import com.synezo.evc.messaging.InstanceMessages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.ActionStatus;

import java.util.Collections;

import javafx.application.Platform;

public abstract class WidgetLibraryAction extends LibraryAction
{
    public WidgetLibraryAction(ModelElement libraryItem)
    {
        super(libraryItem);
    }

    protected CustomWidgetLibrary getLibrary2()
    {
        // libraryItem must be a CustomWidgetLibrary, or the cast throws.
        return (CustomWidgetLibrary)this.libraryItem;
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.gui.main.actions.libraries.LibraryAction#filterStatus(ActionStatus)
     */
    @Override
    public ActionStatus filterStatus(ActionStatus status)
    {
        ActionStatus nuStatus = super.filterStatus(status);
        // Tests the status as it was before filtering, while the filtered status is what gets
        // returned.
        if (status.isOK() && !getLibrary2().isShared())
        {
            // The work is queued, so the save and the message happen after this method returns.
            // Their exceptions are caught here and do not change the returned status.
            Platform.runLater(() -> {
                try
                {
                    WidgetLibraryPersistence.save(getLibrary2());
                    MessagingStore.getInstance().send(InstanceMessages.RELOAD_LOCAL_WIDGET_LIBRARY,
                                                                  Collections.singletonMap("libraryID", getLibrary2().getId()));
                }
                catch (Exception ee)
                {
                }
            });
        }
        return nuStatus;
    }
}
