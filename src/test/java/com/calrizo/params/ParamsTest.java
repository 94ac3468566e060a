package com.calrizo.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.calrizo.ad.entity.CalrizoAdSize;
import com.calrizo.biz.utils.system.SystemPropertyReader;
import com.calrizo.session.SessionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ParamsTest {

    private static void assertSize(int width, int height, String size) {
        CalrizoAdSize parsed = ReflectionHelpers.getField(new AdPlatformConfig("slot", "calrizo", size), "ttSize");
        assertEquals(size, width, parsed.width);
        assertEquals(size, height, parsed.height);
    }

    @Test
    public void platformSizeParsesStarOrColonAndKeepsTheDefaultOnBadInput() {
        assertSize(640, 100, "640*100");
        assertSize(300, 250, "300: 250");
        assertSize(360, 91, null);
        assertSize(360, 91, "640x100");
        assertSize(360, 91, "wide*tall");
        assertSize(360, 91, "0*100");
        assertSize(360, 91, "1*2*3");
    }

    @Test
    public void requestParamsBuilderTurnsEmptyValuesIntoEmptyStrings() {
        RequestParams params = new RequestParams.RequestParamsBuilder().withPosId("p1").withTitle(null).withChannel("")
                .withAdSource(null).withDeeplink(null).withTimeout(3000).build();
        assertEquals("p1", params.getPosId());
        assertEquals("", params.getTitle());
        assertEquals("", params.getChannel());
        assertEquals("", params.getAdSource());
        assertNull(params.getDeeplink());
        assertEquals(3000, params.getTimeout());
    }

    @Test
    public void sessionTrackerStartsAndEndsASession() {
        SessionTracker tracker = new SessionTracker("s1");
        tracker.endSession("p1");
        assertFalse(ReflectionHelpers.<Boolean>getField(tracker, "active"));
        tracker.startSession("p1");
        assertTrue(ReflectionHelpers.<Boolean>getField(tracker, "active"));
    }

    @Test
    public void systemPropertyReaderReadsSystemPropertiesOrGivesNull() {
        SystemPropertyReader reader = SystemPropertyReader.getInstance();
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), reader.getProperty("ro.build.version.sdk"));
        assertNull(reader.getProperty(null));
    }
}
