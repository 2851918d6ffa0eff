// Stand-in for Flutter's BasicMessageChannel.Reply.
package c8;

public interface d_2 {
    void j(Object reply);
}
