// Stand-in for Flutter's SettingsChannel.ConfigurationQueue.SentConfiguration: a strictly increasing generation number.
package b8;

import java.util.concurrent.atomic.AtomicInteger;

public class u_2 {
    private static final AtomicInteger nextGeneration = new AtomicInteger();
    public final int a;

    public u_2() {
        this.a = nextGeneration.getAndIncrement();
    }
}
