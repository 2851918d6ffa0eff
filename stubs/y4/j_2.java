// Stand-in for Play services' Task.
package y4;

public abstract class j_2 {
}
