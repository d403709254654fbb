/*
 * Stands in for the host runtime and the Android system around a plug-in module under Robolectric.
 * The constructor reads the plug-in's registration asset, runs its hooks, opens a host page and
 * builds the module with this instance as its SDK instance. Each step then runs one JSON script
 * line against the module, the views, the notifications or the API server. After every step,
 * settle drives the main looper, the plug-in's message executor and pending HTTP calls, and starts
 * or finishes the activities and services the plug-in asked for. The activities list serves as the
 * back stack, with front() as its last entry, and report prints what changed since the last step.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.webrtc.tools.OkHttpFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import apiserver.ApiServer;
import livekit.server.RoomServer;
import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Plays the uni-app host (and the Android system around it) for the plug-in under Robolectric:
 * reads the plug-in's registration, starts its hooks and module on a host page, starts the API
 * server replacement, runs script steps, and after each step starts what the plug-in asked for and
 * prints what a user and the JavaScript side would see.
 */
public class UniHost extends AbsSDKInstance {

    /**
     * The Robolectric application: assets, permissions, system services and their shadows are all
     * reached through it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * One server for the process, as the plug-in's services keep the first base URL they see.
     */
    public static final ApiServer SERVER = new ApiServer().start();
    /**
     * The same object as SERVER, so every host in the process talks to one base URL.
     */
    public final ApiServer server = SERVER;
    /**
     * Built by reflection from the first plugin class in the registration; call looks up its
     * methods by name.
     */
    public final UniModule module;
    /**
     * Every global event the module fires, in firing order; each is also printed when it arrives.
     */
    public final List<JSONObject> events = new ArrayList<>();
    /**
     * Every push report has taken from the server, oldest first; lastRoomTag scans it from the
     * newest end.
     */
    public final List<com.galvanix.webrtc.entity.Message> pushes = new ArrayList<>();
    private final PrintStream out;
    /**
     * Back stack: it starts with the host page, and front() is the last entry. startActivities
     * appends or moves an entry to the end, and finishActivities removes entries but never the
     * only remaining one.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * One controller per service class, so a second start of a running service only sends another
     * start command. Insertion order fixes the order of the self-stop scan in runServices.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    // Activity started for a result → the activity that asked and its intent.
    private final Map<Activity, Map.Entry<Activity, Intent>> requesters = new HashMap<>();
    /**
     * Hash of a notification's printed text mapped to that text, as seen at the last report, so
     * report prints only notifications that are new since then.
     */
    private final Map<Integer, String> notifications = new HashMap<>();
    /**
     * Toast count at the last report; any change prints only the latest toast, so two toasts in
     * one step give one line.
     */
    private int toastCount;
    /**
     * Last non-null "data" of an http reply, substituted for ${data} in later call args and http
     * bodies; it stays empty until such a reply arrives.
     */
    private String data = "";

