/*
 * Repeats the java.util.Queue method set as its own interface over Collection.
 */
package com.brinetor.mobile.ep.task;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {
	E element();

	boolean offer(E e);

	E poll();

	E remove();

	E peek();

	@Override
	boolean add(E e);
}
