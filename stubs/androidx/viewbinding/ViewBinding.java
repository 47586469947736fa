/*
 * Stand-in for androidx.viewbinding.ViewBinding (the viewbinding library is not served): the one
 * interface every generated view-binding class implements.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
