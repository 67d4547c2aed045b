package com.example.aadharentryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import standin.WebService;

public class VersionCheckTest extends AppTest {
    @Test
    public void sameVersionWithGpsFixOpensLogin() {
        check_version screen = open(check_version.class);
        assertEquals(login_page.class.getName(), nextScreen(screen));
    }

    @Test
    public void otherVersionOrNoNetworkGivesItsMessage() throws Exception {
        serverSql("update version_table set version = 'ver 13.0'");
        check_version screen = open(check_version.class);
        assertNull(nextScreen(screen));
        assertEquals("Please install the new version of the app.", message());

        // With no network type, the utility returns an empty string and tapping the start area
        // reports no internet.
        Phone.network(null);
        assertEquals("", Utility.get_internet_type_mobile(screen));
        screen.findViewById(R.id.lin_start_app).performClick();
        assertEquals("Internet is not Found or Speed is too slow.", message());

        // A Wi-Fi signal of -90 gets the same message as no network at all.
        Phone.wifi(-90);
        screen.findViewById(R.id.lin_start_app).performClick();
        assertEquals("Internet is not Found or Speed is too slow.", message());
    }

    @Test
    public void serverCheckTellsWhetherTheServiceAnswers() throws Exception {
        assertEquals(1, Connectivity.check_db_connectivity());
        server.stop();
        assertEquals(0, Connectivity.check_db_connectivity());
        // A new service on a free port, loaded with no scripts, takes the stopped one's place in
        // the shared field.
        server = new WebService(0);
    }
}
