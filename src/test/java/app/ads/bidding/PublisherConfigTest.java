/*
 * Checks getValidatedPublisherId by setting the static PublisherConfig.instance directly. With no
 * config, or with an id that is not plain digits, the result is null; a plain digit string comes
 * back unchanged.
 */
package app.ads.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublisherConfigTest {

    @Test
    public void onlyAConfiguredNumericPublisherIdIsValid() {
        PublisherConfig.instance = null;
        assertNull(PublisherConfig.getValidatedPublisherId());

        PublisherConfig.instance = new PublisherConfig("1234");
        assertEquals("1234", PublisherConfig.getValidatedPublisherId());

        // Letters, an empty string, a lone sign and twenty digits, more than a long can hold, are
        // all expected to fail.
        for (String invalid : new String[]{"12a4", "", "-", "99999999999999999999"}) {
            PublisherConfig.instance = new PublisherConfig(invalid);
            assertNull(invalid, PublisherConfig.getValidatedPublisherId());
        }
    }
}
