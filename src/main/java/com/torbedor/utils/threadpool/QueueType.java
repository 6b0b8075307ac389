/*
 * Names the two queue orders callers can pass when building an executor.
 */
package com.torbedor.utils.threadpool;

public enum QueueType {
	
	FIFO, LIFO;

}
