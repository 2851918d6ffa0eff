// Stand-in for Flutter's PlatformChannel.SystemChromeStyle: the seven style values in order (null = not specified).
package g;

public class y0_2 {
    public final Integer statusBarColor;
    public final b8.g_2 statusBarIconBrightness;
    public final Boolean systemStatusBarContrastEnforced;
    public final Integer systemNavigationBarColor;
    public final b8.g_2 systemNavigationBarIconBrightness;
    public final Integer systemNavigationBarDividerColor;
    public final Boolean systemNavigationBarContrastEnforced;

    public y0_2(Integer statusBarColor, b8.g_2 statusBarIconBrightness, Boolean systemStatusBarContrastEnforced, Integer systemNavigationBarColor, b8.g_2 systemNavigationBarIconBrightness, Integer systemNavigationBarDividerColor, Boolean systemNavigationBarContrastEnforced) {
        this.statusBarColor = statusBarColor;
        this.statusBarIconBrightness = statusBarIconBrightness;
        this.systemStatusBarContrastEnforced = systemStatusBarContrastEnforced;
        this.systemNavigationBarColor = systemNavigationBarColor;
        this.systemNavigationBarIconBrightness = systemNavigationBarIconBrightness;
        this.systemNavigationBarDividerColor = systemNavigationBarDividerColor;
        this.systemNavigationBarContrastEnforced = systemNavigationBarContrastEnforced;
    }
}
