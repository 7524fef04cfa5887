/*
 * Receives game events; the nested EventArgs adds nothing to its base class.
 */
package com.mofang.api;

public interface IEventsHandler {
	void onEvent(EventArgs eventArgs);

	class EventArgs extends com.mofang.api.EventArgs {
	}
}
