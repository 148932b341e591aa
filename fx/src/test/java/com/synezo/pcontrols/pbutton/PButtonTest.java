/*
 * Checks that a button made by ControlFactory runs its action on fire only while enabled: the
 * count goes to 1, stays at 1 while disabled, then reaches 2 once enabled again.
 */
package com.synezo.pcontrols.pbutton;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.Fx;

class PButtonTest {

	@Test
	void firesItsActionOnlyWhileEnabled() throws Exception {
		Fx.run(() -> {
			PButton button = ControlFactory.createNode(PButton.class);
			AtomicInteger fired = new AtomicInteger();
			button.setOnAction(e -> fired.incrementAndGet());

			button.fire();
			assertEquals(1, fired.get());

			button.setEnabledState(false);
			button.fire();
			assertEquals(1, fired.get());

			button.setEnabledState(true);
			button.fire();
			assertEquals(2, fired.get());
		});
	}
}
