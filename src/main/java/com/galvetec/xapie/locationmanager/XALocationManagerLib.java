package com.galvetec.xapie.locationmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.galvetec.xapie.core.LuaLibrary;
import com.galvetec.xapie.core.XAObserverMap;

import java.util.ArrayList;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaValue;

public class XALocationManagerLib extends LuaLibrary
{
    private final String TAG = this.getClass().getSimpleName();
    private LocationManager locationService;
    private LocationProvider provider;
    private XAPIE_LocationListener locationListener;
    private boolean gpsEnabled;
    private boolean gpsListenerStarted;
    private XAObserverMap locationObservers = new XAObserverMap();


    /**
     * This is the constructor
     * 
     * @param context
     */
    public XALocationManagerLib(Context context)
    {
        super(context);
        // The location service is fetched once and kept for start, stop and getCurrentLocation.
        locationService = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // The provider state is read only here. Enabling GPS in settings later does not change
        // gpsEnabled.
        if (locationService
                .isProviderEnabled(LocationManager.GPS_PROVIDER) == false)
        {
            gpsEnabled = false;
            Log.e(TAG,
                    "GPS provider is not enabled. It must be enabled in settings.");
        }
        else
        {
            gpsEnabled = true;
        }

        locationListener = new XAPIE_LocationListener();
        // start() requests updates only while this flag is false.
        gpsListenerStarted = false;

    }


    @Override
    protected String getLibraryName()
    {
        return "XAPIE.LocationManager";
    }


    /**
     * This method start the listeners and waits for events to occur
     */
    public void start()
    {
        if (gpsEnabled == true && gpsListenerStarted == false)
        {
            // Updates arrive at most every 400 ms and only after at least 1 metre of movement.
            locationService.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 400, 1, locationListener);
            // Setting the flag keeps a second start() from registering the listener twice.
            gpsListenerStarted = true;
        }
    }


    /**
     * This method stops the observation of the GPS updates.
     */
    public void stop()
    {
        if (locationService != null)
        {
            locationService.removeUpdates(locationListener);
        }
        // The flag is cleared even without a location service, so the next start() may register
        // again.
        gpsListenerStarted = false;
    }


    /**
     * Requests the last known GPS location. The result is currently not
     * used.
     */
    public void getCurrentLocation()
    {
        if (locationService != null)
        {
            locationService.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

    }


    /**
     * Not implemented; does nothing.
     */
    public void getCurrentHeading()
    {

    }


    /**
     * Use this method to submit a function or a table of function that will get
     * called every time the location is changed.
     * 
     * @param luaFunction
     * @return an ID of the method. It can be used to delete the function from
     *         the observer list
     */
    public LuaValue setLocationChangedListener(LuaFunction luaFunction)
    {
        // This name must match the event raised in onLocationChanged.
        String eventName = "LocationChanged";
        return LuaValue.valueOf(locationObservers.addObserver(eventName,
                luaFunction));
    }

    public class XAPIE_LocationListener implements LocationListener
    {
        public void onLocationChanged(Location location)
        {
            // Observers receive three arguments in this order: latitude, longitude, accuracy.
            ArrayList<LuaValue> luaArgs = new ArrayList<LuaValue>();
            luaArgs.add(LuaValue.valueOf(location.getLatitude()));
            luaArgs.add(LuaValue.valueOf(location.getLongitude()));
            luaArgs.add(LuaValue.valueOf(location.getAccuracy()));

            locationObservers.onEvent("LocationChanged", luaArgs);

        }


        public void onProviderDisabled(String provider)
        {

        }


        public void onProviderEnabled(String provider)
        {

        }


        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

    }

}
