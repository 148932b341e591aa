/*
 * Text flow holding a mix of Text nodes and labeled controls, edited like a list: set methods
 * replace all content, append methods add to the end, and remove methods take nodes out. getText2
 * joins the text of the supported node types, and setLineheight and setWrapText2 adjust spacing
 * and wrapping over the current children. Every method works on the flow's own child list, cached
 * as children.
 */
package com.synezo.pcontrols.ptextflow;

import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.plabel.StyledLabel;

import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class TextFlowContent extends TextFlow {
    private static final String ID = "PTextFlow";

    private ObservableList<Node> children;

    public TextFlowContent() {
        super();
        this.getStyleClass().add(ID);
        this.setLineSpacing(2.0);
        children = this.getChildren();
    }

    /**
     * Clears first, so the flow ends up with exactly one Text; the return is the list's add
     * result.
     */
    public boolean setText(String txt){
        children.clear();
        Text text = new Text(txt);
        text.getStyleClass().add("commonText-TextFlow");
        return children.add(text);
    }

    public boolean setNode(Node node){
        children.clear();
        return children.add(node);
    }

    /**
     * Uses the same style class as setText so appended and set text look alike.
     */
    public boolean appendText(String txt){
        Text text = new Text(txt);
        text.getStyleClass().add("commonText-TextFlow");
        return children.add(text);
    }
    public boolean appendNode(Node node){
        return children.add(node);
    }

    public boolean setNodes(List<Node> nodes){
        return this.children.setAll(nodes);
    }

    public boolean removeNode(Node node){
        return children.remove(node);
    }

    public boolean removeNodes(List<Node> nodes){
        return children.removeAll(nodes);
    }

    /**
     * Text nodes and the listed Labeled types add their text in child order; any other node adds
     * nothing, so "Hi ", a Hyperlink "there" and an ImageView yield "Hi there".
     */
    public String getText2(){
        StringBuilder sb = new StringBuilder();
        for (Object obj: children) {
            if (obj instanceof Text) {
                sb.append(((Text) obj).getText());
            } else if (obj instanceof StyledLabel || obj instanceof Label ||
                    obj instanceof Hyperlink || obj instanceof StyledButton ||
                    obj instanceof Button) {
                sb.append(((Labeled) obj).getText());
            }
        }
        return sb.toString();
    }

    public List<Node> getNodes(){
        // A new list: changing it leaves the flow's children unchanged.
        return children.stream().collect(Collectors.toList());
    }

    public Integer getCount(){
        return children.size();
    }

    /**
     * Spaces the lines so that each takes the given height: the line spacing is that height less
     * the height of a line of the flow's first text (the default font while there is none).
     */
    public void setLineheight(int lineHeight) {
        // Example: a first Text whose "Ag" line measures 16 with lineHeight 20 gives spacing 4;
        // lineHeight 12 would give -4, clamped to 0.
        Font font = Font.getDefault();
        for (Node node : getChildren()) {
            if (node instanceof Text) {
                font = ((Text) node).getFont();
                break;
            }
        }
        Text line = new Text("Ag");
        line.setFont(font);
        setLineSpacing(Math.max(0, lineHeight - line.getLayoutBounds().getHeight()));
    }

    /**
     * Only labeled controls have a wrap flag; Text nodes are left as they are.
     */
    public void setWrapText2(boolean isWrapped){
        for (Node node: children) {
            if (node instanceof StyledLabel || node instanceof Label ||
                    node instanceof Hyperlink || node instanceof StyledButton ||
                    node instanceof Button) {
                ((Labeled)node).setWrapText(isWrapped);
            }
        }
    }
}
