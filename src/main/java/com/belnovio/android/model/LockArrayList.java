/*
 * ArrayList that serializes its common single-element calls on the list's own monitor. Only the
 * methods overridden here take the lock; iteration, sublists and bulk calls such as removeAll do
 * not. Callers must therefore wrap those, and any check-then-act sequence such as contains
 * followed by add, in synchronized (list) themselves.
 */
package com.belnovio.android.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList whose single calls lock on the list itself, so callers that iterate or do several
 * steps can hold synchronized (list) around them.
 */
public class LockArrayList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	@Override
	public synchronized boolean add(E e) {
		return super.add(e);
	}

	@Override
	public synchronized void add(int index, E e) {
		super.add(index, e);
	}

	@Override
	public synchronized boolean addAll(Collection<? extends E> c) {
		return super.addAll(c);
	}

	@Override
	public synchronized E get(int index) {
		return super.get(index);
	}

	@Override
	public synchronized E set(int index, E e) {
		return super.set(index, e);
	}

	@Override
	public synchronized E remove(int index) {
		return super.remove(index);
	}

	@Override
	public synchronized boolean remove(Object o) {
		return super.remove(o);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}

	@Override
	public synchronized boolean isEmpty() {
		return super.isEmpty();
	}

	@Override
	public synchronized boolean contains(Object o) {
		return super.contains(o);
	}

	@Override
	public synchronized int indexOf(Object o) {
		return super.indexOf(o);
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}
}
