/*
 * Receives an image load's error, or its result together with an immediate flag.
 */
package com.torbedor.utils.cache;

public interface ImageListener {

	public void onErrorResponse(ErrorVolley error);

	void onResponse(final ImageContainer response, boolean immediate);
}
