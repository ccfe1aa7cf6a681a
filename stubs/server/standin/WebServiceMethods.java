/*
 * The methods of the web service stand-in (WebServiceStandIn; not part of the app), by area. Each
 * answers from the tables of stubs/server/seed.txt and stores what the app posts, so that later
 * queries return it. Parameters come as the app names them (PascalCase), rows go back under the
 * column names the app reads (snake_case). To add a method: s.on("name", p -> rows) in register().
 * Member keys are never issued: getUserKey finds none; updateUserKeyFlag, setRegisterUserKey and
 * updateUserType are refused (a SOAP fault). No account is VIP (user_type 99).
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WebServiceMethods {
    static final int PAGE = 10;
    /** Kinds of subject whose passage names an audio file. */
    static final Set<String> AUDIO = Set.of("short_con", "long_con", "passage_listen", "dictation");

    static void register(WebServiceStandIn s) {
        // accounts (pass_word is MD5, compared on the device)
        s.on("getLoginUser", p -> s.select("user", "user_name", p.get("UserName")));
        s.on("getUserPassWord", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : s.table("user")) {
                if (String.valueOf(p.get("UserName")).equals(u.get("user_name")) || String.valueOf(p.get("UserName")).equals(u.get("phone"))) {
                    rows.add(row("user_name", u.get("user_name"), "pw_back", u.get("pw_back")));
                }
            }
            return rows;
        });
        s.on("updateUserPassword", p -> {
            s.select("user", "phone", p.get("Phone")).forEach(u -> u.put("pass_word", p.get("PassWord")));
            return ok();
        });
        s.on("getUserKey", p -> new ArrayList<>());
        s.on("updateUserKeyFlag", p -> null);
        s.on("setRegisterUserKey", p -> null);
        s.on("updateUserType", p -> null);
        // third-party sign-in: a new ordinary user per third-party id
        s.on("getThridPartUser", p -> s.select("third_part_user", "third_part", p.get("ThirdPart"), "t_user_id", p.get("TUserId")));
        s.on("setThridPartByUserNew", p -> {
            s.insert("user", row("user_id", s.nextId("user", "user_id"), "user_name", p.get("UserName"), "nick_name", p.get("NickName"),
                    "phone", p.get("Phone"), "imei", p.get("Imei"), "user_type", 1, "t_user_id", p.get("TUserId")));
            return ok();
        });
        s.on("getUserIdByThridUser", p -> s.select("user", "t_user_id", p.get("TUserId")));
        s.on("setThridPartUser", p -> store(s, "third_part_user", p));
        s.on("setVipApplication", p -> store(s, "vip_application", p));

        // logs and study time (minutes)
        s.on("setVisitLog", p -> store(s, "visit_log", p));
        s.on("setShareLog", p -> store(s, "share_log", p));
        s.on("getVisitModelLogId", p -> List.of(row("log_id", s.nextId("model_log", "log_id"))));
        s.on("setModelLog", p -> store(s, "model_log", p));
        s.on("getSumTimeAndUser", p -> List.of(row("sum_time", minutes(s.table("model_log")), "sum_num", users(s.table("model_log")))));
        s.on("getModelAvgTimeLength", p -> {
            List<Map<String, Object>> logs = s.select("model_log", "model_id", p.get("ModelId"));
            return List.of(row("avg_time", logs.isEmpty() ? 0.0 : minutes(logs) / users(logs)));
        });
        s.on("getParameList", p -> s.select("parameter", "parameter_type", p.get("ParameterType")));

        // feedback, broadcasts (msg_type 10 messages, 20 requests for feedback), questionnaires
        s.on("setFeedBack", p -> {
            s.insert("feedback", row("feedback_id", s.nextId("feedback", "feedback_id"), "imei", p.get("Imei"), "user_name", p.get("UserName"),
                    "parameter_type", p.get("ParameterType"), "back_user", p.get("Content"), "phone", p.get("Phone"), "reply", null));
            return ok();
        });
        s.on("getFeedbacks", p -> page(newest(s.select("feedback", "imei", p.get("Imei")), "feedback_id"), num(p.get("StartRow")), num(p.get("EndRow"))));
        s.on("getLatestFeedBackId", p -> latest(s.select("feedback", "imei", p.get("Imei")).stream()
                .filter(f -> f.get("reply") != null).toList(), "feedback_id", num(p.get("MaxId"))));
        s.on("getBroadcast", p -> page(newest(s.select("broadcast", "msg_type", p.get("MsgType")).stream()
                .filter(b -> id(b, "id") > num(p.get("MaxId"))).toList(), "id"), 0, PAGE));
        s.on("getBroadcastPage", p -> page(newest(s.select("broadcast", "msg_type", p.get("MsgType")).stream()
                .filter(b -> id(b, "id") < num(p.get("LastId"))).toList(), "id"), 0, PAGE));
        s.on("getLatestBroadFeedId", p -> latest(s.select("broadcast", "msg_type", p.get("MsgType")), "id", num(p.get("MaxId"))));
        s.on("getQuestionnaire", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> newer = newest(s.table("questionnaire").stream().filter(n -> id(n, "n_id") > num(p.get("MaxId"))).toList(), "n_id");
            for (Map<String, Object> q : newer.isEmpty() ? List.<Map<String, Object>>of() : s.select("questionnaire_question", "n_id", newer.get(0).get("n_id"))) {
                for (Map<String, Object> c : s.select("questionnaire_choice", "q_id", q.get("q_id"))) {
                    rows.add(merge(newer.get(0), q, c));
                }
            }
            return rows;
        });
        s.on("setQuestionnaireResult", p -> store(s, "questionnaire_result", p));

        // writing: the topics with their latest writing ("" when none), corrections
        s.on("getWriteTopicList", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : s.table("write_topic")) {
                List<Map<String, Object>> w = newest(s.select("writing", "top_id", t.get("top_id")), "wt_id");
                Map<String, Object> last = w.isEmpty() ? row("status", "", "writing", "", "wt_id", "") : w.get(0);
                rows.add(row("top_id", t.get("top_id"), "title", t.get("title"), "content", t.get("content"), "sample", t.get("sample"),
                        "status", last.get("status"), "writing", last.get("writing"), "wt_id", last.get("wt_id")));
            }
            return rows;
        });
        s.on("setWriting", p -> {
            s.insert("writing", row("wt_id", s.nextId("writing", "wt_id"), "user_id", p.get("UserId"), "top_id", p.get("TopId"),
                    "title", p.get("Title"), "writing", p.get("Writing"), "status", p.get("Status")));
            return ok();
        });
        s.on("updateWriting", p -> {
            s.select("writing", "wt_id", p.get("WritingId")).forEach(w -> {
                w.put("writing", p.get("Writing"));
                w.put("status", p.get("Status"));
            });
            return ok();
        });
        s.on("setEvaluation", p -> store(s, "evaluation_request", p));
        s.on("getEvaluationError", p -> s.select("evaluation", "wt_id", p.get("WritingId")));
        s.on("getWritingErrorType", p -> s.select("writing_error", "wt_id", p.get("WritingId")));

        // videos
        s.on("getStreamMediaResourceList", p -> s.table("media_resource"));

        // questions to teachers
        s.on("insertDoubt", p -> {
            s.insert("doubt", row("du_id", s.nextId("doubt", "du_id"), "user_id", num(p.get("UserId")), "title", p.get("Title"),
                    "content", p.get("Content"), "status", num(p.get("Status"))));
            return ok();
        });
        s.on("getDoubtByUserId", p -> page(newest(s.select("doubt", "user_id", p.get("UserId")), "du_id"), num(p.get("StartRow")), num(p.get("EndRow"))));
        s.on("getDoubt", p -> s.select("doubt", "du_id", p.get("DuId")));
        s.on("getContents", p -> s.select("continuation", "du_id", p.get("DuId")));
        s.on("updateDoubt", p -> {
            s.select("doubt", "du_id", p.get("DuId")).forEach(d -> d.put("status", num(p.get("Status"))));
            return ok();
        });
        s.on("insertContinuation", p -> {
            s.insert("continuation", row("co_id", s.nextId("continuation", "co_id"), "du_id", num(p.get("DuId")),
                    "user_id", num(p.get("UserId")), "content", p.get("Content")));
            return ok();
        });

        // papers (c_id empty) and single-practice volumes (one per c_id); results
        s.on("getVolumesByLevelId", p -> page(s.select("volume", "level_id", p.get("LevelId"), "vol_type", p.get("VolType")).stream()
                .filter(v -> v.get("c_id") == null).sorted(Comparator.comparing((Map<String, Object> v) -> (String) v.get("add_date")).reversed())
                .toList(), num(p.get("StartRow")), num(p.get("EndRow"))));
        s.on("getVolumeByVolId", p -> s.select("volume", "vol_id", p.get("VolId"), "vol_type", p.get("VolType")));
        s.on("getVolumeByCId", p -> s.select("volume", "c_id", p.get("CId")));
        s.on("getSubjectsByVid", p -> subjectRows(s, s.select("subject", "vol_id", p.get("VolId"))));
        s.on("getSubjectsByCId", p -> subjectRows(s, page(s.select("subject", "vol_id", p.get("VolId")), 0, num(p.get("Num")))));
        s.on("getCommentDescByQid", p -> s.select("question", "q_id", p.get("QId")));
        s.on("insertResult", p -> {
            Map<String, Object> r = snake(p);
            r.put("result_id", s.nextId("result", "result_id"));
            s.insert("result", r);
            return ok();
        });
        s.on("maxResultId", p -> List.of(row("result_id", s.table("result").stream().mapToInt(r -> id(r, "result_id")).max().orElse(0))));
        s.on("insertErrorCord", p -> store(s, "error_record", p));
    }

    /** One row per choice of each question of each subject (subject and category columns on every row). */
    static List<Map<String, Object>> subjectRows(WebServiceStandIn s, List<Map<String, Object>> subjects) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> sub : subjects) {
            Map<String, Object> base = merge(s.select("sessioncategory", "c_id", sub.get("c_id")).get(0), sub);
            List<Map<String, Object>> questions = s.select("question", "s_id", sub.get("s_id"));
            if (questions.isEmpty()) {
                rows.add(base);
            }
            for (Map<String, Object> q : questions) {
                List<Map<String, Object>> choices = s.select("choice", "q_id", q.get("q_id"));
                if (choices.isEmpty()) {
                    rows.add(merge(base, q));
                }
                for (Map<String, Object> c : choices) {
                    rows.add(merge(base, q, c));
                }
            }
        }
        return rows;
    }

    /** Files served under /media/: the audio of listening and dictation subjects, the videos, the app's package. */
    static Set<String> mediaNames(WebServiceStandIn s) {
        Set<String> names = new HashSet<>();
        for (Map<String, Object> sub : s.table("subject")) {
            if (AUDIO.contains(s.select("sessioncategory", "c_id", sub.get("c_id")).get(0).get("c_code"))) {
                names.add((String) sub.get("passage"));
            }
        }
        s.table("media_resource").forEach(m -> names.add((String) m.get("url")));
        s.table("apk").forEach(m -> names.add((String) m.get("url")));
        return names;
    }

    // ---- helpers

    static Map<String, Object> row(Object... colValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < colValues.length; i += 2) {
            row.put((String) colValues[i], colValues[i + 1]);
        }
        return row;
    }

    @SafeVarargs
    static Map<String, Object> merge(Map<String, Object>... rows) {
        Map<String, Object> merged = new LinkedHashMap<>();
        for (Map<String, Object> r : rows) {
            merged.putAll(r);
        }
        return merged;
    }

    static List<Map<String, Object>> ok() {
        return List.of(row("isFlag", 1));
    }

    /** Stores the parameters as a row, each under its snake_case name (TUserId -> t_user_id). */
    static List<Map<String, Object>> store(WebServiceStandIn s, String table, Map<String, String> p) {
        s.insert(table, snake(p));
        return ok();
    }

    static Map<String, Object> snake(Map<String, String> p) {
        Map<String, Object> row = new LinkedHashMap<>();
        p.forEach((k, v) -> row.put(k.replaceAll("([a-z0-9])([A-Z])", "$1_$2").replaceAll("([A-Z])([A-Z][a-z])", "$1_$2").toLowerCase(), v));
        return row;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String idCol) {
        return rows.stream().sorted(Comparator.comparingInt((Map<String, Object> r) -> id(r, idCol)).reversed()).toList();
    }

    /** Rows start..end-1 of the list. */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, int start, int end) {
        int from = Math.min(Math.max(start, 0), rows.size());
        return rows.subList(from, Math.max(from, Math.min(end, rows.size())));
    }

    /** The largest id above maxId as one row "id", or no row. */
    static List<Map<String, Object>> latest(List<Map<String, Object>> rows, String idCol, int maxId) {
        int max = rows.stream().mapToInt(r -> id(r, idCol)).max().orElse(0);
        return max > maxId ? List.of(row("id", max)) : List.of();
    }

    static int num(String v) {
        return Integer.parseInt(v.trim());
    }

    static int id(Map<String, Object> row, String col) {
        return Integer.parseInt(String.valueOf(row.get(col)));
    }

    static double minutes(List<Map<String, Object>> logs) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        double sum = 0;
        for (Map<String, Object> log : logs) {
            try {
                sum += (f.parse((String) log.get("end_time")).getTime() - f.parse((String) log.get("start_time")).getTime()) / 60000.0;
            } catch (ParseException | NullPointerException e) {
                // a log without readable times adds nothing
            }
        }
        return sum;
    }

    static int users(List<Map<String, Object>> logs) {
        return (int) logs.stream().map(l -> l.get("imei")).distinct().count();
    }
}
