/*
 * A first-in, first-out hand-off between threads guarded by the queue's own monitor. increase
 * appends and wakes every waiter, and either decrease takes from the head, waiting with no limit
 * or up to a deadline. Because every method is synchronized on the same object, wait and notifyAll
 * run on the lock they need.
 */
package com.fenvetix.cswiper5.util;

import java.util.LinkedList;

/**
 * 线程间同步队列：increase 入队，decrease 出队(可阻塞)
 */
public class SyncQueue<T> {

	private final LinkedList<T> list = new LinkedList<T>();

	public synchronized void increase(T data) {
		list.addLast(data);
		notifyAll();
	}

	/**
	 * 阻塞直到有数据，被中断时返回 null
	 */
	public synchronized T decrease() {
		// A loop rather than an if, since after notifyAll another consumer may take the item
		// first, or the wakeup may be spurious.
		while (list.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		return list.removeFirst();
	}

	/**
	 * 最多等待 waitForMilliSecond 毫秒，超时或被中断时返回 null
	 */
	public synchronized T decrease(Long waitForMilliSecond) {
		// The deadline is fixed once, so each later wait covers only the time left. A null
		// argument throws on unboxing.
		long end = System.currentTimeMillis() + waitForMilliSecond;
		while (list.isEmpty()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return list.removeFirst();
	}

	public synchronized void clear() {
		list.clear();
	}

	public synchronized int getCurrentCount() {
		return list.size();
	}
}
