package com.welvilio.netevent;

import com.welvilio.agent.core.AgentConfig;

/**
 * Reads HTTP header text for NetEventProcessor.
 */
final class HttpParser {
    /** The value of the first header line with this name (any case), trimmed; null if none. */
    static String getHeaderValue(String name, String headerText) {
        if (headerText == null) {
            return null;
        }
        // Accepts both CRLF and bare LF line endings. The first matching line wins, so a repeated
        // header gives its first value.
        for (String line : headerText.split("\r?\n")) {
            int colon = line.indexOf(':');
            // colon > 0 skips lines that begin with ':'. The value keeps any later colons, so
            // "Host: a:8080" gives "a:8080".
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** The code of a status line ("HTTP/1.1 404 Not Found" gives 404), -1 if there is none. */
    static int parseStatusCode(String statusLine) {
        // At most three parts, so a reason phrase with spaces stays in the third. A null line
        // gives no parts and therefore -1.
        String[] parts = statusLine == null ? new String[0] : statusLine.trim().split("\\s+", 3);
        try {
            return parts.length > 1 && parts[0].startsWith("HTTP/") ? Integer.parseInt(parts[1]) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The agent's own traffic (its config and upload hosts) and loopback are not recorded. */
    static boolean isIgnoredHost(String host) {
        // Exact, case-sensitive comparison, so "LOCALHOST" or a host with a port is not ignored.
        return host == null || host.equals("localhost") || host.startsWith("127.")
                || host.equals(AgentConfig.getPrimaryHost()) || host.equals(AgentConfig.getSecondaryHost());
    }
}
