// Stand-in for the Flutter embedding's system-channel call handlers merged into one class, chosen
// by role: 7 PlatformChannel, 8 PlatformViewsChannel2, 13 TextInputChannel, 5 LocalizationChannel. owner is the
// ChannelHandler of that channel; its second, once the host sets it, is the host side (a c8.m_2: platform plugin,
// text-input plugin, ...). The platform role parses the SystemChrome arguments with ChannelHandler's parsers first.
package a0;

import app.channel.ChannelHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class i0_2 implements c8.m_2 {
    public Object U;
    private final ChannelHandler owner;
    private final int role;

    public i0_2(Object owner, int role) {
        this.owner = (ChannelHandler) owner;
        this.role = role;
    }

    @Override
    public void r(ChannelHandler call, b8.s_2 result) {
        if (!(owner.second instanceof c8.m_2)) {
            result.e();
            return;
        }
        String method = (String) call.first;
        Object args = call.second;
        try {
            if (role == 7 && method.equals("SystemChrome.setEnabledSystemUIOverlays")) {
                args = ChannelHandler.parseSystemOverlays(owner, (JSONArray) args);
            } else if (role == 7 && method.equals("SystemChrome.setSystemUIOverlayStyle")) {
                args = ChannelHandler.parseSystemUiStyle(owner, (JSONObject) args);
            }
        } catch (JSONException | NoSuchFieldException e) {
            result.f("error", e.getMessage(), null);
            return;
        }
        ((c8.m_2) owner.second).r(new ChannelHandler(method, args, 2, false), result);
    }
}
