/*
 * Stand-in for the operator music SDK's CMMusicCallback (com.cmsc.cmmusic, not served): the
 * answer of an asynchronous SDK call, delivered on the main thread.
 */
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {

	void operationResult(T result);
}
