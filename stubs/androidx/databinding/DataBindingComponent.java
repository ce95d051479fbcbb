package androidx.databinding;

/** Stand-in for the androidx.databinding runtime's DataBindingComponent (binding adapters' holder). */
public interface DataBindingComponent {
}
