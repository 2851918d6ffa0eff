// Stand-in for Play services' OnCompleteListener.
package y4;

public interface b_2 {
    void b(j_2 task);
}
