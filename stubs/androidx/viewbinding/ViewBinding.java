// Replacement for androidx.viewbinding.ViewBinding, which no registry here serves: a generated
// binding hands out the root view of its layout.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
