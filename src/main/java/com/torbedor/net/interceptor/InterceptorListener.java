/*
 * Declares no methods, so implementers gain only the type itself.
 */
package com.torbedor.net.interceptor;

public interface InterceptorListener {
}
