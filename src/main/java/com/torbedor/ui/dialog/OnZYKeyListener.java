/*
 * Declares no methods; implementing it adds only the interface type.
 */
package com.torbedor.ui.dialog;

public interface OnZYKeyListener {
}
