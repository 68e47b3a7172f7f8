/*
 * Starts a separate Java process on a single-file source program with a properties file and port
 * 0. It reads the first line the process prints as its URL and sets YoutubeApiClient.baseUrl to
 * it. close puts back the earlier value and ends the process, so use it in try-with-resources.
 */
package com.dorvenia.sadakplay.external.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Runs stubs/youtube/YoutubeStandIn.java (the YouTube Data API stand-in) on a free port and points
 * YoutubeApiClient.baseUrl at it until closed.
 */
public class YoutubeStandIn implements AutoCloseable {
    private final Process process;
    /**
     * Captured before the constructor body overwrites baseUrl, so close can restore it.
     */
    private final String previousBaseUrl = YoutubeApiClient.baseUrl;

    public YoutubeStandIn() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Falls back to the working directory when basedir is not set; the relative script paths
        // resolve from here.
        File base = new File(System.getProperty("basedir", "."));
        process = new ProcessBuilder(java, "stubs/youtube/YoutubeStandIn.java", "stubs/youtube/videos.properties", "0")
                .directory(base).redirectErrorStream(true).start();
        // Blocks until the process prints a line. With stderr merged in, a start-up error arrives
        // here too; null means the process exited without output.
        String url = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")).readLine();
        if (url == null || !url.startsWith("http://127.0.0.1:")) {
            // Destroyed before throwing, so a failed start leaves no process running.
            process.destroy();
            throw new IllegalStateException("YouTube stand-in did not start: " + url);
        }
        YoutubeApiClient.baseUrl = url;
    }

    @Override
    public void close() {
        YoutubeApiClient.baseUrl = previousBaseUrl;
        process.destroy();
    }
}
