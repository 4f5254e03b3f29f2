package com.valleto.qingchao;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoding service for tests: every Geocoder the app creates answers from the places
 * a test sets (by position: the first; by name: those whose name or address holds the query).
 */
@Implements(Geocoder.class)
public class ShadowPlaces {
    public static final List<Address> PLACES = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(PLACES.subList(0, Math.min(maxResults, PLACES.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            String text = place.getFeatureName() + " " + place.getAddressLine(0);
            if (text.contains(name) && found.size() < maxResults) found.add(place);
        }
        return found;
    }

    public static Address place(String name, String province, String city, String district, double lat, double lon) {
        Address place = new Address(java.util.Locale.CHINA);
        place.setFeatureName(name);
        place.setAdminArea(province);
        place.setLocality(city);
        place.setSubLocality(district);
        place.setAddressLine(0, province + city + district + name);
        place.setLatitude(lat);
        place.setLongitude(lon);
        return place;
    }
}
