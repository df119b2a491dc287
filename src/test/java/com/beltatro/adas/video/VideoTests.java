package com.beltatro.adas.video;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.beltatro.adas.TestSupport;
import com.beltatro.adas.component.ClientManager;
import com.beltatro.adas.device.service.CommunicationService;
import com.beltatro.adas.main.App;
import com.jieli.lib.dv.control.DashCam;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Plumbing for the video tests: the dash-cam stand-in connected the way the app connects it, fragments found on screen. */
final class VideoTests {
    private static ServiceController<CommunicationService> service;

    private VideoTests() {
    }

    static String address() {
        return DashCam.configuredAddress();
    }

    /** Starts the dash-cam and connects to it through CommunicationService, then asks for access as ConnectService does. */
    static DashCam connect() throws Exception {
        TestSupport.server();
        TestSupport.grantHost();
        DashCam cam = DashCam.start();
        App.getInstance().sendCommandToService(1, address());
        Intent intent;
        do {
            intent = shadowOf(App.getInstance()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(CommunicationService.class.getName()));
        service = Robolectric.buildService(CommunicationService.class, intent).create().startCommand(0, 1);
        TestSupport.until("the dash-cam connected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ClientManager.getClient().isConnected();
            }
        }, 5000);
        App.getInstance().setUUID(null);
        ClientManager.getClient().tryToAccessDevice(String.valueOf(App.getInstance().getAppVersion()), null);
        TestSupport.until("access to the dash-cam", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getInstance().getUUID() != null && App.getInstance().isSdcardExist();
            }
        }, 5000);
        return cam;
    }

    /** Undoes connect() and what the screens left in the shared state. */
    static void disconnect() {
        if (service != null) {
            service.destroy();
            service = null;
        }
        ClientManager.release();
        DashCam.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The added fragment of exactly this class, looked for through the child fragments too. */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isAdded()) continue;
            if (f.getClass() == cls) return cls.cast(f);
            T child = find(f.getChildFragmentManager(), cls);
            if (child != null) return child;
        }
        return null;
    }
}
