package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent: nothing is sent anywhere, the sessions, events and
 * errors it is given are kept in memory.
 */
public final class FlurryAgent {
    private static final FlurryAgent agent = new FlurryAgent();
    private static final List<String> events = new ArrayList<String>();

    /** Set once the agent has been started with an API key. */
    boolean t;
    private String apiKey;

    public static synchronized void onStartSession(Context context, String apiKey) {
        agent.apiKey = apiKey;
        new SessionTask(agent, context, true).a();
    }

    public static synchronized void onEndSession(Context context) {
        new SessionTask(agent, context, false).a();
    }

    static void access$2100(FlurryAgent agent, Context context) {
        agent.t = true;
        record("Init " + agent.apiKey, null);
    }

    static void access$2300(FlurryAgent agent, Context context, boolean start) {
        record((start ? "Start session " : "End session ") + context.getClass().getSimpleName(), null);
    }

    public static void logEvent(String eventId) {
        record(eventId, null);
    }

    public static void logEvent(String eventId, boolean timed) {
        record(eventId, null);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        record(eventId, parameters);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        record(eventId, parameters);
    }

    public static void endTimedEvent(String eventId) {
        record("End " + eventId, null);
    }

    public static void onError(String errorId, String message, String errorClass) {
        record("Error " + errorId, null);
    }

    /** What the agent was given, oldest first: event names, followed by their parameters if any. */
    public static synchronized List<String> getLoggedEvents() {
        return new ArrayList<String>(events);
    }

    private static synchronized void record(String event, Map<String, String> parameters) {
        events.add(parameters == null ? event : event + " " + parameters);
    }
}
