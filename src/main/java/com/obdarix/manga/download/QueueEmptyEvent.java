package com.obdarix.manga.download;

/**
 * Posted by the service once the download queue is empty.
 */
public class QueueEmptyEvent {
}
