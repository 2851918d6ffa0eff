// Stand-in for an unidentified library type (type only).
package t6;

public class a_2 {
}
