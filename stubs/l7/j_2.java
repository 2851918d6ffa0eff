// Stand-in for MobileScanner.Companion (receiver of the default barcode-scanner factory reference).
package l7;

public class j_2 {
}
