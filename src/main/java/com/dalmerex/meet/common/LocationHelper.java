package com.dalmerex.meet.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dalmerex.meet.listener.AddressCallback;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.BDAddress;
import com.dalmerex.meet.net.callback.ResultCallback;
import com.dalmerex.meet.permission.PermissionManager;

/**
 * 定位：取设备的位置，再由地图的逆地理编码换成地址
 */
public class LocationHelper {

    /**
     * The address arrives in onAddressFound; no permission, no location provider or a failed
     * request gives onAddressFailed(null).
     */
    public static void startLocation(final Activity activity, final AddressCallback callback) {
        PermissionManager.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionManager.PermissionListener() {
            @Override
            public void onGranted() {
                LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // Network is preferred and GPS is the fallback. The fallback is checked below, so
                // with both off the call fails.
                String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                if (!manager.isProviderEnabled(provider)) {
                    callback.onAddressFailed(null);
                    return;
                }
                // A cached fix is used whatever its age, and no fresh fix is requested.
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    getAddress(last, callback);
                    return;
                }
                // Asks for a single fix on the main looper. If no fix ever arrives, neither
                // callback method is called.
                manager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        getAddress(location, callback);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                }, Looper.getMainLooper());
            }

            @Override
            public void onDenied(String permission) {
                // A denial is reported the same way as a missing provider, with a null message.
                callback.onAddressFailed(null);
            }
        });
    }

    private static void getAddress(Location location, final AddressCallback callback) {
        MeetApi.getAddress(location.getLatitude(), location.getLongitude(), new ResultCallback<BDAddress>() {
            @Override
            public void onSuccess(BDAddress address) {
                callback.onAddressFound(address);
            }

            @Override
            public void onError(Throwable t) {
                // The cause is dropped; every failure gives a null message.
                callback.onAddressFailed(null);
            }
        });
    }
}
