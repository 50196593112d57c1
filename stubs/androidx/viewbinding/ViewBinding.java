// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime, not served by a registry):
// the interface every generated *Binding class implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
