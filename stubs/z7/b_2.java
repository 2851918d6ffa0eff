// Stand-in for Flutter's ActivityPluginBinding.
package z7;

public interface b_2 {
}
