/*
 * Adapts an Iterator to the Enumeration interface by forwarding both methods to it.
 */
package com.norritro.agent;

import java.util.Enumeration;
import java.util.Iterator;

public class IteratorEnumeration implements Enumeration
{
	private Iterator mIterator = null;

	/**
	 * The iterator stays null, so setIterator must be called before either Enumeration method, or
	 * they throw NullPointerException.
	 */
	public IteratorEnumeration()
	{
	}
	public IteratorEnumeration(Iterator itr)
	{
		this.mIterator = itr;
	}
	@Override
	public boolean hasMoreElements()
	{
		return this.mIterator.hasNext();
	}

	@Override
	public Object nextElement()
	{
		return this.mIterator.next();
	}

	public Iterator getIterator()
	{
		return this.mIterator;
	}
	public void setIterator(Iterator itr)
	{
		this.mIterator = itr;
	}
}
