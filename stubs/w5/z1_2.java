// Stand-in for an unidentified library type (ChannelHandler kind 0): E gives the value that kind 0 wraps.
package w5;

public interface z1_2 {
    Object E();
}
