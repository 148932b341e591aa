/*
 * Checks that a label shows its text and an Icon graphic chosen by setIcon, and that a later
 * setIcon swaps the icon's style class on that same graphic node.
 */
package com.synezo.pcontrols.plabel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;
import com.synezo.pcontrols.picon.Icon;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;

class PLabelTest {

	@Test
	void showsItsTextAndItsIcon() throws Exception {
		Fx.run(() -> {
			PLabel label = ControlFactory.createNode(PLabel.class);
			label.setText("Screens");
			label.setIcon("DATE");
			// The label is placed in a scene, which is never shown, so that applyCss and layout
			// can style it; "DATE" then shows up as the style class "date".
			new Scene(new StackPane(label));
			label.applyCss();
			label.layout();

			assertTrue(label.getStyleClass().contains("PLabel"));
			assertEquals("Screens", label.getText());
			Node graphic = label.getGraphic();
			assertTrue(graphic instanceof Icon);
			assertTrue(graphic.getStyleClass().contains("date"));

			// a new icon replaces the old one in the same graphic
			label.setIcon("TIME");
			assertSame(graphic, label.getGraphic());
			assertTrue(graphic.getStyleClass().contains("time"));
			assertFalse(graphic.getStyleClass().contains("date"));
		});
	}
}
