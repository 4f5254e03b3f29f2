package com.valleto.qingchao;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder for tests (Robolectric's keeps its answers per instance and has no name
 * search): every Geocoder the app creates answers with the places a test sets.
 */
@Implements(Geocoder.class)
public class ShadowPlaces {
    /** The places at any position, and those a name search finds. */
    public static List<Address> here = new ArrayList<>(), found = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return here;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        return found;
    }
}
