/*
 * Checks that AdData parses a VAST document and reads its URLs by path expressions such as
 * //Error, grouping the Linear tracking URLs by EventType.
 */
package app.ads.media.video.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import ads.event.type.EventType;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdDataTest {
    /**
     * The first Impression pads its URL inside CDATA, the third is empty, and midpoint appears
     * twice, so trimming, skipping empties and keeping duplicates in order are all checked.
     */
    private static final String VAST = "<VAST version=\"2.0\"><Ad id=\"1\"><InLine>"
            + "<Impression><![CDATA[ http://imp/1 ]]></Impression><Impression>http://imp/2</Impression><Impression/>"
            + "<Error>http://error</Error><Creatives><Creative><Linear><TrackingEvents>"
            + "<Tracking event=\"start\">http://start</Tracking><Tracking event=\"midpoint\">http://mid/1</Tracking>"
            + "<Tracking event=\"midpoint\">http://mid/2</Tracking><Tracking event=\"complete\">http://complete</Tracking>"
            + "</TrackingEvents><MediaFiles><MediaFile type=\"video/mp4\">http://media.mp4</MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    @Test
    public void readsImpressionErrorMediaAndTrackingUrls() throws Exception {
        AdData data = new AdData(VAST);
        assertEquals(Arrays.asList("http://imp/1", "http://imp/2"), data.getImpressionUrls());
        assertEquals(Collections.singletonList("http://error"), data.getUrls("//Error"));
        assertEquals(Collections.singletonList("http://media.mp4"), data.getUrls("//MediaFile"));

        Map<EventType, List<String>> tracking = data.getTrackingEvents();
        assertEquals(Collections.singletonList("http://start"), tracking.get(EventType.START));
        assertEquals(Arrays.asList("http://mid/1", "http://mid/2"), tracking.get(EventType.MID_POINT));
        // An event with no Tracking tag maps to an empty list, not to a missing key.
        assertEquals(Collections.emptyList(), tracking.get(EventType.FIRST_QUARTILE));
        assertEquals(Collections.singletonList("http://complete"), tracking.get(EventType.COMPLETE));
    }

    @Test
    public void rejectsTextThatIsNotXml() {
        // Unclosed tags make the constructor itself throw, so a bad document fails at construction
        // rather than on a later read.
        assertThrows(Exception.class, () -> new AdData("<VAST><Ad>"));
    }
}
