/*
 * Builds the body of the new-project dialog: a grid of device-category toggles on the left, and on
 * the right a name field, cloud/local radio buttons, a device combo, width/height spinners and
 * portrait/landscape toggles. Choosing a category refills the device combo. Choosing a device
 * updates the spinners, their editability and whether the orientation controls show.
 * createDetailsPane and postBuild read the isCloud, cloudEnabled, localEnabled and offline flags
 * filled by setData, so those flags only take effect if setData runs first. createEmptyData reads
 * the final control state back into an OperationParameters map, and validate flags the name field
 * on error.
 */
package com.synezo.evc.gui.main.dialogs.newproject;

import com.synezo.AppPaths;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.BrowserUtils;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.pcontrols.toggleimagebutton.ImageToggleButton;
import com.synezo.pcontrols.toggleimagebutton.ToggleImageButton;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.device.DeviceCategories;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.utils.ThemeColors;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Dimension2D;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.effect.Blend;
import javafx.scene.effect.BlendMode;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.ColorInput;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class NewProjectPane extends OperationDialogPane {
    public static final String ID = "NewProjectPane";

    public enum StartFromMode {
        EMPTY, OPEN, WITH_LIBRARY;

        /**
         * Matches case-insensitively and falls back to EMPTY when nothing matches, so "Open" gives
         * OPEN and "foo" gives EMPTY. A null value fails on toLowerCase in the first iteration.
         */
        public static StartFromMode getStartValue(String value) {
            StartFromMode rtn = EMPTY;
            for (StartFromMode mode : StartFromMode.values()) {
                if (mode.name().toLowerCase().equals(value.toLowerCase())) {
                    rtn = mode;
                    break;
                }
            }
            return rtn;
        }
    }

    private ToggleGroup categoryGroup;
    private BaseTextField nameField;
    private PComboBox<Device> deviceCombo;
    private PXSpinner widthSpinner;
    private PXSpinner heightSpinner;
    private VBox orientationBox;
    private ToggleGroup orientationGroup;
    private ToggleIconButton portraitButton;
    private ToggleIconButton landscapeButton;
    private ToggleGroup modeGroup;
    private RadioButtonControl localButton;
    private RadioButtonControl cloudButton;
    /**
     * These four flags are copied from the setData parameters. They choose the radio layout in
     * createDetailsPane and the radio state in postBuild.
     */
    private boolean isCloud;
    private boolean cloudEnabled;
    private boolean localEnabled;
    private boolean offline;

    /**
     * Portrait buttons are short side wide and long side tall, and landscape swaps them. The tint
     * rectangles in createDetailsPane use the same sizes so the colour covers the whole button.
     */
    private static final double ORIENTATION_SHORT_SIDE = 27.5;
    private static final double ORIENTATION_LONG_SIDE = 42.5;

    public NewProjectPane() {
        super();
        getStylesheets().add(getStylesheetPath());
    }

    protected String getStylesheetPath() {
        return AppPaths.getCssUrl("dialog/newproject-dialog.css");
    }

    @Override
    public PGridPane addGridPane(VBox centerBox) {
        PGridPane content = super.addGridPane(centerBox);

        //MAIN HBOX (devices category - new project data)
        HBox mainHBox = ComponentFactory.create(HBox.class);
        content.getChildren().add(mainHBox);

        //DEVICES
        VBox devicesBox = ComponentFactory.create(VBox.class);
        // Besides building the toggles, createDeviceCategoryPane creates categoryGroup, which
        // postBuild's selectCategory and createEmptyData depend on.
        devicesBox.getChildren().addAll(createDeviceCategoryPane());

        //SEPARATOR
        PSeparator separator = ComponentFactory.create(PSeparator.class);
        separator.setOrientation(Orientation.VERTICAL);
        HBox.setMargin(separator, new Insets(0, 39.5, 0, 12.5));

        //DETAILS
        VBox detailsBox = ComponentFactory.create(VBox.class);
        detailsBox.getChildren().addAll(createDetailsPane());

        mainHBox.getChildren().addAll(devicesBox, separator, detailsBox);

        return content;
    }

    /**
     * Order matters here. selectCategory fires the category listener, which fills the combo, and
     * the combo's device listener then sets the spinners. The explicit setDevices and
     * setDeviceSize calls that follow repeat this for the first WEB device, so the WEB list must
     * not be empty. Portrait is selected last.
     */
    @Override
    protected void postBuild() {
        DeviceCategories defaultCategory = DeviceCategories.WEB;
        List<Device> devices = Device.getDevicesByCategory(defaultCategory);

        // Radio rules: without local mode, cloud is forced and local disabled. With cloud enabled
        // and online, isCloud picks the radio. Otherwise local is selected and cloud disabled. For
        // example, both modes enabled but offline falls to the last branch.
        if (!localEnabled) {
            localButton.setDisable(true);
            cloudButton.setDisable(false);
            cloudButton.setSelected(true);
        } else if (cloudEnabled && !offline) {
            if (isCloud) {
                cloudButton.setSelected(true);
            } else {
                localButton.setSelected(true);
            }
        } else {
            //Cloud disabled
            localButton.setSelected(true);
            cloudButton.setDisable(true);
        }

        selectCategory(defaultCategory);

        setDevices(devices);
        setDeviceSize(devices.get(0).getWidth(), devices.get(0).getHeight());
        selectOrientation(AbstractCanvas.Orientation.PORTRAIT);
    }

    //---CATEGORIES-------------------------------------------------------------------------------
    private PGridPane createDeviceCategoryPane() {
        PGridPane deviceCategoryPane = ComponentFactory.create(PGridPane.class);
        deviceCategoryPane.setHgap(10);
        deviceCategoryPane.setVgap(10);
        deviceCategoryPane.setColumns(2);

        categoryGroup = new ToggleGroup();
        // The listener is attached before any button joins the group, so the first selection (from
        // postBuild) already triggers it.
        categoryGroup.selectedToggleProperty().addListener(createCategoryListener());

        for (DeviceCategories category : DeviceCategories.values()) {
            ToggleImageButton<DeviceCategories> categoryButton = ComponentFactory.create(ToggleImageButton.class);
            deviceCategoryPane.add(categoryButton);
            categoryButton.setValue(category);
            categoryButton.setToggleGroup(categoryGroup);
            categoryButton.setShowSelectedIcon(true);
            categoryButton.setButtonText(getCategoryIcon(category).getResourceName());
            categoryButton.setIconName(ImageResources.CONTROL_PANEL_OK_ICON.getResourceName());
            categoryButton.setLabelText(category.getReadableName());
            categoryButton.getStyleClass().add(category.toString());
            categoryButton.setSpacing(2.5);

            double iconSize;
            double offsetSize;
            // Every category uses icon size 42.5; only the offset differs: -41.5 for MOBILE and
            // the default branch, -31.5 for TABLET and -34 for OTHER.
            if (category.equals(DeviceCategories.MOBILE)) {
                iconSize = 42.5;
                offsetSize = -41.5;
            } else if (category.equals(DeviceCategories.TABLET)) {
                iconSize = 42.5;
                offsetSize = -31.5;
            } else if (category.equals(DeviceCategories.OTHER)) {
                iconSize = 42.5;
                offsetSize = -34;
            } else {
                iconSize = 42.5;
                offsetSize = -41.5;
            }

            categoryButton.setIconOffset(iconSize, offsetSize);
        }

        return deviceCategoryPane;
    }
    //---CATEGORIES-------------------------------------------------------------------------------

    //---DETAILS-------------------------------------------------------------------------------
    private VBox createDetailsPane() {
        VBox detailsBox = ComponentFactory.create(VBox.class);

        detailsBox.setSpacing(8);

        //PROJECT NAME BOX
        VBox nameBox = ComponentFactory.create(VBox.class);
        nameBox.setSpacing(8);

        //NAME LABEL
        PLabel nameLabel = ComponentFactory.create(PLabel.class);
        nameLabel.setText(Messages.getMessage("NewProjectPane.name"));

        //NAME TEXTFIELD
        this.nameField = ComponentFactory.create(BaseTextField.class);
        this.nameField.setText(Messages.getMessage("NewProjectPane.defaultName"));
        nameField.setPrefWidth(180);

        //MODE
        this.modeGroup = new ToggleGroup();

        //CLOUD RADIO BUTTON
        this.cloudButton = ComponentFactory.create(RadioButtonControl.class);
        String cloudMessage = "NewProjectPane.cloud";
        // On an on-site login the key gains an ".onsite" suffix, for example
        // "NewProjectPane.cloud.onsite".
        cloudMessage += (LoginSession.isOnSite()) ? ".onsite" : "";
        this.cloudButton.setText(Messages.getMessage(cloudMessage));

        this.localButton = ComponentFactory.create(RadioButtonControl.class);
        this.localButton.setText(Messages.getMessage("NewProjectPane.local"));
        // Both radios share one group, so selecting one clears the other; createEmptyData reads
        // only cloudButton.isSelected.
        modeGroup.getToggles().addAll(cloudButton, localButton);

        HBox modePanel = ComponentFactory.create(HBox.class);
        modePanel.setSpacing(15);

        // When either mode is unavailable, the radios are stacked vertically with an upgrade link
        // beside them, and the panel spacing drops from 15 to 10. When both are available, the
        // radios sit side by side.
        if (!(cloudEnabled && localEnabled)) {

            VBox modePanelLimits = ComponentFactory.create(VBox.class);
            modePanel.setSpacing(10);

            HBox.setMargin(modePanelLimits, new Insets(3, 0, 8, 0));
            modePanelLimits.setSpacing(7);
            modePanelLimits.setMaxHeight(35);
            modePanelLimits.getChildren().addAll(this.cloudButton, this.localButton);
            LinkLabel pupgradeLink = ComponentFactory.create(LinkLabel.class);
            pupgradeLink.setText(Messages.getMessage("NewProjectPane.upgrade"));
            // Opens the browser at a URL built from the current login token with "newproject" and
            // "upgradeplan".
            pupgradeLink.setOnMouseClicked((t) -> {
                String token = UsernoteClient.getInstance().getLoginToken();
                String newCloudProjectUrl = UsernoteClient.getInstance().buildUrl(token, "newproject", "upgradeplan");
                BrowserUtils.openUrl(newCloudProjectUrl);
            });
            if (!localEnabled) {
                // When only cloud is available, the link gets a 21 px top margin.
                HBox.setMargin(pupgradeLink, new Insets(21, 0, 0, 0));
            }

            modePanel.getChildren().addAll(modePanelLimits, pupgradeLink);

        } else {
            modePanel.getChildren().addAll(this.cloudButton, this.localButton);
        }

        nameBox.getChildren().addAll(nameLabel, nameField, modePanel);

        //DEVICE + SIZE
        VBox deviceBox = ComponentFactory.create(VBox.class);
        deviceBox.setSpacing(5);

        //DEVICE LABEL
        PLabel deviceLabel = ComponentFactory.create(PLabel.class);
        deviceLabel.setText(Messages.getMessage("NewProjectPane.device"));

        //DEVICE COMBOBOX
        deviceCombo = ComponentFactory.create(PComboBox.class);
        deviceCombo.setPrefWidth(180);
        // The device listener is registered before any items exist, so each later setDevices call,
        // through its setValue, fires it.
        deviceCombo.getSelectionModel().selectedItemProperty().addListener(createDeviceListener());
        deviceCombo.setConverter(new StringConverter<Device>() {
            @Override
            public String toString(Device object) {
                // A null device shows as an empty string, for example while the items are being
                // replaced.
                return object != null ? object.getReadableName() : "";
            }

            @Override
            public Device fromString(String string) {
                return Device.getDeviceFromName(string);
            }
        });

        deviceBox.getChildren().addAll(deviceLabel, deviceCombo);

        HBox sizeBox = ComponentFactory.create(HBox.class);
        VBox.setMargin(sizeBox, new Insets(7, 0, 0, 0));
        sizeBox.setSpacing(25);

        //WIDTH
        VBox widthBox = ComponentFactory.create(VBox.class);
        widthBox.setSpacing(7);

        //WIDTH LABEL
        PLabel widthLabel = ComponentFactory.create(PLabel.class);
        widthLabel.setText(Messages.getMessage("NewProjectPane.width"));

        //WIDTH SPINNER
        widthSpinner = ComponentFactory.create(PXSpinner.class);
        widthSpinner.setUnit("px");
        widthSpinner.setPrefWidth(68);

        widthBox.getChildren().addAll(widthLabel, widthSpinner);

        //HEIGHT
        VBox heightBox = ComponentFactory.create(VBox.class);
        heightBox.setSpacing(7);

        //HEIGHT LABEL
        PLabel heightLabel = ComponentFactory.create(PLabel.class);
        heightLabel.setText(Messages.getMessage("NewProjectPane.height"));

        //HEIGHT SPINNER
        heightSpinner = ComponentFactory.create(PXSpinner.class);
        heightSpinner.setUnit("px");
        heightSpinner.setPrefWidth(68);

        heightBox.getChildren().addAll(heightLabel, heightSpinner);

        sizeBox.getChildren().addAll(widthBox, heightBox);

        //ORIENTATION
        orientationGroup = new ToggleGroup();

        orientationBox = ComponentFactory.create(VBox.class);
        VBox.setMargin(orientationBox, new Insets(7, 0, 0, 0));
        orientationBox.setSpacing(8);

        //ORIENTATION LABEL
        PLabel orientationLabel = ComponentFactory.create(PLabel.class);
        orientationLabel.setText(Messages.getMessage("NewProjectPane.orientation"));

        //ORIENTATION BUTTONS
        HBox orientationHBox = ComponentFactory.create(HBox.class);
        orientationHBox.setSpacing(5);
        orientationHBox.setAlignment(Pos.BOTTOM_LEFT);
        orientationHBox.setMaxHeight(50);

        //PORTRAIT ICON BUTTON
        this.portraitButton = ComponentFactory.create(ToggleIconButton.class);
        portraitButton.setToggleGroup(orientationGroup);
        portraitButton.setDefaultStyle(ImageResources.CONTROL_PANEL_PORTRAIT_ICON.getResourceName());
        portraitButton.setMinSize(ORIENTATION_SHORT_SIDE, ORIENTATION_LONG_SIDE);
        portraitButton.getStyleClass().add("portraitOrientationButton");

        // Blend's bottom input desaturates the icon (saturation -1) and its top input is a
        // light-blue rectangle. SRC_ATOP paints the blue only where the icon is opaque, tinting
        // the icon's shape.
        Blend blend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0), new ColorInput(0, 0, ORIENTATION_SHORT_SIDE, ORIENTATION_LONG_SIDE, ThemeColors.lightBlue));

        portraitButton.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // The tint is applied only while selected; null clears it when the other orientation
            // is chosen.
            portraitButton.setEffect(newValue ? blend : null);
        });
        //LANDSCAPE ICON BUTTON
        this.landscapeButton = ComponentFactory.create(ToggleIconButton.class);
        landscapeButton.setToggleGroup(orientationGroup);
        landscapeButton.setDefaultStyle(ImageResources.CONTROL_PANEL_LANDSCAPE_ICON.getResourceName());
        landscapeButton.setMinSize(ORIENTATION_LONG_SIDE, ORIENTATION_SHORT_SIDE);
        landscapeButton.getStyleClass().add("landscapeOrientationButton");

        Blend blendLand = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0), new ColorInput(0, 0, ORIENTATION_LONG_SIDE, ORIENTATION_SHORT_SIDE, ThemeColors.lightBlue));

        landscapeButton.selectedProperty().addListener((observable, oldValue, newValue) -> {
            landscapeButton.setEffect(newValue ? blendLand : null);
        });

        orientationHBox.getChildren().addAll(portraitButton, landscapeButton);

        orientationBox.getChildren().addAll(orientationLabel, orientationHBox);

        detailsBox.getChildren().addAll(nameBox, deviceBox, sizeBox, orientationBox);

        return detailsBox;
    }
    //---DETAILS-------------------------------------------------------------------------------

    private ImageResources getCategoryIcon(DeviceCategories category) {

        // Every DeviceCategories constant handled below sets rtn; a constant with no case would
        // return null.
        ImageResources rtn = null;

        switch (category) {
            case WEB:
                rtn = ImageResources.NEW_PROJECT_WEB_ICON;
                break;
            case MOBILE:
                rtn = ImageResources.NEW_PROJECT_MOBILE_ICON;
                break;
            case TABLET:
                rtn = ImageResources.NEW_PROJECT_TABLET_ICON;
                break;
            case OTHER:
                rtn = ImageResources.NEW_PROJECT_OTHER_ICON;
                break;
        }

        return rtn;
    }

    private ChangeListener<? super Toggle> createCategoryListener() {
        return new ChangeListener<Toggle>() {

            @Override
            public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
                //Selected category changed, we re-set the combo with the new devices list
                if (newValue != null && newValue instanceof ImageToggleButton) {
                    DeviceCategories category = (DeviceCategories) ((ImageToggleButton) newValue).getImageButton().getValue();
                    List<Device> devicesList = Device.getDevicesByCategory(category);
                    setDevices(devicesList);
                }
            }
        };
    }

    private ChangeListener<? super Device> createDeviceListener() {
        return new ChangeListener<Device>() {

            @Override
            public void changed(ObservableValue<? extends Device> observable, Device oldValue, Device newValue) {
                // The selection may be null while the combo's items are being replaced, and then
                // nothing is updated.
                Device selectedDevice = deviceCombo.getSelectionModel().getSelectedItem();
                if (selectedDevice != null) {
                    // Non-editable devices lock both spinners but still show their fixed size.
                    widthSpinner.setDisable(!selectedDevice.isEditable());
                    heightSpinner.setDisable(!selectedDevice.isEditable());
                    setDeviceSize(selectedDevice.getWidth(), selectedDevice.getHeight());
                    // setVisible keeps the box managed, so it still takes up layout space when
                    // hidden.
                    orientationBox.setVisible(selectedDevice.isMobile());
                }
            }
        };
    }

    private void selectCategory(DeviceCategories category) {

        if (category == null) {
            return;
        }

        // If no toggle carries this category, nothing is selected. The loop keeps going after a
        // match.
        for (Toggle tg : categoryGroup.getToggles()) {
            if (tg instanceof ImageToggleButton && category.equals(((ImageToggleButton) tg).getImageButton().getValue())) {
                categoryGroup.selectToggle(tg);
            }
        }
    }

    private void setDevices(List<Device> devices) {
        // The list must not be empty, because get(0) would throw. Setting the value fires the
        // device listener.
        deviceCombo.setItems(FXCollections.observableArrayList(devices));
        deviceCombo.setValue(deviceCombo.getItems().get(0));
        // The row count equals the list size, so the whole list shows without scrolling.
        deviceCombo.setVisibleRowCount(devices.size());
    }

    private void setDeviceSize(double width, double height) {
        widthSpinner.setNullableValue(width);
        heightSpinner.setNullableValue(height);
    }

    private void selectOrientation(AbstractCanvas.Orientation orientation) {
        // Any orientation other than PORTRAIT selects the landscape button.
        orientationGroup.selectToggle(orientation.equals(AbstractCanvas.Orientation.PORTRAIT) ? portraitButton : landscapeButton);
    }

    @Override
    protected void addBodyContent() {
        setTitleText(Messages.getMessage("NewProjectPane.title"));
    }

    @Override
    public void setData(OperationParameters data) {
        super.setData(data);

        // These values are unboxed into primitive fields, so a null result for any of the four
        // keys throws NullPointerException.
        this.isCloud = data.get(Boolean.class, ParameterKeyType.IS_CLOUD.name());
        this.cloudEnabled = data.get(Boolean.class, ParameterKeyType.CLOUD_ENABLED.name());
        this.localEnabled = data.get(Boolean.class, ParameterKeyType.LOCAL_ENABLED.name());
        this.offline = data.get(Boolean.class, ParameterKeyType.OFFLINE.name());

        int height;
        // The taller 470 matches the layout in createDetailsPane that stacks the radios with the
        // upgrade link, used whenever either mode is unavailable.
        height = (cloudEnabled && localEnabled) ? 448 : 470;

        setPrefSize(585, height);

    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();
        // The name is trimmed, so "  My app " is stored as "My app".
        data.put(ParameterKeyType.NAME.name(), nameField.getText().trim());
        // This pane always reports the EMPTY start mode.
        data.put(ParameterKeyType.ACTION_TYPE.name(), StartFromMode.EMPTY);
        data.put(ParameterKeyType.IS_CLOUD.name(), cloudButton.isSelected());
        data.put(ParameterKeyType.DEVICE.name(), deviceCombo.getSelectionModel().getSelectedItem());
        // A category must be selected, because a null toggle fails here; postBuild selects WEB.
        data.put(ParameterKeyType.DEVICE_CATEGORY.name(), ((ImageToggleButton) categoryGroup.getSelectedToggle()).getImageButton().getValue());
        // The orientation is stored even when the orientation box is hidden for non-mobile
        // devices.
        data.put(ParameterKeyType.ORIENTATION.name(), (portraitButton.isSelected()) ? AbstractCanvas.Orientation.PORTRAIT : AbstractCanvas.Orientation.LANDSCAPE);

        // Editable devices take the spinner values. Fixed devices take their own width and height
        // and ignore the spinners.
        if (deviceCombo.getSelectionModel().getSelectedItem().isEditable()) {
            data.put(ParameterKeyType.SIZE.name(), new Dimension2D(widthSpinner.getValue(), heightSpinner.getValue()));
        } else {
            data.put(ParameterKeyType.SIZE.name(), new Dimension2D(deviceCombo.getSelectionModel().getSelectedItem().getWidth(), deviceCombo.getSelectionModel().getSelectedItem().getHeight()));
        }

        return data;
    }

    @Override
    public void validate(ValidationResult result) {
        super.validate(result);

        // The old error style is removed first, so a now-valid name loses it. The style is added
        // back at most once per call.
        nameField.getStyleClass().remove("error");
        if (!result.isValid()) {
            nameField.getStyleClass().add("error");
            // The value stored under NAME in the result is used as a key into ErrorMessages.
            showError(ErrorMessages.getMessage(result.getTyped(String.class, ParameterKeyType.NAME.name())));
        }
    }

}
