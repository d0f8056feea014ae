/*
 * Checks VideoIdParser.extractVideoId on the watch?v=, embed/ and youtu.be/ link forms, where the
 * id ends before a following & or ? or at the end of the link. It also checks getThumbnailUrl,
 * which builds the mqdefault image URL from that id.
 */
package com.vallaria.hotvideos.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoIdParserTest {
    @Test
    public void extractsIdFromTheThreeLinkFormsAndEmptyOtherwise() {
        assertEquals("abc123", VideoIdParser.extractVideoId("https://www.youtube.com/watch?v=abc123&t=1"));
        assertEquals("abc123", VideoIdParser.extractVideoId("https://www.youtube.com/watch?v=abc123"));
        assertEquals("xyz789", VideoIdParser.extractVideoId("https://www.youtube.com/embed/xyz789?start=5"));
        assertEquals("qwe456", VideoIdParser.extractVideoId("https://youtu.be/qwe456?t=5"));
        // An end marker before the start marker leaves no id.
        assertEquals("", VideoIdParser.extractVideoId("https://host/a&b/watch?v=abc123"));
        assertEquals("", VideoIdParser.extractVideoId("https://host/p?embed/xyz789"));
        assertEquals("", VideoIdParser.extractVideoId("https://host/p?u=youtu.be/qwe456"));
        // A link with none of the three markers, an empty string and null all give "" rather than
        // throwing.
        assertEquals("", VideoIdParser.extractVideoId("http://127.0.0.1:18080/media/clip.mp4"));
        assertEquals("", VideoIdParser.extractVideoId(""));
        assertEquals("", VideoIdParser.extractVideoId(null));

        assertEquals("https://img.youtube.com/vi/abc123/mqdefault.jpg",
                VideoIdParser.getThumbnailUrl("https://www.youtube.com/watch?v=abc123&t=1"));
        // With no id, the thumbnail URL is empty too, rather than a URL with an empty id in it.
        assertEquals("", VideoIdParser.getThumbnailUrl("http://127.0.0.1:18080/media/clip.mp4"));
    }
}
