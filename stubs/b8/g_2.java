// Stand-in for Flutter's PlatformChannel.Brightness.
package b8;

public enum g_2 {
    LIGHT("Brightness.light"),
    DARK("Brightness.dark");

    private final String encodedName;

    g_2(String encodedName) {
        this.encodedName = encodedName;
    }

    public static g_2 a(String encodedName) throws NoSuchFieldException {
        for (g_2 brightness : values()) {
            if (brightness.encodedName.equals(encodedName)) return brightness;
        }
        throw new NoSuchFieldException("No such Brightness: " + encodedName);
    }
}
