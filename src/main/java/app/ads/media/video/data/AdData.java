package app.ads.media.video.data;

import ads.event.type.EventType;
import app.ads.log.Logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * A parsed VAST document: the URLs a video ad reports its impression, errors and playback to.
 */
public class AdData {
    @NonNull
    private final Document document;

    /**
     * Throws when the text is not well-formed XML.
     */
    public AdData(@NonNull String vast) throws Exception {
        // A default factory, so parsing is not namespace-aware. A null vast throws from
        // StringReader.
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(vast)));
    }

    /**
     * The trimmed, non-empty text of each node the XPath expression matches, in document order;
     * null for an expression that cannot be evaluated.
     */
    @Nullable
    public List<String> getUrls(@NonNull String xpath) {
        try {
            // A new XPath on every call, because XPath objects are not thread-safe.
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate(xpath, document, XPathConstants.NODESET);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                // Text content includes CDATA and descendants. Trimming drops the whitespace
                // around a URL.
                String url = nodes.item(i).getTextContent().trim();
                // Blank nodes are skipped, so the list can be empty but is not null here.
                if (!url.isEmpty()) {
                    urls.add(url);
                }
            }
            return urls;
        } catch (XPathExpressionException e) {
            Logger.log(Log.ERROR, "error evaluating " + xpath, e);
            // Callers must handle null, which is returned only for an expression that fails to
            // evaluate.
            return null;
        }
    }

    @Nullable
    public List<String> getImpressionUrls() {
        return getUrls("//Impression");
    }

    /**
     * The Tracking URLs of each playback event.
     */
    @NonNull
    public Map<EventType, List<String>> getTrackingEvents() {
        // Every event type gets a key, but its value can be null or empty.
        Map<EventType, List<String>> events = new EnumMap<>(EventType.class);
        for (EventType type : EventType.values()) {
            // For example, COMPLETE evaluates //Tracking[@event='complete'].
            events.put(type, getUrls("//Tracking[@event='" + type.vastName + "']"));
        }
        return events;
    }
}
