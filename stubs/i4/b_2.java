// Stand-in for an unidentified library type (type only).
package i4;

public class b_2 {
}
