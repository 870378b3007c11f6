// Stand-in for the data binding component that the data binding compiler generates for an app
// (in no artifact): it offers one getter per class holding instance @BindingAdapter methods, and
// the app has none, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
