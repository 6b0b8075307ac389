/*
 * Callback contract whose reply yields either a Bundle or an arbitrary object.
 */
package com.torbedor.plugin.module.idriver;

import android.os.Bundle;

public interface BackCallable {
    Bundle onReply(Bundle result, Object... params);

    Object onReplyObject(Bundle result, Object... params);
}
