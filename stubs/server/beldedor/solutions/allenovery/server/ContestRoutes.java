package beldedor.solutions.allenovery.server;

import beldedor.solutions.allenovery.server.StandInServer.Reply;
import beldedor.solutions.allenovery.server.StandInServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paths of the server stand-in for the contests: the event's contests, a guest's questions
 * and answers, the statistics computed from the stored answers, questions switched on and off,
 * and the team ratings of a contest of type "rating".
 *
 * Data: "contests" (cid, eid, name, type, image, active; a quiz has autoevaluation and questions
 * with aid, text, active and options with id, text, correct; a rating contest has aid and
 * description), "contestAnswers" (id, cid, aid, userId, answerId, answerText, date) and
 * "contestRatings" (id, aid, team, rate, eid).
 */
class ContestRoutes {
    static void register(final StandInServer s) {
        s.route("GET", "/activities", false, req -> activities(s, req));
        s.route("GET", "/activity/questions", false, req -> questions(s, req));
        s.route("POST", "/activity/answer", false, req -> answer(s, req));
        s.route("POST", "/activity/question/state", false, req -> questionState(s, req));
        s.route("GET", "/activity/statistics", false, req -> statistics(s, req));
        s.route("GET", "/activity/teamratings", false, req -> teamRatings(s, req));
        s.route("POST", "/activity/rating", false, req -> rate(s, req));
    }

