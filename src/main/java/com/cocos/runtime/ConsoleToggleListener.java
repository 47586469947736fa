/*
 * Flips the console module's shown state on each click and tells its listener the new state. It
 * then raises the panel, and the title when present, to the front of their parent's drawing order.
 */
package com.cocos.runtime;

import android.view.View;

import com.cocos.game.VConsoleModule;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ConsoleToggleListener implements View.OnClickListener {
	public final VConsoleModule console;

	public ConsoleToggleListener(VConsoleModule console) {
		this.console = console;
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v);
		VConsoleModule.setShown(console, !console.shown);
		// shown is read after setShown, so this branch reports the state just reached.
		if (console.shown) {
			console.listener.onVConsoleShow();
		} else {
			console.listener.onVConsoleHide();
		}
		console.panel.bringToFront();
		if (console.title != null) {
			console.title.bringToFront();
		}
		NBSActionInstrumentation.onClickEventExit();
	}
}
