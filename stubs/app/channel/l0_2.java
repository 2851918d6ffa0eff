// Stand-in for an unidentified library helper (its package was lost): c gives the value ChannelHandler kind 0 keeps.
package app.channel;

public final class l0_2 {
    private l0_2() {
    }

    public static Object c(Object value) {
        return value;
    }
}
