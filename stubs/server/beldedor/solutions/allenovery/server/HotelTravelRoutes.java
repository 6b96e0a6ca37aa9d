package beldedor.solutions.allenovery.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paths of the server stand-in for the hotel and my-travel screens.
 * <ul>
 * <li>GET /hotels (header eid): {"data": [hotel, ...]}, every language version of the event's
 * hotels; the app keeps those in its own language. A hotel: id, eid, language, name, location,
 * check_in, check_out, contact, email, image, map ("" when none), name_transport,
 * location_transport (null when none), description.</li>
 * <li>GET /flights (header eid): the logged-in user's travel legs in that event and the person
 * who picks the user up: {"data": [{idf, idi, type, companycode, company, flightCode, PNR, city,
 * departureAirport, departureAirportCode, departureTerminal, departureDate, departureHour,
 * arrivalAirport, arrivalAirportCode, arrivalTerminal, arrivalDate, arrivalHour, flightStatus}],
 * "transfer": {image, name, telephone}}; the transfer's fields are null when nobody is named.</li>
 * </ul>
 * Data keys: "hotels"; "flights" (each with the user's uid and eid); "pickups" ({uid, eid, image,
 * name, telephone}).
 */
class HotelTravelRoutes {
    static void register(final StandInServer s) {
        s.route("GET", "/hotels", false, req -> {
            return StandInServer.Reply.json(new JSONObject().put("data", s.ofEvent("hotels", req.intHeader("eid"))));
        });

        s.route("GET", "/flights", false, req -> {
            int eid = req.intHeader("eid");
            int uid = req.user.getInt("id");
            JSONArray legs = new JSONArray();
            JSONArray all = s.data.getJSONArray("flights");
            for (int i = 0; i < all.length(); i++) {
                JSONObject flight = all.getJSONObject(i);
                if (flight.getInt("uid") == uid && flight.getInt("eid") == eid) {
                    JSONObject leg = new JSONObject(flight.toString());
                    leg.remove("uid");
                    leg.remove("eid");
                    legs.put(leg);
                }
            }
            JSONObject transfer = new JSONObject().put("image", JSONObject.NULL).put("name", JSONObject.NULL)
                    .put("telephone", JSONObject.NULL);
            JSONArray pickups = s.data.getJSONArray("pickups");
            for (int i = 0; i < pickups.length(); i++) {
                JSONObject pickup = pickups.getJSONObject(i);
                if (pickup.getInt("uid") == uid && pickup.getInt("eid") == eid) {
                    transfer.put("image", pickup.get("image")).put("name", pickup.get("name"))
                            .put("telephone", pickup.get("telephone"));
                }
            }
            return StandInServer.Reply.json(new JSONObject().put("data", legs).put("transfer", transfer));
        });
    }
}
