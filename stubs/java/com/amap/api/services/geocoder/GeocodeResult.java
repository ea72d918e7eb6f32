// Stand-in for the AMap search SDK (outside service; API key): the answer to a forward geocode.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
