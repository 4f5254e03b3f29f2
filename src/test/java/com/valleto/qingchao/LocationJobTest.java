package com.valleto.qingchao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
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

import java.util.Collections;
import java.util.Locale;


/** Location at start: the last known place and its city go to the server, where nearby users see it. */
@Config(shadows = ShadowPlaces.class)
public class LocationJobTest extends QcTestBase {

    @Test
    public void startSendsLastKnownPlaceAndCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setLocality("杭州市");
        ShadowPlaces.here = Collections.singletonList(place);

        LoginResult located = signUpAndLogIn("13400000001", "secret1");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("杭州市", MyLocationManager.getInstance().getCity());

        signUpAndLogIn("13400000002", "secret2");
        waitUntil(() -> {
            for (FansItem user : await(ApiService.getInstance().fetchLastLocationUsers())) {
                if (located.user.userId.equals(user.userId)) return true;
            }
            return false;
        });
    }
}
