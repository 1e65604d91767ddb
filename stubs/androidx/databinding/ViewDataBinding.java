// Stand-in for androidx.databinding.ViewDataBinding (data binding runtime, not served here).
package androidx.databinding;

/**
 * Empty in this stub, unlike the library's ViewDataBinding, which holds the bound root view and
 * has methods such as getRoot and executePendingBindings.
 */
public abstract class ViewDataBinding {
}
