package app.api;

import androidx.annotation.RestrictTo;

/**
 * Marker interface restricted to use inside the library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LibraryApi {
}
