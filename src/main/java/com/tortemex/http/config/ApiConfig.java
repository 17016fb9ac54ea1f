/*
 * Holds the API base URL, which a system property can override, plus a debug flag.
 */
package com.tortemex.http.config;

public class ApiConfig {

    public static String baseUrl = System.getProperty("api.books.example", "https://api.books.example") + "/";
    public static boolean debug = true;

}
