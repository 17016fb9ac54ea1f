package com.tortemex.http.config;

public class ApiConfig {

    /**
     * Root that the relative paths are resolved against.
     */
    public static String baseUrl = "https://api.books.example/";
    public static boolean debug = true;

}
