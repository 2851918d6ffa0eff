// Stand-in for an unidentified library interface that ChannelHandler implements (its package was lost); no members.
package app.channel;

public interface h0_2 {
}
