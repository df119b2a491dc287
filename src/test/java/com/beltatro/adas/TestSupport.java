package com.beltatro.adas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltatro.adas.server.AdasServer;
import com.norvatra.constant.NetConstants;
import com.norvatra.utils.SpUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared test plumbing: the server replacement, the host's part of Android, and waiting on the main looper. */
public final class TestSupport {
    private static AdasServer server;
    private static int port;
    private static boolean down;

    private TestSupport() {
    }

    /**
     * Starts the server replacement once per JVM on a free port and points the app at it. Call it before each
     * test: it also undoes what earlier tests in this JVM left behind (see {@link #freshProcess()}).
     */
    public static synchronized AdasServer server() {
        if (server == null) {
            server = new AdasServer();
            port = server.start(0);
        } else if (down) {
            down = false;
            server.start(port);
        }
        SpUtil.putString(context(), NetConstants.HOST_URL, "http://127.0.0.1:" + port + "/");
        try {
            freshProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Android runs one application per process, but Robolectric makes a new one for every test while static
     * state lives on. The network models are process singletons whose interceptors keep the application they
     * were made with; point them at this test's application, open ButterKnife's click gate that a test
     * ending before the looper ran may have left shut, and drop the sticky events that earlier tests posted.
     */
    private static void freshProcess() throws ReflectiveOperationException {
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        java.lang.reflect.Field gate = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        gate.setAccessible(true);
        gate.setBoolean(null, true);
        java.io.File root = new java.io.File("target/classes");
        java.util.List<java.io.File> dirs = new java.util.ArrayList<>(java.util.Collections.singletonList(
                new java.io.File(root, "com/beltatro/adas")));
        while (!dirs.isEmpty()) {
            java.io.File[] files = dirs.remove(0).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String name = files[i].getPath();
                if (files[i].isDirectory()) {
                    dirs.add(files[i]);
                } else if (name.endsWith("ModelImpl.class")) {
                    String cls = name.substring(root.getPath().length() + 1, name.length() - 6).replace('/', '.');
                    rebind(Class.forName(cls).getMethod("getInstance").invoke(null));
                }
            }
        }
    }

    private static void rebind(Object model) throws ReflectiveOperationException {
        for (java.lang.reflect.Field field : model.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null : field.get(model);
            okhttp3.OkHttpClient client = value instanceof retrofit2.Retrofit
                    ? (okhttp3.OkHttpClient) ((retrofit2.Retrofit) value).callFactory()
                    : value instanceof okhttp3.OkHttpClient ? (okhttp3.OkHttpClient) value : null;
            for (int i = 0; client != null && i < client.interceptors().size(); i++) {
                if (client.interceptors().get(i) instanceof com.norvatra.net.BaseInterceptor) {
                    java.lang.reflect.Field ctx = com.norvatra.net.BaseInterceptor.class.getDeclaredField("context");
                    ctx.setAccessible(true);
                    ctx.set(client.interceptors().get(i), context());
                }
            }
        }
    }

    /** Stops the server replacement, as when the network or the server is gone, until the next {@link #server()}. */
    public static synchronized void serverDown() {
        server.stop();
        down = true;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the device and the user grant before the app starts: the permissions, writing settings, GPS on. */
    public static void grantHost() throws Exception {
        Context app = context();
        String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Runs the main looper (and its clock) for the given time, letting background work answer. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void until(String what, Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    /** The next activity that the app started, built and shown, or null. */
    public static Activity nextActivity() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(context().getPackageName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts a person sees on the screen, in layout order. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                sb.append(" | ").append(text);
            } else if (hint != null && hint.length() > 0) {
                sb.append(" | (").append(hint).append(')');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
