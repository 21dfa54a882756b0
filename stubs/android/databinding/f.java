// Stand-in for data binding's DataBindingComponent (short name f). It also binds an included
// layout's root view to the binding class of that layout, the job of the generated mapper.
package android.databinding;

import android.view.View;

public interface f {
    ViewDataBinding a(View includeRoot, int layoutId);
}
