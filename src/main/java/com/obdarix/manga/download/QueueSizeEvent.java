/*
 * Bus event carrying the download queue's task count after a change.
 */
package com.obdarix.manga.download;

public class QueueSizeEvent {
	public final int size;
	public QueueSizeEvent(int size) {
		this.size = size;
	}
}
