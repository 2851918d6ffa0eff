// Stand-in for Flutter's KeyboardManager: U holds its responders (r7.b0_2[]), the key embedder responder first.
package r3;

public class b_2 {
    public Object U;

    public b_2(r7.b0_2... responders) {
        this.U = responders;
    }
}
