package com.norlano.eva3.rt;

/**
 * Implemented by objects that hold resources needing explicit release.
 */
public abstract interface Disposable
{
	public abstract void dispose();
}
