/*
 * A FileProvider subclass that adds nothing beyond calling the parent constructor.
 */
package com.torbedor.plugin.provider;

import androidx.core.content.FileProvider;

public class FileShareProvider extends FileProvider {
    public FileShareProvider() {
        super();
    }
}
