package beldedor.solutions.allenovery.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paths of the server stand-in for the agenda (sessions, ratings, questions) and the attendants.
 * data.json: "agenda" (sessions, one a language), "agendaQuestionsOpen" (whether guests may ask),
 * "agendaRatings" and "agendaQuestions" (what is posted), "attendants".
 */
class AgendaRoutes {
    static void register(final StandInServer s) {
        // The event's sessions (all languages: the app keeps its own), each with the user's own
        // rating as text or null; "dates" are the days that have sessions, in order.
        s.route("GET", "/agenda", false, req -> {
            int eid = req.intHeader("eid");
            JSONArray sessions = s.data.getJSONArray("agenda");
            JSONArray list = new JSONArray();
            List<String> dates = new ArrayList<>();
            for (int i = 0; i < sessions.length(); i++) {
                JSONObject session = sessions.getJSONObject(i);
                if (session.getInt("eid") != eid) {
                    continue;
                }
                JSONObject item = new JSONObject(session.toString());
                JSONObject rating = rating(s, session.getInt("id"), req.user.getInt("id"));
                item.put("rating", rating == null ? JSONObject.NULL : String.valueOf(rating.getInt("rate")));
                list.put(item);
                if (!dates.contains(session.getString("date"))) {
                    dates.add(session.getString("date"));
                }
            }
            Collections.sort(dates);
            JSONObject answer = new JSONObject();
            answer.put("data", list);
            answer.put("dates", new JSONArray(dates));
            answer.put("evento", s.data.getJSONObject("event").getString("name"));
            answer.put("questions", s.data.getBoolean("agendaQuestionsOpen"));
            return StandInServer.Reply.json(answer);
        });

        // Form aid, rate (0 to 5 stars): the user's rating of the session, replacing an earlier one.
        s.route("POST", "/agenda/rating", false, req -> {
            if (s.find("agenda", "id", req.param("aid")) == null) {
                return StandInServer.Reply.text(404, "Unknown session");
            }
            int rate;
            try {
                rate = Integer.parseInt(req.param("rate"));
            } catch (NumberFormatException e) {
                return StandInServer.Reply.text(400, "The rate must be a number of stars");
            }
            if (rate < 0 || rate > 5) {
                return StandInServer.Reply.text(400, "The rate must be 0 to 5 stars");
            }
            int aid = Integer.parseInt(req.param("aid"));
            JSONObject rating = rating(s, aid, req.user.getInt("id"));
            if (rating == null) {
                rating = new JSONObject().put("aid", aid).put("user", req.user.getInt("id"));
                s.data.getJSONArray("agendaRatings").put(rating);
            }
            rating.put("rate", rate);
            return StandInServer.Reply.json(rating);
        });

        // Form aid, question: kept for the session's speaker. Blank text is refused.
        s.route("POST", "/agenda/question", false, req -> {
            if (s.find("agenda", "id", req.param("aid")) == null) {
                return StandInServer.Reply.text(404, "Unknown session");
            }
            String text = req.param("question");
            if (text == null || text.trim().isEmpty()) {
                return StandInServer.Reply.text(400, "The question is empty");
            }
            JSONObject question = new JSONObject().put("id", s.nextId("agendaQuestions"))
                    .put("aid", Integer.parseInt(req.param("aid"))).put("user", req.user.getInt("id"))
                    .put("question", text);
            s.data.getJSONArray("agendaQuestions").put(question);
            return StandInServer.Reply.json(question);
        });

        // The event's attendants: image is an address or null; fullname is name and last name.
        s.route("GET", "/attendants", false, req -> {
            int eid = req.intHeader("eid");
            JSONArray attendants = s.data.getJSONArray("attendants");
            JSONArray list = new JSONArray();
            for (int i = 0; i < attendants.length(); i++) {
                JSONObject a = attendants.getJSONObject(i);
                if (a.getInt("eid") != eid) {
                    continue;
                }
                list.put(new JSONObject().put("id", a.getInt("id")).put("attendantid", a.getInt("attendantid"))
                        .put("image", a.isNull("image") ? JSONObject.NULL : a.getString("image"))
                        .put("name", a.getString("name")).put("lastname", a.getString("lastname"))
                        .put("fullname", a.getString("name") + " " + a.getString("lastname")));
            }
            return StandInServer.Reply.json(new JSONObject().put("data", list));
        });
    }

    /** The user's rating of the session, or null. */
    private static JSONObject rating(StandInServer s, int aid, int user) throws JSONException {
        JSONArray ratings = s.data.getJSONArray("agendaRatings");
        for (int i = 0; i < ratings.length(); i++) {
            JSONObject rating = ratings.getJSONObject(i);
            if (rating.getInt("aid") == aid && rating.getInt("user") == user) {
                return rating;
            }
        }
        return null;
    }
}
