/*
 * Parses an RSS-style XML string into PodcastItem objects that are appended to the public items
 * list. parseXML feeds the string to a pull parser as UTF-8 bytes and walks its events. Each item
 * start tag creates an item, the child tags fill its fields, and the item end tag closes it. Parse
 * and IO errors are swallowed, so items keeps whatever was collected before the error.
 */
package ch.selrarex.frapp.services;

import ch.selrarex.frapp.models.entities.PodcastItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PodcastItemXMLParser {

    /**
     * Never cleared, so each parseXML call appends to what earlier calls collected.
     */
    public ArrayList<PodcastItem> items = new ArrayList<>();

    public PodcastItemXMLParser() {
    }

    public void parseXML(String xmlData){
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            InputStream inputStream = new ByteArrayInputStream(xmlData.getBytes(StandardCharsets.UTF_8));
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take it from the XML declaration or use its default.
            xpp.setInput(inputStream, null);
            processParsing(xpp);
        } catch (XmlPullParserException | IOException ignored) {

        }
    }

    private void processParsing(XmlPullParser parser) throws IOException, XmlPullParserException {
        PodcastItem currentPodcastItem = null;
        int event = parser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // Tags before the first item, such as channel-level title or description, are
                    // skipped because no item is open.
                    if ("item".equals(name)) {
                        currentPodcastItem = new PodcastItem();
                        items.add(currentPodcastItem);
                    } else if (currentPodcastItem != null) {
                        if ("title".equals(name)) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag; an element with child elements makes it throw, which ends
                            // parsing.
                            currentPodcastItem.title = parser.nextText();
                        } else if("author".equals(name)) {
                            currentPodcastItem.author = parser.nextText();
                        } else if("pubDate".equals(name)) {
                            currentPodcastItem.pubDate = parser.nextText();
                        } else if("guid".equals(name)) {
                            currentPodcastItem.id = parser.nextText();
                        } else if("description".equals(name)) {
                            currentPodcastItem.summary = parser.nextText();
                        } else if("enclosure".equals(name))
                            currentPodcastItem.mediaURL = parser.getAttributeValue(null, "url");
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if ("item".equals(name)) {
                        currentPodcastItem = null;
                    }
                    break;
            }
            event = parser.next();
        }
    }

}
