// Stand-in for Firebase Dynamic Links (not served here): a shortened link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only getShortLink; the real interface also has getPreviewLink and getWarnings.
 */
public interface ShortDynamicLink {

    Uri getShortLink();
}
