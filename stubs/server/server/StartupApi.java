// Part of the app's backend stand-in: the start (first-run guide, startup/init, pool refresh).
package server;

class StartupApi {
    StartupApi(StubServer s) {
        // The guide pages and the command run when leaving it, from data/startup_first.json.
        s.routes.put("startup_first/init", call -> {
            call.put("pages", StubServer.copy(s.guide.getJSONArray("pages"))).put("cmd", s.guide.getString("cmd"));
            call.dp.put("c", s.poolC());
        });
        s.routes.put("startup/init", call -> call.pool().put("cmd", call.user == null ? "openUnit://portal" : "openUnit://home"));
        s.routes.put("dp_update/init", Call::pool);
        // Submit-queue entry from MainPage / ApiHelper: kept as the user's last known place.
        s.actions.put("submit_location", call -> {
            if (call.user != null) call.user.put("location", StubServer.copy(call.d));
        });
    }
}
