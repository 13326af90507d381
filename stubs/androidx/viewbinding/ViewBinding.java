/*
 * Stand-in for androidx.viewbinding's ViewBinding (not served by any registry reachable here):
 * only the member the generated binding classes use.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class that binds a layout's views: its root view. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
