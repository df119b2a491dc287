/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi), which is not served in a version
 * that fits. Route planning and guidance are AMap's server and engine; this plain stand-in
 * plans and guides along the points it is given:
 *  - calculateDriveRoute makes route 1 from the given points (start, way points, end) joined by
 *    straight legs; with the multiple-route flag of strategyConvert it adds route 2, which goes
 *    between the same points first along the parallel of latitude, then along the meridian
 *    (only when that differs from route 1). Route 1 is selected. Listeners get
 *    onCalculateRouteSuccess(ids), or onCalculateRouteFailure(ERROR_NO_POINT) when a start or
 *    end point is missing or the strategy is invalid, posted on the main looper.
 *  - startNavi(type) follows the selected route (false when none is selected): on the main
 *    looper onStartNavi, then at once and every second onNaviInfoUpdate (manoeuvre at the end
 *    of the current leg, next road, metres left on the leg) and onNaviInfoUpdated (metres and
 *    seconds left), advancing the emulator speed (km/h) each second; at the end
 *    onArriveDestination and, for the EMULATOR type, onEndEmulatorNavi. A startNavi while
 *    guiding keeps the trip going and repeats onStartNavi and the latest update. Both types
 *    replay the route: there is no positioning.
 *  - destroy() ends guidance, drops listeners and routes; getInstance then makes a new navigator.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.enums.IconType;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /** onCalculateRouteFailure code: no start or end point, or an invalid strategy. */
    public static final int ERROR_NO_POINT = 1;
    private static final int MULTIPLE_ROUTE = 16;
    private static final long STEP_MILLIS = 1000;
    private static final String UNNAMED_ROAD = "无名道路";
    private static final String DESTINATION = "目的地";

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<Integer, AMapNaviPath>();
    private int selectedRouteId = -1;
    private AMapCarInfo carInfo;
    private boolean useInnerVoice;
    private int emulatorNaviSpeed = 60;

    private AMapNaviPath guidedPath;
    private int naviType;
    private double travelled;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            travelled += emulatorNaviSpeed / 3.6;
            report();
        }
    };

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** The stand-in speaks nothing; the flag is only kept. */
    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    /** km/h */
    public void setEmulatorNaviSpeed(int speed) {
        this.emulatorNaviSpeed = speed;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Flags: 1 avoid congestion, 2 avoid tolls, 4 avoid highways, 8 prefer highways, 16 several
     * routes; -1 when highways are both avoided and preferred.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidCost, boolean avoidHighway,
                               boolean prioritiseHighway, boolean multipleRoute) {
        if (avoidHighway && prioritiseHighway) {
            return -1;
        }
        return (avoidCongestion ? 1 : 0) | (avoidCost ? 2 : 0) | (avoidHighway ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? MULTIPLE_ROUTE : 0);
    }

    /** Uses the last point of from and of to (the latest one given). */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty() || strategy < 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AMapNaviListener l : listeners) {
                        l.onCalculateRouteFailure(ERROR_NO_POINT);
                    }
                }
            });
            return false;
        }
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from.get(from.size() - 1));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(to.size() - 1));
        naviPaths.clear();
        naviPaths.put(1, new AMapNaviPath(points));
        List<NaviLatLng> alongAxes = alongAxes(points);
        if ((strategy & MULTIPLE_ROUTE) != 0 && alongAxes.size() > points.size()) {
            naviPaths.put(2, new AMapNaviPath(alongAxes));
        }
        selectedRouteId = 1;
        final int[] ids = naviPaths.size() == 2 ? new int[]{1, 2} : new int[]{1};
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : listeners) {
                    l.onCalculateRouteSuccess(ids);
                }
            }
        });
        return true;
    }

    /** The points with a corner (same latitude, next longitude) between each two of them. */
    private static List<NaviLatLng> alongAxes(List<NaviLatLng> points) {
        List<NaviLatLng> result = new ArrayList<NaviLatLng>();
        for (int i = 0; i < points.size(); i++) {
            NaviLatLng p = points.get(i);
            if (i > 0) {
                NaviLatLng prev = points.get(i - 1);
                if (prev.getLatitude() != p.getLatitude() && prev.getLongitude() != p.getLongitude()) {
                    result.add(new NaviLatLng(prev.getLatitude(), p.getLongitude()));
                }
            }
            result.add(p);
        }
        return result;
    }

    public boolean selectRouteId(int routeId) {
        if (!naviPaths.containsKey(routeId)) {
            return false;
        }
        selectedRouteId = routeId;
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return naviPaths.get(selectedRouteId);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<Integer, AMapNaviPath>(naviPaths);
    }

    public boolean startNavi(int naviType) {
        if (guidedPath == null) {
            AMapNaviPath path = getNaviPath();
            if (path == null) {
                return false;
            }
            guidedPath = path;
            this.naviType = naviType;
            travelled = 0;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (guidedPath == null) {
                    return;
                }
                for (AMapNaviListener l : listeners) {
                    l.onStartNavi(AMapNavi.this.naviType);
                }
                report();
            }
        });
        return true;
    }

    /** Tells the listeners where the trip stands and schedules the next step, or arrives. */
    private void report() {
        handler.removeCallbacks(step);
        List<NaviLatLng> c = guidedPath.getCoordList();
        double legEnd = 0;
        int leg = -1;
        for (int i = 0; i + 1 < c.size(); i++) {
            legEnd += AMapNaviPath.distance(c.get(i), c.get(i + 1));
            if (travelled < legEnd) {
                leg = i;
                break;
            }
        }
        if (leg < 0) {
            arrive();
            return;
        }
        NaviInfo naviInfo;
        if (leg + 2 >= c.size()) {
            naviInfo = new NaviInfo(IconType.ARRIVED_DESTINATION, DESTINATION, (int) Math.round(legEnd - travelled));
        } else {
            double turn = AMapNaviPath.bearing(c.get(leg + 1), c.get(leg + 2)) - AMapNaviPath.bearing(c.get(leg), c.get(leg + 1));
            turn = (turn + 540) % 360 - 180;
            int icon = turn > 30 ? IconType.RIGHT : turn < -30 ? IconType.LEFT : IconType.STRAIGHT;
            naviInfo = new NaviInfo(icon, UNNAMED_ROAD, (int) Math.round(legEnd - travelled));
        }
        double remain = Math.max(0, guidedPath.getAllLength() - travelled);
        AMapNaviInfo aMapNaviInfo = new AMapNaviInfo((int) Math.round(remain),
                (int) Math.round(remain / AMapNaviPath.NOMINAL_SPEED));
        for (AMapNaviListener l : listeners) {
            l.onNaviInfoUpdate(naviInfo);
            l.onNaviInfoUpdated(aMapNaviInfo);
        }
        handler.postDelayed(step, STEP_MILLIS);
    }

    private void arrive() {
        handler.removeCallbacks(step);
        guidedPath = null;
        for (AMapNaviListener l : listeners) {
            l.onArriveDestination();
            if (naviType == NaviType.EMULATOR) {
                l.onEndEmulatorNavi();
            }
        }
    }

    public void destroy() {
        handler.removeCallbacks(step);
        guidedPath = null;
        listeners.clear();
        naviPaths.clear();
        selectedRouteId = -1;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
