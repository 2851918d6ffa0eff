// Stand-in for one of mobile_scanner's checked exceptions (named by ChannelHandler.v's throws clause).
package l7;

public class a_2 extends Exception {
    public a_2() {
    }
}
