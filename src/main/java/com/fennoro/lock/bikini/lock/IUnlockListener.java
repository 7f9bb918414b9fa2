/*
 * Defines the callback LockView runs when the lock screen unlocks.
 */
package com.fennoro.lock.bikini.lock;

public interface IUnlockListener {
	public void onUnlock();
}
