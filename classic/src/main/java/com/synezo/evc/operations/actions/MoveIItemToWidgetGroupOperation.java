package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Operation to add an item as a widget to one of the widget groups.
 */
public class MoveIItemToWidgetGroupOperation extends AddToWidgetLibraryOperation {

    private WidgetToolGroup widgetGroup;

    /**
     * Two-step state: step 1 picks the group and step 2 takes the details. It stays at 2 after
     * that, so later calls go straight to the details step.
     */
    private int step = 1;

    private static final int STEP_SELECT_GROUP = 1;

    private static final int STEP_ENTER_DETAILS = 2;

    @Override
    public int getType() {
        return 23;
    }

    public MoveIItemToWidgetGroupOperation(AbstractModel adapter) {
        super(adapter);
    }

    /**
     * Return the name of the operation.
     *
     * @return key to the name of the operation that is contained in the Resources
     *         file.
     */
    public String getName() {
        return "moveItemToWidget";
    }

    /**
     * Return the type of parameters that this operation works with.
     *
     * @return parameters used by the operation (just its class type).
     */
    public List<OperationParameter> getParametersToShow() {
        List<OperationParameter> listOfFormParametersToShow = new ArrayList<OperationParameter>();
        addParameter(listOfFormParametersToShow, "", WidgetToolGroup.class, "",
                     true, false, null);

        return listOfFormParametersToShow;
    }

    public int doOperation(List<OperationParameter> listOfParams) {
        OperationParameter currentOperationParameter = null;

        int seedOrPageIndex = 0;
        int returnCode = 0;
        switch (step) {
            case STEP_SELECT_GROUP:
                // Step one reads the chosen group from index 0.
                currentOperationParameter = listOfParams.get(seedOrPageIndex);

                widgetGroup = (com.synezo.evc.model.widgets.WidgetToolGroup) currentOperationParameter
                        .getValue();

                // The group's library must be a UserWidgetLibrary for this cast to hold.
                library = (UserWidgetLibrary) widgetGroup.getLibrary();

                // Check the WidgetLibrary has note enabled.
                if (!isNoteEnabled()) {
                    // Returns 2 before the step advances, so the next call starts again at group
                    // selection.
                    return 2;
                }

                // set up second step
                listOfParams.clear();

                // The caller's list is cleared and refilled in this order: name (0), text box (1),
                // note flag (2), image file (3). Step two reads them by these positions.
                addParameter(listOfParams,
                             Messages2
                                     .getMessage("MoveIItemToWidgetGroupOperation.3"),
                             String.class, Messages2
                                     .getMessage("MoveIItemToWidgetGroupOperation.4"),
                             true, false, null);

                addParameter(listOfParams, Messages2
                        .getMessage("MoveIItemToWidgetGroupOperation.5"),
                             TextBox.class, "", false, false, null);


                addParameter(listOfParams, Messages2
                        .getMessage("AddToLibraryOperation.23"), Boolean.class,
                             new Boolean(true), false, false, null);


                addParameter(listOfParams, Messages2
                        .getMessage("MoveIItemToWidgetGroupOperation.0"),
                             File.class, "", false, false, EVCImage
                            .getPermittedTypesAsString());

                // The step advances only after the second-step parameters are in the list.
                step = STEP_ENTER_DETAILS;

                // return a more parameters required code
                returnCode = 4;

                break;
            case STEP_ENTER_DETAILS:

                // These indexes match the order built in step one.
                OperationParameter lookNFeelParameterToShow = listOfParams
                        .get(2);
                OperationParameter imagenamep = listOfParams.get(3);
                String imageName = (String) listOfParams.get(0).getValue();
                String variableName = (String) listOfParams.get(1).getValue();

                // Validate the parameters
                if (validateParameters(listOfParams)) {
                    // A true result stops with -1 and the step stays at 2, so corrected input can
                    // be sent again.
                    return -1;
                }

                String imageFileName = "";

                // If the image note was checked then it is not necessary a file name,
                // only save the note as name temporarly
                boolean imageNoted = ((Boolean) lookNFeelParameterToShow
                        .getValue()).booleanValue();
                // When the note flag is set, the user note stands in for a file name and no image
                // is saved.
                if (imageNoted) {
                    imageFileName = getUsernote();
                }
                else {
                    imageFileName = saveImageFile(imagenamep, widgetGroup.getLibrary()
                                    .getFileManager()
                                    .getResourcesRootPath());
                }
                // A null file name means that saving failed
                if (imageFileName == null) {
                    // Nothing is created when saving the image gave no name.
                    return -1;
                }

                // Failures here are logged and shown to the user rather than passed to the caller;
                // the method still returns 0.
                try {
                    // now save the widget
                    createWidget(widgetGroup, imageName, imageFileName, variableName);

                    // persist the change
                    UserWidgetLibrary lib = (UserWidgetLibrary) widgetGroup.getLibrary();
                    persistLibrary(lib);

                }
                catch (Exception e1) {
                    // Display the error message.
                    GefUtilities.prototyperLogger.error(this, e1);

                    ErrorReporter
                            .dispatchReport(
                                            e1,
                                            ErrorReportMode.SHOW_ERROR,
                                            null,
                                            exceptionsBundle
                                                    .getString("createWidgetErrorMessage"));
                }
                break;
        }
        return returnCode;
    }

    @Override
    public List<AbstractModel> getModelsUndo() {
        return new ArrayList<AbstractModel>();
    }

}
