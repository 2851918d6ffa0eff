// Stand-in for CameraX's surface-config source (which table a config is judged by).
package a0;

public enum s2_2 {
    CAPTURE_SESSION_TABLES
}
