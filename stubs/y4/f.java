// Stand-in for Play services' TaskCompletionSource.
package y4;

public class f {
}
