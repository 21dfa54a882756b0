// Stand-in for data binding's ViewDataBinding, with the short member names the binding classes
// call. a(component, root, n, includes, ids) finds the bound views: the root at 0, views by id as
// in ids, views tagged "binding_N" at N, and included layouts (tagged "layout/NAME_0") as child
// bindings made by the component.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final f component;
    private final View root;
    private ViewDataBinding container;
    private boolean rebindPending;

    protected ViewDataBinding(f component, View root, int localFieldCount) {
        this.component = component;
        this.root = root;
    }

    /** invalidateAll: marks everything dirty and asks for a rebind. */
    public abstract void h();

    /** hasPendingBindings. */
    public abstract boolean c();

    /** executeBindings. */
    protected abstract void b();

    /** requestRebind: the bindings run on the main thread soon (through the outermost binding). */
    protected void e() {
        if (container != null) {
            container.e();
            return;
        }
        synchronized (this) {
            if (rebindPending) return;
            rebindPending = true;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ViewDataBinding.this) {
                    rebindPending = false;
                }
                a(ViewDataBinding.this);
            }
        });
    }

    /** executeBindingsOn: runs the other binding's pending bindings. */
    protected static void a(ViewDataBinding other) {
        if (other != null && other.c()) other.b();
    }

    /** setContainedBinding. */
    protected void b(ViewDataBinding child) {
        if (child != null) child.container = this;
    }

    /** setRootTag. */
    protected void a(View view) {
        view.setTag(this);
    }

    /** mapBindings. */
    protected static Object[] a(f component, View root, int numBindings, b includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        map(root, bindings, viewsWithIds);
        if (includes != null) {
            for (int i = 0; i < numBindings; i++) {
                if (includes.layouts[i] == null || !(bindings[i] instanceof ViewGroup)) continue;
                ViewGroup group = (ViewGroup) bindings[i];
                for (int k = 0; k < includes.layouts[i].length; k++) {
                    View includeRoot = group.findViewWithTag("layout/" + includes.layouts[i][k] + "_0");
                    if (includeRoot != null && component != null) {
                        bindings[includes.indexes[i][k]] = component.a(includeRoot, includes.layoutIds[i][k]);
                    }
                }
            }
        }
        return bindings;
    }

    private static void map(View view, Object[] bindings, SparseIntArray ids) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            int index = Integer.parseInt(((String) tag).substring("binding_".length()));
            if (index < bindings.length && bindings[index] == null) bindings[index] = view;
        }
        if (ids != null && view.getId() != View.NO_ID) {
            int index = ids.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) bindings[index] = view;
        }
        if (view instanceof ViewGroup && !(tag instanceof String && ((String) tag).startsWith("layout/") && bindings[0] != view)) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                map(g.getChildAt(i), bindings, ids);
            }
        }
    }

    /** IncludedLayouts: per container index, the included layouts' names, binding indexes and ids. */
    protected static class b {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

        public b(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void a(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
