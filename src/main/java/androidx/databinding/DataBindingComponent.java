package androidx.databinding;

/**
 * The app declares no instance binding adapters, so the component has no getters. The runtime and
 * every binding class name this type in their signatures.
 */
public interface DataBindingComponent {
}
