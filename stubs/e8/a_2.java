// Stand-in for an unidentified library type (type only).
package e8;

public class a_2 {
}
