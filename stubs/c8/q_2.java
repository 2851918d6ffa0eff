// Stand-in for Flutter's PluginRegistry.RequestPermissionsResultListener.
package c8;

public interface q_2 {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
