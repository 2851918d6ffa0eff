// Stands in for androidx.datastore.core.State<T> (the base of the store's states); the app's
// app.action.StoreState is this type (typealias), ReadFailure and StoreData extend it.
package k1;

public abstract class v0_2 {
}
