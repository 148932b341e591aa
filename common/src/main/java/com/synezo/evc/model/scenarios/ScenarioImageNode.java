/*
 * An image item in a scenario that can own connections and whose outline is a rectangle of its
 * size. It keeps its own incoming and outgoing lists for the ConnectionOwner defaults to edit. Its
 * preview reads and writes the image file it shows. It also holds an inner size for the image.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageComponentModel;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.interfaces.PreviewAware;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.DoubleSize;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.prototyper.api.scenario.IScenarioImage;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScenarioImageNode extends ImageComponentModel implements IScenarioImage, PreviewAware, IScenarioComponent, ConnectionOwner {

    public static final String PROPERTY_MODIFY_IMAGE = "property_modify_image";
    public final static String IMAGE_TYPE = "Image";

    /**
     * Created empty by both constructors, so the ConnectionOwner defaults never see null.
     */
    private List<Connection> outgoingConnections;
    private List<Connection> incomingConnections;

    public ScenarioImageNode() {
        super();
        outgoingConnections = new ArrayList<>();
        incomingConnections = new ArrayList<>();
    }

    public ScenarioImageNode(ComponentContainer parent) {
        super(parent);
        outgoingConnections = new ArrayList<>();
        incomingConnections = new ArrayList<>();
    }

    @Override
    public ScenarioImageNode cloneForParent(ComponentContainer parent) {
        // The new instance starts with fresh connection lists from its constructor before copyTo
        // fills in the copied state.
        ScenarioImageNode instance = new ScenarioImageNode(parent);
        copyTo((ModelElement) instance);
        return instance;
    }

    @Override
    public String getMessageKey() {
        return "scenarioImage";
    }

    @Override
    public String getName() {
        // Fixed, so every image node reports the same name whatever name it stores.
        return "Scenario Image";
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.SCENARIOIMAGE;
    }

    @Override
    public List<Connection> getIncomingConnections() {
        return incomingConnections;
    }

    @Override
    public List<Connection> getOutgoingConnections() {
        return outgoingConnections;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.SCENARIO_IMAGE;
    }

    @Override
    public List<JPPathElement> getPathElements(Size size) {
        if (size == null) {
            size = this.getAnchor();
        }
        MovePathElement p1 = new MovePathElement(new Point(0,0));
        LinePathElement p2 = new LinePathElement(new Point(size.width, 0));
        LinePathElement p3 = new LinePathElement(new Point(size.width, size.height));
        LinePathElement p4 = new LinePathElement(new Point(0, size.height));
        ClosePathElement p5 = new ClosePathElement();
        return Arrays.asList(p1, p2, p3, p4, p5);
    }

    /** The preview of a scenario image is the image it shows. */
    @Override
    public ImageFile getPreview() {
        return getImageFile();
    }

    @Override
    public void setPreview(ImageFile preview) {
        setImageFile(preview);
    }

    /** The size of the image inside the node, as stored by the older scenario files. */
    private DoubleSize innerSize;

    public void setInnerSize(DoubleSize innerSize) {
        this.innerSize = innerSize;
    }

}
