/*
 * Sends the INSTALL_REFERRER broadcast and checks two things. The URL-decoded referrer must be
 * stored under "referrer" in the "referrer" preferences. The register path on the stub server must
 * get the campaign, source and package name, but only when utm_campaign has a value.
 */
package com.welriren.tenderimages.referrer;

import static org.junit.Assert.*;

import android.content.*;
import com.welriren.tenderimages.TestSupport;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {
    private static final String PATH = "/recommends/referrer/register";
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * Returns the stored referrer 300 ms after the broadcast, or null if none was stored.
     */
    private String install(String referrer) {
        c.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        TestSupport.idleFor(300);
        return c.getSharedPreferences("referrer", Context.MODE_PRIVATE).getString("referrer", null);
    }

    @Test
    public void installReferrerIsStoredAndRegisteredOnlyWithACampaign() throws Exception {
        TestSupport.startServer();
        final int before = StubServer.requests(PATH).size();
        // The extra arrives encoded, and %3D and %26 must be stored as "=" and "&".
        assertEquals("utm_campaign=spring&utm_source=mail", install("utm_campaign%3Dspring%26utm_source%3Dmail"));
        assertTrue(TestSupport.idleUntil(() -> StubServer.requests(PATH).size() > before, 10000));
        List<Map<String, String>> requests = StubServer.requests(PATH);
        Map<String, String> sent = requests.get(requests.size() - 1);
        assertEquals("spring", sent.get("utm_campaign"));
        assertEquals("mail", sent.get("utm_source"));
        assertEquals(c.getPackageName(), sent.get("package"));

        // An empty campaign is still stored but not registered. After a 1 s wait, the request
        // count must still be one above where it started.
        assertEquals("utm_campaign=&utm_source=mail", install("utm_campaign%3D%26utm_source%3Dmail"));
        TestSupport.idleFor(1000);
        assertEquals(before + 1, StubServer.requests(PATH).size());
    }
}
