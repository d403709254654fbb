/*
 * Shared helpers for the call and contact tests. start() gives a fresh host signed in as user 1,
 * with one ICE server and friends 2 and 3. im() and step() build the JSON steps the host runs, and
 * push() and event() read back the newest matching push or event. Lookups return null when nothing
 * matches, which lets tests assert absence. field() reads private state by reflection.
 */
package com.galvanix.webrtc;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.cim.CIMObserverManager;
import com.galvanix.webrtc.entity.Message;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Set;

import host.UniHost;

/**
 * Test helpers: a signed-in host with friends 2 and 3, IM lines, pushes, events and fields.
 */
final class Hosts {

    /**
     * Each im() adds 1000 before using it, so every IM line gets a later timestamp than the one
     * before it.
     */
    private static long time = 1700000000000L;

    private Hosts() {
    }

    static UniHost start() throws Exception {
        // screens left open by an earlier test must not hear this test's messages
        ((Set<?>) field(CIMObserverManager.class, null, "observerSet")).clear();
        // Host output is discarded here, unlike the contact tests, which print to System.out.
        UniHost host = new UniHost(new PrintStream(OutputStream.nullOutputStream()));
        // The ice.servers entry is the STUN address that CallsTest expects as the last server in
        // the connection's configuration.
        host.step("{\"call\":\"setupAppConfig\",\"args\":{\"api.host\":\"${api}\",\"api.token\":\"token-1\",\"livekit.uri\":\"ws://127.0.0.1:7880\","
                + "\"self.id\":1,\"self.name\":\"李雷\",\"logo.uri\":\"\",\"ice.servers\":[{\"uri\":\"stun:127.0.0.1:3478\",\"username\":\"\",\"password\":\"\"}]}}");
        host.step("{\"call\":\"setupContactList\",\"args\":{\"friends\":[{\"id\":2,\"name\":\"韩梅梅\"},{\"id\":3,\"name\":\"张伟\"}]}}");
        return host;
    }

    /**
     * A message the IM channel hands the host, through the module method given.
     */
    static void im(UniHost host, String method, String action, long sender, String content) throws Exception {
        // Builds {"call":method,"args":{action,sender,content,timestamp}}; a null content is
        // passed as given.
        JSONObject args = new JSONObject();
        args.put("action", action);
        args.put("sender", sender);
        args.put("content", content);
        args.put("timestamp", time += 1000);
        host.step(JSON.toJSONString(new JSONObject().fluentPut("call", method).fluentPut("args", args)));
    }

    /**
     * Wraps one key and value into a step, for example {"wait":60000} to advance the clock by a
     * minute.
     */
    static void step(UniHost host, String key, Object value) throws Exception {
        host.step(JSON.toJSONString(new JSONObject().fluentPut(key, value)));
    }

    static Message push(UniHost host, String action) {
        // Searches from the end, so it returns the newest push with that action.
        for (int i = host.pushes.size() - 1; i >= 0; i--) {
            if (host.pushes.get(i).action.equals(action)) {
                return host.pushes.get(i);
            }
        }
        return null;
    }

    /**
     * The data of the last event with that key.
     */
    static JSONObject event(UniHost host, String key) {
        // Searches from the end and returns only the event's "data" object.
        for (int i = host.events.size() - 1; i >= 0; i--) {
            if (key.equals(host.events.get(i).getString("key"))) {
                return host.events.get(i).getJSONObject("data");
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The overlay window shown now (the one with an answer button), or null.
     */
    static View floatWindow() {
        WindowManager manager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        // Among all windows the WindowManager shadow holds, only the incoming-call overlay
        // contains button_on.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view.findViewById(R.id.button_on) != null) {
                return view;
            }
        }
        return null;
    }

    static Object field(Object target, String name) throws Exception {
        return field(target.getClass(), target, name);
    }

    static Object field(Class<?> type, Object target, String name) throws Exception {
        // Walks up through superclasses, so fields declared in a base class are found; the nearest
        // declaration wins, and a null target reads a static field.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    static <T> T notNull(T value) {
        // Asserts and returns the value, so it can wrap an expression inline, as in connect().
        assertNotNull(value);
        return value;
    }
}
