/*
 * add appends at the tail, addFirst pushes at the head and removeFirst takes from the head, each
 * under the list's monitor. getFirst and removeFirst throw NoSuchElementException on an empty
 * list, so a size check and the removal belong in one synchronized (list) block.
 */
package com.belnovio.android.model;

import java.util.LinkedList;

/**
 * A LinkedList used as a queue from several threads; its single calls lock on the list itself.
 */
public class LockLinkedList<E> extends LinkedList<E> {
	private static final long serialVersionUID = 1L;

	@Override
	public synchronized boolean add(E e) {
		return super.add(e);
	}

	@Override
	public synchronized void addFirst(E e) {
		super.addFirst(e);
	}

	@Override
	public synchronized E getFirst() {
		return super.getFirst();
	}

	@Override
	public synchronized E removeFirst() {
		return super.removeFirst();
	}

	@Override
	public synchronized boolean contains(Object o) {
		return super.contains(o);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}
}