    /** {"data":[{"cid":"1","name","image","type","active":true}]}: the contests of the event in header eid. */
    private static Reply activities(StandInServer s, Req req) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject contest : items(s.data.getJSONArray("contests"))) {
            if (String.valueOf(contest.getInt("eid")).equals(req.header("eid"))) {
                list.put(new JSONObject().put("cid", String.valueOf(contest.getInt("cid")))
                        .put("name", contest.getString("name")).put("image", contest.getString("image"))
                        .put("type", contest.getString("type")).put("active", contest.getBoolean("active")));
            }
        }
        return Reply.json(new JSONObject().put("data", list));
    }

    /**
     * {"autoevaluation":true,"team":"Blue","data":[{"aid":11,"cid":"1","eid":"1","answered","result",
     * "ansswerText","ansswerId","Questions":[{"id","type":"question"|"option","text"}]}]}: the contest's
     * questions that are on, with the user's answer.
     */
    private static Reply questions(StandInServer s, Req req) throws JSONException {
        JSONObject contest = s.find("contests", "cid", req.header("cid"));
        if (contest == null) {
            return Reply.text(404, "Contest not found");
        }
        boolean autoEval = contest.optBoolean("autoevaluation");
        JSONArray list = new JSONArray();
        for (JSONObject question : items(contest.optJSONArray("questions"))) {
            if (!question.getBoolean("active")) {
                continue;
            }
            JSONObject given = answerOf(s, question.getInt("aid"), req.user.getInt("id"));
            JSONArray parts = new JSONArray().put(new JSONObject().put("id", question.getInt("aid")).put("type", "question").put("text", question.getString("text")));
            for (JSONObject option : items(question.getJSONArray("options"))) {
                parts.put(new JSONObject().put("id", option.getInt("id")).put("type", "option").put("text", option.getString("text")));
            }
            String result = given == null || !autoEval ? "" : isCorrect(question, given) ? "Correct" : "Incorrect";
            list.put(new JSONObject().put("aid", question.getInt("aid")).put("cid", String.valueOf(contest.getInt("cid")))
                    .put("eid", String.valueOf(contest.getInt("eid"))).put("answered", given != null).put("result", result)
                    .put("ansswerText", given == null ? "" : given.getString("answerText"))
                    .put("ansswerId", given == null ? 0 : given.getInt("answerId")).put("Questions", parts));
        }
        return Reply.json(new JSONObject().put("autoevaluation", autoEval).put("team", req.user.getString("team")).put("data", list));
    }

    /** Form aid, cid, answerid, answer: stores the user's first answer to a question that is on. {"id":N} */
    private static Reply answer(StandInServer s, Req req) throws JSONException {
        JSONObject contest = s.find("contests", "cid", req.param("cid"));
        JSONObject question = contest == null ? null : questionOf(contest, req.param("aid"));
        if (question == null) {
            return Reply.text(404, "Question not found");
        }
        if (!question.getBoolean("active")) {
            return Reply.text(409, "This question is closed.");
        }
        if (answerOf(s, question.getInt("aid"), req.user.getInt("id")) != null) {
            return Reply.text(409, "You have already answered this question.");
        }
        JSONObject option = null;
        for (JSONObject candidate : items(question.getJSONArray("options"))) {
            if (String.valueOf(candidate.getInt("id")).equals(req.param("answerid"))) {
                option = candidate;
            }
        }
        if (option == null) {
            return Reply.text(400, "Unknown answer");
        }
        int id = s.nextId("contestAnswers");
        s.data.getJSONArray("contestAnswers").put(new JSONObject().put("id", id).put("cid", contest.getInt("cid"))
                .put("aid", question.getInt("aid")).put("userId", req.user.getInt("id")).put("answerId", option.getInt("id"))
                .put("answerText", req.param("answer"))
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
        return Reply.json(new JSONObject().put("id", id));
    }

    /** Form aid, active: switches a question on or off. {"aid":11,"active":false} */
    private static Reply questionState(StandInServer s, Req req) throws JSONException {
        for (JSONObject contest : items(s.data.getJSONArray("contests"))) {
            JSONObject question = questionOf(contest, req.param("aid"));
            if (question != null) {
                question.put("active", Boolean.parseBoolean(req.param("active")));
                return Reply.json(new JSONObject().put("aid", question.getInt("aid")).put("active", question.getBoolean("active")));
            }
        }
        return Reply.text(404, "Question not found");
    }

    /**
     * {"data":{"activity":[{"activity":aid,"active","questions":{"questions","answer"},"user":{"userId","name","date"}}],
     * "scoreUser":[{"name","team","score"}],"scoreTeam":[{"team","score"}],"userganadorfinal":[{"name","score"}]}}.
     * A score is the number of correct answers. Users rank by score, then by who gave their last
     * answer first; the first of them is the final winner (none while nobody has answered).
     */
    private static Reply statistics(StandInServer s, Req req) throws JSONException {
        JSONObject contest = s.find("contests", "cid", req.header("cid"));
        if (contest == null) {
            return Reply.text(404, "Contest not found");
        }
        JSONArray activity = new JSONArray();
        Map<Integer, Score> byUser = new LinkedHashMap<>();
        for (JSONObject given : items(s.data.getJSONArray("contestAnswers"))) {
            if (given.getInt("cid") != contest.getInt("cid")) {
                continue;
            }
            JSONObject question = questionOf(contest, String.valueOf(given.getInt("aid")));
            JSONObject user = s.find("users", "id", given.getInt("userId"));
            activity.put(new JSONObject().put("activity", question.getInt("aid")).put("active", question.getBoolean("active"))
                    .put("questions", new JSONObject().put("questions", question.getString("text")).put("answer", given.getString("answerText")))
                    .put("user", new JSONObject().put("userId", user.getInt("id")).put("name", user.getString("name")).put("date", given.getString("date"))));
            Score score = byUser.get(user.getInt("id"));
            if (score == null) {
                score = new Score(user.getString("name"), user.getString("team"));
                byUser.put(user.getInt("id"), score);
            }
            score.score += isCorrect(question, given) ? 1 : 0;
            if (given.getString("date").compareTo(score.last) > 0) {
                score.last = given.getString("date");
            }
        }
        List<Score> ranking = new ArrayList<>(byUser.values());
        ranking.sort((a, b) -> a.score != b.score ? b.score - a.score : a.last.compareTo(b.last));
        Map<String, Integer> teams = new LinkedHashMap<>();
        for (JSONObject user : items(s.data.getJSONArray("users"))) {
            teams.put(user.getString("team"), 0);
        }
        JSONArray scoreUser = new JSONArray();
        for (Score score : ranking) {
            teams.put(score.team, teams.get(score.team) + score.score);
            scoreUser.put(new JSONObject().put("name", score.name).put("team", score.team).put("score", score.score));
        }
        List<Map.Entry<String, Integer>> teamOrder = new ArrayList<>(teams.entrySet());
        teamOrder.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray scoreTeam = new JSONArray();
        for (Map.Entry<String, Integer> team : teamOrder) {
            scoreTeam.put(new JSONObject().put("team", team.getKey()).put("score", team.getValue()));
        }
        JSONArray winner = new JSONArray();
        if (!ranking.isEmpty()) {
            winner.put(new JSONObject().put("name", ranking.get(0).name).put("score", ranking.get(0).score));
        }
        return Reply.json(new JSONObject().put("data", new JSONObject().put("activity", activity).put("scoreUser", scoreUser)
                .put("scoreTeam", scoreTeam).put("userganadorfinal", winner)));
    }

    /**
     * {"data":[{"rid","aid","eid","team","title","description","rating"}]}: one row a team of the
     * users, with its stored rating in the rating contest of header cid (rid 0 and rating 0 while none).
     */
    private static Reply teamRatings(StandInServer s, Req req) throws JSONException {
        JSONObject contest = s.find("contests", "cid", req.header("cid"));
        if (contest == null || !contest.getString("type").equals("rating")) {
            return Reply.text(404, "Contest not found");
        }
        List<String> teams = new ArrayList<>();
        for (JSONObject user : items(s.data.getJSONArray("users"))) {
            if (!teams.contains(user.getString("team"))) {
                teams.add(user.getString("team"));
            }
        }
        JSONArray list = new JSONArray();
        for (String team : teams) {
            JSONObject rating = ratingOf(s, contest.getInt("aid"), team);
            list.put(new JSONObject().put("rid", rating == null ? 0 : rating.getInt("id")).put("aid", contest.getInt("aid"))
                    .put("eid", contest.getInt("eid")).put("team", team).put("title", team)
                    .put("description", contest.getString("description")).put("rating", rating == null ? 0 : rating.getDouble("rate")));
        }
        return Reply.json(new JSONObject().put("data", list));
    }

    /** Form rid, rate, team, aid; header eid: stores the team's rating (rid, or else aid and team, picks the stored one). {"rid":N} */
    private static Reply rate(StandInServer s, Req req) throws JSONException {
        if (s.find("contests", "aid", req.param("aid")) == null) {
            return Reply.text(404, "Contest not found");
        }
        double rate;
        try {
            rate = Double.parseDouble(req.param("rate"));
        } catch (NumberFormatException | NullPointerException e) {
            return Reply.text(400, "Invalid rating");
        }
        JSONObject rating = s.find("contestRatings", "id", req.param("rid"));
        if (rating == null || "0".equals(req.param("rid"))) {
            rating = ratingOf(s, Integer.parseInt(req.param("aid")), req.param("team"));
        }
        if (rating == null) {
            rating = new JSONObject().put("id", s.nextId("contestRatings")).put("aid", Integer.parseInt(req.param("aid")))
                    .put("team", req.param("team")).put("eid", Integer.parseInt(req.header("eid")));
            s.data.getJSONArray("contestRatings").put(rating);
        }
        rating.put("rate", rate);
        return Reply.json(new JSONObject().put("rid", rating.getInt("id")));
    }

    private static JSONObject questionOf(JSONObject contest, String aid) throws JSONException {
        for (JSONObject question : items(contest.optJSONArray("questions"))) {
            if (String.valueOf(question.getInt("aid")).equals(aid)) {
                return question;
            }
        }
        return null;
    }

    private static JSONObject answerOf(StandInServer s, int aid, int userId) throws JSONException {
        for (JSONObject given : items(s.data.getJSONArray("contestAnswers"))) {
            if (given.getInt("aid") == aid && given.getInt("userId") == userId) {
                return given;
            }
        }
        return null;
    }

    private static JSONObject ratingOf(StandInServer s, int aid, String team) throws JSONException {
        for (JSONObject rating : items(s.data.getJSONArray("contestRatings"))) {
            if (rating.getInt("aid") == aid && rating.getString("team").equals(team)) {
                return rating;
            }
        }
        return null;
    }

    private static boolean isCorrect(JSONObject question, JSONObject given) throws JSONException {
        for (JSONObject option : items(question.getJSONArray("options"))) {
            if (option.getInt("id") == given.getInt("answerId")) {
                return option.optBoolean("correct");
            }
        }
        return false;
    }

    private static List<JSONObject> items(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** A user's correct answers in a contest and the date of the user's last answer. */
    private static class Score {
        final String name;
        final String team;
        int score;
        String last = "";

        Score(String name, String team) {
            this.name = name;
            this.team = team;
        }
    }
}
