// Stand-in for androidx.viewbinding:viewbinding (served only outside Maven Central): the
// interface that every generated binding class implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
