/*
 * Callback that hands an implementer a state as an int code.
 */
package com.galtato;

public interface PlayerStateChangeCallback {
	public void stateChangeCallback(int state);
}
