// Stands in for androidx.datastore.core.Final<T>: the terminal state of a closed store, which holds
// the exception it was closed with.
package k1;

public final class m0_2 extends v0_2 {
    public final Throwable finalException;

    public m0_2(Throwable finalException) {
        this.finalException = finalException;
    }
}
