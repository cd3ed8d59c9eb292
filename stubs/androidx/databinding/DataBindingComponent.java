// Stand-in for the interface that the data binding compiler generates for each app; this app has
// no binding adapters of its own, so it has no methods.
package androidx.databinding;

public interface DataBindingComponent {
}
