/*
 * Feeds HTTP response bytes to HttpResponseParser in pieces and checks its state after each feed.
 * The cases are a status line cut after "HT", a body that arrives in two reads under
 * Content-Length, and a second response parsed by the same parser.
 */
package com.welvilio.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class HttpResponseParserTest {
    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void statusLineSplitAcrossReadsIsFollowedToTheEndOfTheBody() {
        HttpResponseParser parser = new HttpResponseParser();
        parser.feed(bytes("HT"), 0, false);
        // After only two bytes the status line cannot be read yet, so the parser waits in its
        // incomplete-header state.
        assertEquals(ParseState.HEADER_INCOMPLETE_WAITT2, parser.state);
        parser.feed(bytes("TP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhel"), 0, false);
        // Three of the five body bytes have arrived, so the parser waits until the last two come
        // in.
        assertEquals(ParseState.WAIT_FOR_DATA_LENGTH, parser.state);
        parser.feed(bytes("lo"), 0, false);
        assertEquals(ParseState.COMPLETE, parser.state);
    }

    @Test
    public void aSecondResponseIsMeasuredByItsOwnLength() {
        HttpResponseParser parser = new HttpResponseParser();
        parser.feed(bytes("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n"), 0, false);
        // The blank line that ends the headers arrives in a later feed than the headers, and the
        // body still completes.
        parser.feed(bytes("\r\nhello"), 0, false);
        assertEquals(ParseState.COMPLETE, parser.state);
        // After COMPLETE the next feed starts a new response, which ends at its own Content-Length
        // of 2 rather than the earlier 5.
        parser.feed(bytes("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nhi"), 0, false);
        assertEquals(ParseState.COMPLETE, parser.state);
    }
}
