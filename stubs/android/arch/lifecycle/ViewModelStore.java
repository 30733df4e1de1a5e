// Stand-in for android.arch.lifecycle:viewmodel 1.1.1, which no registry here serves: the store
// that the support library makes and clears. Nothing in this app puts a view model in it.
package android.arch.lifecycle;

public class ViewModelStore {
    /**
     * Does nothing here, whereas the library clears every view model it stores.
     */
    public final void clear() {
    }
}
