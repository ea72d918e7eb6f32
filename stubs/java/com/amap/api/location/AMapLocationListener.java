// Stand-in for the AMap location SDK (device location; outside service): told of each location report.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
