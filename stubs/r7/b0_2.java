// Stand-in for Flutter's KeyboardManager.Responder.
package r7;

public interface b0_2 {
}
