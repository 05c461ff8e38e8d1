package com.tencent.ysdk.report;

import java.util.function.Predicate;

import localserver.YsdkServer;

import main.org.cocos2dx.javascript.AppHost;

import org.json.JSONObject;

/** Finds the stat events the SDK posted to the server stand-in (/stat/report). */
final class StatEvents {
    private StatEvents() {
    }

    /** Lets the SDK's threads and the main looper run for about this long, in real time. */
    static void settle(long millis) {
        // Rounds of 50 ms idling plus 100 ms sleep; settle(500) runs five rounds. On interrupt the
        // flag is restored and it returns early.
        for (long t = 0; t < millis; t += 100) {
            AppHost.idle(50);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** How many events with this id the server got. */
    static int count(YsdkServer server, String eventId) {
        int n = 0;
        // Counts every post to the stat path in arrival order; a body that is not JSON has no
        // event id.
        for (YsdkServer.Request request : server.received("/stat/report")) {
            if (eventId.equals(parse(request).optString("eventId"))) {
                n++;
            }
        }
        return n;
    }

    /** The first event with this id whose params match, waiting up to ten seconds; null if none. */
    static JSONObject await(YsdkServer server, String eventId, Predicate<JSONObject> params) {
        // A one-slot array, because the lambda cannot assign a captured local.
        JSONObject[] found = new JSONObject[1];
        AppHost.await(() -> {
            for (YsdkServer.Request request : server.received("/stat/report")) {
                JSONObject event = parse(request);
                if (eventId.equals(event.optString("eventId")) && params.test(event.optJSONObject("params"))) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static JSONObject await(YsdkServer server, String eventId) {
        return await(server, eventId, p -> true);
    }

    private static JSONObject parse(YsdkServer.Request request) {
        try {
            return new JSONObject(request.body);
        } catch (Exception e) {
            // A body that is not JSON becomes an empty object, so it matches no event id instead
            // of throwing.
            return new JSONObject();
        }
    }
}