    /**
     * A plain host page: the context the module runs in.
     */
    public static class HostPageActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, because an AppCompat activity needs an
            // AppCompat-based theme by the time it builds its window decor.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_DayNight_NoActionBar);
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("uni-app");
            setContentView(text);
        }
    }

    public UniHost(PrintStream out) throws Exception {
        this.out = out;
        // the device answers every sound file (an hour long: the shadow doubles its events at each
        // loop of a looping sound) and the user allows the overlay windows
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // These shadow settings are process-wide and must be in place before the hooks and module
        // run.
        ShadowSettings.setCanDrawOverlays(true);
        // the host app's own name (the plug-in's manifest gives none)
        app.getApplicationInfo().nonLocalizedLabel = "uni-app";
        // Together with draining the server's pushes, this starts the host without rooms or pushes
        // that an earlier host in the same process left behind.
        RoomServer.reset();
        server.takePushes();
        // Camera and microphone are granted up front, so the plug-in's checks for them succeed
        // without a permission dialog.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);

        JSONObject registration;
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            registration = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Only the first entry of nativePlugins, and later the first of its plugins, is used; an
        // empty array throws here.
        JSONObject plugin = registration.getJSONArray("nativePlugins").getJSONObject(0);
        // The hooks class needs a public no-argument constructor, and it gets the application in
        // onCreate before any activity exists.
        UniAppHookProxy hooks = (UniAppHookProxy) Class.forName(plugin.getString("hooksClass")).getConstructor().newInstance();
        hooks.onCreate(app);
        // The host page is set up before the module is built, so getContext has an activity to
        // return as soon as the module runs.
        activities.add(Robolectric.buildActivity(HostPageActivity.class).setup());
        String moduleClass = plugin.getJSONArray("plugins").getJSONObject(0).getString("class");
        module = (UniModule) Class.forName(moduleClass).getConstructor().newInstance();
        // Binds the module to this host, so its context lookups and global events land in
        // getContext and fireGlobalEventCallback.
        module.mUniSDKInstance = this;
    }

    @Override
    public Context getContext() {
        // The first activity in the stack, which is the host page until something removes it, not
        // the screen in front.
        return activities.get(0).get();
    }

    @Override
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // Only the parameters are kept in events; the event name is printed but not stored.
        JSONObject event = new JSONObject(params);
        events.add(event);
        out.println("  event " + eventName + " " + JSON.toJSONString(event));
    }

    /**
     * Runs one script line: call, click, type, back, wait, sleep, http, tap, home or shot.
     */
    public void step(String line) throws Exception {
        // The first key found, in the order call, click, wait, type, back, sleep, http, tap, home,
        // shot, chooses the action; a line with none of them only settles and reports.
        JSONObject step = JSON.parseObject(line);
        out.println("> " + line);
        if (step.containsKey("call")) {
            // Placeholders are replaced in the serialized text, then parsed again. For example,
            // after a push 600 whose content is abc, the args {"room":"${tag}"} become
            // {"room":"abc"}.
            String args = JSON.toJSONString(step.getJSONObject("args")).replace("${api}", server.getBaseUrl())
                    .replace("${tag}", lastRoomTag()).replace("${data}", data);
            call(step.getString("call"), JSON.parseObject(args));
        } else if (step.containsKey("click")) {
            click(step.getString("click"));
        } else if (step.containsKey("wait")) {
            // Advances only the looper's clock and runs what falls due; no wall-clock time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLongValue("wait")));
        } else if (step.containsKey("type")) {
            ((TextView) find(step.getString("into"))).setText(step.getString("type"));
        } else if (step.containsKey("back")) {
            back();
        } else if (step.containsKey("sleep")) {
            // real time passes too: call timers read the wall clock
            Thread.sleep(step.getLongValue("sleep"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLongValue("sleep")));
        } else if (step.containsKey("http")) {
            // "as" is the peer's uid; only ${data} is substituted in the body.
            http(step.getString("http"), step.getLongValue("as"), JSON.toJSONString(step.getJSONObject("body")).replace("${data}", data));
        } else if (step.containsKey("tap")) {
            tap(step.getString("tap"));
        } else if (step.containsKey("home")) {
            home();
        } else if (step.containsKey("shot")) {
            View root = front().getWindow().getDecorView().getRootView();
            // At least 1×1, since createBitmap rejects a zero width or height, as on a root view
            // that has not been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            // the plug-in's windows over other apps, where they stand
            for (View view : floatWindows()) {
                // Each floating window is drawn at its x and y from its layout params; save and
                // restore put the origin back before the next window is drawn.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                canvas.save();
                canvas.translate(params.x, params.y);
                view.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream file = new FileOutputStream(step.getString("shot"))) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
        }
        // Every step that returns normally ends by settling and reporting, so the printed state
        // includes the plug-in's reaction to the step.
        settle();
        report();
    }

    /**
     * Another user's device calls the API server ("POST /path", JSON body); the reply's data
     * stands for ${data} in later steps.
     */
    public String http(String request, long uid, String body) throws Exception {
        // Splits at the first space: "POST /room/create" gives method POST and path /room/create,
        // and a request with no space fails at parts[1].
        String[] parts = request.split(" ", 2);
        // The peer signs in with token "peer-" plus its uid, the same string sent in the header;
        // for example, "as": 7 uses peer-7.
        server.addUser(uid, "peer-" + uid);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(server.getBaseUrl() + parts[1]).header("access-token", "peer-" + uid)
                .method(parts[0], okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body));
        // A separate client run synchronously, so the reply has arrived before the step settles.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(builder.build()).execute()) {
            Object value = JSON.parseObject(response.body().string()).get("data");
            // The reply must be a JSON object; when its "data" is absent or null, the previous
            // value is kept.
            data = value == null ? data : String.valueOf(value);
            out.println("  reply " + response.code() + " " + value);
        }
        return data;
    }

    /**
     * Calls a @UniJSMethod of the module as the JavaScript side does, on the thread it asks for.
     */
    public void call(String method, JSONObject args) throws Exception {
        // The method must be public and take exactly one JSONObject, or getMethod throws
        // NoSuchMethodException.
        Method target = module.getClass().getMethod(method, JSONObject.class);
        if (method.equals("setupAppConfig")) {
            // the server knows the user who signs in with this token
            server.addUser(args.getLongValue("self.id"), args.getString("api.token"));
        }
        // UI-thread methods run directly on the calling script thread and return before any posted
        // work runs; settle runs that work afterwards.
        if (target.getAnnotation(UniJSMethod.class).uiThread()) {
            target.invoke(module, args);
            return;
        }
        // Other methods run on a fresh thread that is joined at once, and the one-element array
        // carries an exception out of the lambda. A failure inside the method arrives as the
        // InvocationTargetException from invoke, wrapped once more here.
        Throwable[] error = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                target.invoke(module, args);
            } catch (Exception e) {
                error[0] = e;
            }
        });
        thread.start();
        thread.join();
        if (error[0] != null) {
            throw new IllegalStateException(error[0]);
        }
    }

    /**
     * A tap on the view with that id (or, failing that, that text) in the window in front.
     */
    public void click(String name) {
        // Finds the target by id or by text; see find for the search order.
        View view = find(name);
        // Climbs to the first clickable ancestor, so naming the text inside a clickable row taps
        // the row. The climb stops at the top of the view tree, which then gets the click itself.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The shown view with that id (or, failing that, that text): in the dialogs, the floating
     * windows, then the screen in front.
     */
    public View find(String name) {
        // getIdentifier returns 0 when no id resource has that name, and the name is then matched
        // as visible text; for example, a name "OK" with no such id looks for a TextView reading
        // OK.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest dialog first; dialogs that have been dismissed stay in the shown list and are
        // skipped here.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.addAll(floatWindows());
        // Search order is dialogs, then floating windows, then the front screen, so a match in a
        // dialog wins over the same id on the screen behind it.
        roots.add(front().getWindow().getDecorView());
        for (View root : roots) {
            View view = id == 0 ? findText(root, name) : root.findViewById(id);
            // A view that is found but hidden does not end the search; the next root is tried.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalStateException("no view " + name + " in front");
    }

    /**
     * Windows the plug-in put over other apps (not activity or dialog windows).
     */
    public List<View> floatWindows() {
        List<View> views = new ArrayList<>();
        // Robolectric's window-manager shadow lists every view added through WindowManager.
        // Activity and dialog windows are decor views, so a class-name suffix filters them out.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (!view.getClass().getName().endsWith("DecorView")) {
                views.add(view);
            }
        }
        return views;
    }

    /**
     * The back key: closes the dialog in front, or goes to the screen in front.
     */
    public void back() {
        // Only the newest showing dialog gets the key; the screen behind is untouched in that
        // step.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                return;
            }
        }
        // If this finishes the activity, finishActivities takes it off the stack during the settle
        // that follows.
        front().onBackPressed();
    }

    /**
     * The room tag of the last meeting invitation (push 600) the server sent.
     */
    private String lastRoomTag() {
        // Scans newest first; with no push 600 yet, it returns an empty string, so ${tag} becomes
        // empty.
        for (int i = pushes.size() - 1; i >= 0; i--) {
            if ("600".equals(pushes.get(i).action)) {
                return pushes.get(i).content;
            }
        }
        return "";
    }

    private static View findText(View view, String text) {
        // Only whole-text equality counts; contentEquals compares a styled or spanned CharSequence
        // by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order: the first match in drawing order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap on the action with that title in a posted notification.
     */
    public void tap(String title) throws Exception {
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Notifications without actions are treated as having none, and the first action with
            // that title across all notifications is the one sent.
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                if (title.contentEquals(action.title)) {
                    // the system starts a notification's activity as a plain new-task start
                    if (shadowOf(action.actionIntent).isActivity()) {
                        app.startActivity(shadowOf(action.actionIntent).getSavedIntent());
                    } else {
                        // Non-activity pending intents are sent as they are, with no extra
                        // fill-in.
                        action.actionIntent.send();
                    }
                    return;
                }
            }
        }
        throw new IllegalStateException("no notification action " + title);
    }

    /**
     * The user leaves the app: every screen stops.
     */
    public void home() {
        // Started screens are paused and stopped but none are destroyed, so bringBack can restart
        // them later.
        for (ActivityController<? extends Activity> controller : activities) {
            if (isStarted(controller.get())) {
                controller.pause().stop();
            }
        }
    }

    private static boolean isStarted(Activity activity) {
        // True for STARTED and RESUMED; the cast needs an activity that is a LifecycleOwner, such
        // as an AppCompatActivity.
        return ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
    }

    public Activity front() {
        // The stack always holds at least the host page, so this never reads an empty list.
        return activities.get(activities.size() - 1).get();
    }

    /**
     * Lets the main looper, the plug-in's worker thread and HTTP calls run until nothing is left,
     * starting the activities and services the plug-in asked for on the way.
     */
    public void settle() throws Exception {
        // Loops while any round still finds work, up to 500 rounds. A round that finds the looper
        // idle and nothing to start, stop or finish ends the loop.
        boolean busy = true;
        for (int round = 0; busy && round < 500; round++) {
            drainMessageExecutor();
            // Polls every 2 ms until the plug-in's shared OkHttp client has no running calls;
            // their callbacks then post to the main looper and are run by idle below.
            while (OkHttpFactory.getOkHttpClient().dispatcher().runningCallsCount() > 0) {
                Thread.sleep(2);
            }
            // The looper's state is read before idling it, so a round that ran main-thread work
            // counts as busy and is followed by another round.
            busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // Non-short-circuit | makes all three run in every round, even when an earlier one
            // already found work.
            busy |= startActivities() | runServices() | finishActivities();
        }
    }

    private static void drainMessageExecutor() throws Exception {
        // The executor is a private static field reached by reflection; the call returns once an
        // empty task submitted now has run on it.
        Field field = Class.forName("com.galvanix.webrtc.message.receive.MessageExecutorFilter").getDeclaredField("executor");
        field.setAccessible(true);
        ((ExecutorService) field.get(null)).submit(() -> { }).get();
    }

    private boolean startActivities() {
        boolean started = false;
        ShadowActivity.IntentForResult next;
        // front() is read again on each pass, so a start recorded by a screen just created in this
        // loop is picked up in the same call.
        while ((next = shadowOf(front()).getNextStartedActivityForResult()) != null) {
            started = true;
            Intent intent = next.intent;
            // The requester is whichever screen is in front when the start is read; it later
            // receives any result.
            Activity requester = front();
            // An implicit intent or one naming another package is never built as an activity.
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                // system screens: the screen-capture consent is granted, others are only shown
                if (intent.getComponent() != null && intent.getComponent().getClassName().contains("MediaProjection")) {
                    // The consent screen is answered at once with RESULT_OK and an empty data
                    // intent.
                    shadowOf(requester).receiveResult(intent, Activity.RESULT_OK, new Intent());
                } else {
                    out.println("  system opens " + intent.getAction());
                }
                continue;
            }
            Class<? extends Activity> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ActivityController<? extends Activity> existing = find(type);
            ActivityController<? extends Activity> previous = activities.get(activities.size() - 1);
            pauseFront();
            // Any non-standard launch mode with an existing instance moves that instance to the
            // top and delivers the intent through onNewIntent; otherwise a new instance is
            // created, started, resumed and made visible.
            if (existing != null && isSingleTask(type)) {
                activities.remove(existing);
                activities.add(existing);
                existing.newIntent(intent);
                bringBack(existing);
            } else {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                activities.add(controller);
                // A plain startActivity is recorded with request code -1, so only starts for a
                // result get a requester entry.
                if (next.requestCode >= 0) {
                    requesters.put(controller.get(), Map.entry(requester, intent));
                }
            }
            // as on a device, the screen left behind stops once the new one is in front
            if (previous.get() != front() && isStarted(previous.get())) {
                previous.stop();
            }
        }
        return started;
    }

    private boolean isSingleTask(Class<? extends Activity> type) {
        try {
            // Launch mode 0 is standard. An activity missing from the manifest makes
            // getActivityInfo throw, which counts as standard, so it always gets a new instance.
            return app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, type), 0).launchMode != 0;
        } catch (Exception e) {
            return false;
        }
    }

    private ActivityController<? extends Activity> find(Class<?> type) {
        for (ActivityController<? extends Activity> controller : activities) {
            // Exact class match, not subclasses; the oldest instance in the stack wins.
            if (controller.get().getClass() == type) {
                return controller;
            }
        }
        return null;
    }

    private void pauseFront() {
        // Only a resumed screen is paused, so an already-paused front is not paused twice.
        if (isResumed(front())) {
            activities.get(activities.size() - 1).pause();
        }
    }

    private static boolean isResumed(Activity activity) {
        return ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    private static void bringBack(ActivityController<? extends Activity> controller) {
        if (!isStarted(controller.get())) {
            // restart() starts the activity too
            controller.restart();
        }
        // Both a screen that is stopped and one that is only paused end up resumed and visible.
        controller.resume().visible();
    }

    private boolean finishActivities() {
        boolean finished = false;
        // Iterates over a copy because entries are removed inside the loop. A finishing activity
        // is left in place when it is the only one in the stack.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && activities.size() > 1) {
                finished = true;
                boolean wasFront = activity == front();
                activities.remove(controller);
                if (isResumed(activity)) {
                    controller.pause();
                }
                Map.Entry<Activity, Intent> request = requesters.remove(activity);
                if (request != null) {
                    // Robolectric matches the stored request intent to the recorded request code;
                    // for example, if B was started for a result by A and calls
                    // setResult(RESULT_OK, data) and finish, A receives RESULT_OK and data here.
                    shadowOf(request.getKey()).receiveResult(request.getValue(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                // the screen behind comes back before the finished one stops, as on a device
                if (wasFront) {
                    bringBack(activities.get(activities.size() - 1));
                }
                if (isStarted(activity)) {
                    controller.stop();
                }
                // Order per screen is pause, result, screen behind resumed, stop, destroy.
                controller.destroy();
            }
        }
        return finished;
    }

    private boolean runServices() {
        boolean changed = false;
        Intent intent;
        // The first start of a service class creates it. Every start, including the first, sends
        // onStartCommand with flags 0 and start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            Class<?> type = classOf(intent);
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
                services.put(type, controller);
                out.println("  service " + type.getSimpleName() + " started");
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // A stop request for a service that is not running changes nothing.
            changed |= stopService(classOf(intent));
        }
        // A copy, because stopService removes entries; a service that called stopSelf is destroyed
        // here.
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                changed |= stopService(entry.getKey());
            }
        }
        return changed;
    }

    private boolean stopService(Class<?> type) {
        // Removing before destroying means a later start of the same class creates a fresh
        // service.
        ServiceController<? extends Service> controller = services.remove(type);
        if (controller == null) {
            return false;
        }
        controller.destroy();
        out.println("  service " + type.getSimpleName() + " stopped");
        return true;
    }

    public Service service(Class<?> type) {
        ServiceController<? extends Service> controller = services.get(type);
        // The running instance, or null when that service is not running.
        return controller == null ? null : controller.get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Needs an explicit component naming a class on the classpath.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prints the server's pushes, toasts, notifications and the screen in front.
     */
    public void report() {
        // takePushes hands over the pushes since the last take; they are kept for ${tag} and
        // printed.
        for (com.galvanix.webrtc.entity.Message push : server.takePushes()) {
            pushes.add(push);
            out.println("  push " + push.action + " " + push.sender + " -> " + push.receiver + (push.content == null ? "" : " " + push.content));
        }
        if (ShadowToast.shownToastCount() != toastCount) {
            toastCount = ShadowToast.shownToastCount();
            out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Map<Integer, String> now = new HashMap<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // a notification without a title shows the app's name
            CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            // Formats as title, colon, text; for example, a notification with no title and the
            // text Calling prints as "uni-app: Calling", using the label set in the constructor.
            String text = (title == null ? app.getApplicationInfo().loadLabel(app.getPackageManager()) : title) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            // Two notifications with the same printed text share one key and are treated as one.
            int key = text.hashCode();
            now.put(key, text);
            if (!notifications.containsKey(key)) {
                out.println("  notification " + text);
            }
        }
        // The table is replaced with the current set, so a notification that disappears and is
        // posted again prints again.
        notifications.clear();
        notifications.putAll(now);
        List<String> texts = new ArrayList<>();
        // Texts from the front screen come first, then each showing dialog, then each floating
        // window, with "|" before each dialog or window.
        texts(front().getWindow().getDecorView(), texts);
        // a dialog shown again is listed again
        for (Dialog dialog : new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing()) {
                texts.add("|");
                texts(dialog.getWindow().getDecorView(), texts);
            }
        }
        for (View window : floatWindows()) {
            texts.add("|");
            texts(window, texts);
        }
        // For example, the host page alone prints "screen HostPageActivity [uni-app]".
        out.println("  screen " + front().getClass().getSimpleName() + " " + texts);
    }

    public static void texts(View view, List<String> texts) {
        // A hidden view skips its whole subtree; TextViews with empty text add nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
