package beldedor.solutions.allenovery.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paths of the server stand-in for transfers (ArrivalsListActivity, ProvidersActivity). The data's
 * "transfers" object holds two lists of vehicles, "arrivals" and "departures"; each vehicle has an
 * id, date (yyyy-MM-dd), hour, vehicleType (an index into "vehicleTypes") and its passengers (id,
 * name, flight, hour, date, airport, terminal, status). Only staff (role 1) may change them.
 */
class TransferRoutes {
    static void register(final StandInServer s) {
        // GET /transfers, header current = arrivals|departures: that list of vehicles.
        s.route("GET", "/transfers", false, req -> {
            JSONArray list = s.data.getJSONObject("transfers").optJSONArray(String.valueOf(req.header("current")));
            return list == null ? StandInServer.Reply.text(400, "current must be arrivals or departures") : StandInServer.Reply.json(list);
        });
        // POST /transfers/status: pid, status (0, 1 or 2).
        s.route("POST", "/transfers/status", false, req -> {
            StandInServer.Reply refused = refuse(req);
            JSONObject passenger = passenger(s, req.param("pid"));
            if (refused != null || passenger == null) {
                return refused != null ? refused : StandInServer.Reply.text(404, "No such passenger");
            }
            int status = Integer.parseInt(req.param("status"));
            if (status < 0 || status > 2) {
                return StandInServer.Reply.text(400, "Unknown status");
            }
            passenger.put("status", status);
            return StandInServer.Reply.json(passenger);
        });
        // POST /transfers/passenger: pid and the fields airport, terminal, flight, date, hour, status.
        s.route("POST", "/transfers/passenger", false, req -> {
            StandInServer.Reply refused = refuse(req);
            JSONObject passenger = passenger(s, req.param("pid"));
            if (refused != null || passenger == null) {
                return refused != null ? refused : StandInServer.Reply.text(404, "No such passenger");
            }
            for (String field : new String[]{"airport", "terminal", "flight", "date", "hour"}) {
                if (req.param(field) != null) {
                    passenger.put(field, req.param(field));
                }
            }
            if (req.param("status") != null) {
                passenger.put("status", Integer.parseInt(req.param("status")));
            }
            return StandInServer.Reply.json(passenger);
        });
        // POST /transfers/newvehicle: pid. The passenger leaves its vehicle for a new one of the
        // same list, date, hour and type.
        s.route("POST", "/transfers/newvehicle", false, req -> {
            StandInServer.Reply refused = refuse(req);
            JSONObject passenger = passenger(s, req.param("pid"));
            if (refused != null || passenger == null) {
                return refused != null ? refused : StandInServer.Reply.text(404, "No such passenger");
            }
            JSONObject old = vehicleOf(s, passenger);
            JSONArray passengers = old.getJSONArray("passengers");
            for (int i = 0; i < passengers.length(); i++) {
                if (passengers.getJSONObject(i) == passenger) {
                    passengers.remove(i);
                    break;
                }
            }
            JSONObject vehicle = new JSONObject().put("id", nextVehicleId(s)).put("date", old.getString("date"))
                    .put("hour", old.getString("hour")).put("vehicleType", old.getInt("vehicleType"))
                    .put("passengers", new JSONArray().put(passenger));
            listOf(s, old).put(vehicle);
            return StandInServer.Reply.json(vehicle);
        });
        // POST /transfers/vehicletype: vid, vehicleType (an index into "vehicleTypes").
        s.route("POST", "/transfers/vehicletype", false, req -> {
            StandInServer.Reply refused = refuse(req);
            JSONObject vehicle = vehicle(s, req.param("vid"));
            if (refused != null || vehicle == null) {
                return refused != null ? refused : StandInServer.Reply.text(404, "No such vehicle");
            }
            int type = Integer.parseInt(req.param("vehicleType"));
            if (type < 0 || type >= s.data.getJSONArray("vehicleTypes").length()) {
                return StandInServer.Reply.text(400, "Unknown vehicle type");
            }
            vehicle.put("vehicleType", type);
            return StandInServer.Reply.json(vehicle);
        });
    }

    /** A guest's change is refused; staff get null. */
    private static StandInServer.Reply refuse(StandInServer.Req req) throws JSONException {
        return req.user.getInt("role") == 1 ? null : StandInServer.Reply.text(403, "Only staff may change transfers");
    }

    private static JSONArray[] lists(StandInServer s) throws JSONException {
        JSONObject transfers = s.data.getJSONObject("transfers");
        return new JSONArray[]{transfers.getJSONArray("arrivals"), transfers.getJSONArray("departures")};
    }

    private static JSONObject vehicle(StandInServer s, String vid) throws JSONException {
        for (JSONArray list : lists(s)) {
            for (int i = 0; i < list.length(); i++) {
                if (String.valueOf(list.getJSONObject(i).getInt("id")).equals(vid)) {
                    return list.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static JSONObject passenger(StandInServer s, String pid) throws JSONException {
        for (JSONArray list : lists(s)) {
            for (int i = 0; i < list.length(); i++) {
                JSONArray passengers = list.getJSONObject(i).getJSONArray("passengers");
                for (int x = 0; x < passengers.length(); x++) {
                    if (String.valueOf(passengers.getJSONObject(x).getInt("id")).equals(pid)) {
                        return passengers.getJSONObject(x);
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject vehicleOf(StandInServer s, JSONObject passenger) throws JSONException {
        for (JSONArray list : lists(s)) {
            for (int i = 0; i < list.length(); i++) {
                JSONArray passengers = list.getJSONObject(i).getJSONArray("passengers");
                for (int x = 0; x < passengers.length(); x++) {
                    if (passengers.getJSONObject(x) == passenger) {
                        return list.getJSONObject(i);
                    }
                }
            }
        }
        return null;
    }

    private static JSONArray listOf(StandInServer s, JSONObject vehicle) throws JSONException {
        for (JSONArray list : lists(s)) {
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i) == vehicle) {
                    return list;
                }
            }
        }
        return null;
    }

    private static int nextVehicleId(StandInServer s) throws JSONException {
        int max = 0;
        for (JSONArray list : lists(s)) {
            for (int i = 0; i < list.length(); i++) {
                max = Math.max(max, list.getJSONObject(i).getInt("id"));
            }
        }
        return max + 1;
    }
}
