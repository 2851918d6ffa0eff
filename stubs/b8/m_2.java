// Stand-in for Flutter's PlatformChannel.SystemUiOverlay.
package b8;

public enum m_2 {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

    private final String encodedName;

    m_2(String encodedName) {
        this.encodedName = encodedName;
    }

    public static m_2 a(String encodedName) throws NoSuchFieldException {
        for (m_2 overlay : values()) {
            if (overlay.encodedName.equals(encodedName)) return overlay;
        }
        throw new NoSuchFieldException("No such SystemUiOverlay: " + encodedName);
    }
}
