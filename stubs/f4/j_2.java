// Stand-in for Play services' internal task-listener holder: b = the pending completion sources.
package f4;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class j_2 {
    public final Set<Object> b = Collections.synchronizedSet(new HashSet<>());
}
