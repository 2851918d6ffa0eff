// Stand-in for Flutter embedding handlers merged into one class, chosen by role: 6 ProcessTextChannel (owner.first is
// the PackageManager), 5 PlatformViewsChannel, any other role a plain holder such as the KeyboardChannel, whose U is
// the keyboard manager (r3.b_2) or null. owner's second, once the host sets it, is the host side (a c8.m_2).
package a0;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.channel.ChannelHandler;

import java.util.HashMap;
import java.util.Map;

public class e1_2 implements c8.m_2 {
    public Object U;
    private final Object owner;
    private final int role;

    public e1_2(Object owner, int role) {
        this.owner = owner;
        this.role = role;
    }

    @Override
    public void r(ChannelHandler call, b8.s_2 result) {
        if (role == 6 && "ProcessText.queryTextActions".equals(call.first)) {
            PackageManager pm = (PackageManager) ((ChannelHandler) owner).first;
            Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
            Map<String, String> actions = new HashMap<>();
            for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                actions.put(info.activityInfo.name, info.loadLabel(pm).toString());
            }
            result.d(actions);
        } else if ((role == 5 || role == 6) && ((ChannelHandler) owner).second instanceof c8.m_2) {
            ((c8.m_2) ((ChannelHandler) owner).second).r(call, result);
        } else {
            result.e();
        }
    }
}
