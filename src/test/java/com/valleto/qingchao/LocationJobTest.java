/*
 * Checks that granting fine location on the main screen turns the GPS provider's last known
 * location into a city in MyLocationManager, with ShadowPlaces.here holding the address that city
 * is read from. It also checks that the server's last-location list for a city includes a user
 * located there and excludes one reported in another city. The location service and the address
 * list are seeded before MainActivity starts, because the permission callback is what starts the
 * lookup.
 */
package com.valleto.qingchao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.valleto.qingchao.api.ApiService;
import com.valleto.qingchao.bean.FansItem;
import com.valleto.qingchao.bean.LoginResult;
import com.valleto.qingchao.manager.MyLocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;


/** Location at start: the last known place and its city go to the server, where nearby users of that city see it. */
@Config(shadows = ShadowPlaces.class)
public class LocationJobTest extends QcTestBase {

    @Test
    public void firstGrantSendsLastKnownPlaceAndCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled and must hold a last known location before the activity
        // starts, so the grant below has a place to read.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setLocality("杭州市");
        // A single address is offered, so the city read back later must equal this locality.
        ShadowPlaces.here = Collections.singletonList(place);

        LoginResult located = signUpAndLogIn("13400000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity asks for the permission on start. Robolectric only records the request, so
        // its request code and permissions are replayed into onRequestPermissionsResult by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Granting in the shadow application first lets any permission check inside the callback
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("杭州市", MyLocationManager.getInstance().getCity());

        // A second user reports a different city, so the list must be filtered by city and not
        // simply return every user.
        LoginResult elsewhere = signUpAndLogIn("13400000003", "secret3");
        MyLocationManager.getInstance().setCity("宁波市");
        await(ApiService.getInstance().updateLocation());
        signUpAndLogIn("13400000002", "secret2");
        MyLocationManager.getInstance().setCity("杭州市");
        List<String> nearby = new ArrayList<>();
        // The list is polled until the located user appears. The exclusion check below then runs
        // on that same last fetch.
        waitUntil(() -> {
            nearby.clear();
            for (FansItem user : await(ApiService.getInstance().fetchLastLocationUsers())) nearby.add(user.userId);
            return nearby.contains(located.user.userId);
        });
        assertFalse(nearby.contains(elsewhere.user.userId));
    }
}
