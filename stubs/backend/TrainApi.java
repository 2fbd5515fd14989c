// Part of the stand-in for the app's server: courses, trainings with their steps (course, exam,
// practice, cards, electives, finish), card claims and the points (integral) records.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class TrainApi extends Area {

    TrainApi(Store store) {
        super(store);
    }

    @Override
    void register(BackendServer server) {
        server.route("course/getAllCourse", this::courses);
        server.route("train/addTrainList", this::trainings);
        server.route("train/getCourseList", this::steps);
        server.route("train/addClickEvent", this::clickStep);
        server.route("train/claimCardByTridCcid", this::claimCard);
        server.route("integral/getIntegralByUid", this::integrals);
    }

    /** CourseBean page; "name" filters by course name. */
    private JSONObject courses(Call call) {
        String name = call.value("name");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject course : store.table("courses")) {
            if (name == null || contains(course.get("cname"), name)) {
                rows.add(pick(course, "cid", "cname", "cdesc", "cdate", "filepath", "url"));
            }
        }
        return page(rows, call);
    }

    /** TraningBean: the trainings with the user's unlock state (a training opens when its prerequisite is done). */
    private JSONObject trainings(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONArray data = new JSONArray();
        for (JSONObject training : store.table("trainings")) {
            JSONObject row = pick(training, "trid", "name", "starlevel", "difficulty", "complete", "score",
                    "introduce", "state", "tdesc", "url");
            row.put("isunlock", unlocked(store, user, training) ? 1 : 0);
            row.put("iscomplete", completed(store, user, training) ? 1 : 0);
            data.add(row);
        }
        return ok("查询成功", data);
    }

    /**
     * StudyProgressBean: data.courseList = the steps of training "trid" for the user (a step can be
     * clicked when done or when it is the first step not done), data.train_url = banner images.
     */
    private JSONObject steps(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject training = store.find("trainings", "trid", call.value("trid"));
        if (training == null) {
            return fail("课程不存在");
        }
        if (training.getIntValue("state") != 0 || !unlocked(store, user, training)) {
            return fail("该课程尚未解锁");
        }
        JSONArray list = new JSONArray();
        JSONObject current = currentStep(user, training);
        for (JSONObject step : stepsOf(training)) {
            boolean done = done(user, step);
            boolean isCurrent = step == current;
            JSONObject row = pick(step, "name", "type");
            row.put("trid", step.getInteger("stepid"));
            row.put("state", done ? 1 : 0);
            row.put("couldclick", done || isCurrent ? 1 : 0);
            row.put("isyellow", done || isCurrent ? 1 : 0);
            row.put("clickname", done ? "已完成" : isCurrent ? action(step.getString("type")) : "未解锁");
            list.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("courseList", list);
        data.put("train_url", training.getJSONArray("train_url") == null ? new JSONArray() : training.getJSONArray("train_url"));
        return ok("查询成功", data);
    }

    /**
     * A tap on a step ("trid" = the step id). By type: 课程 / 考试 answer the page link in data;
     * 实践 answers a message (done once the user has enough completed tasks); 卡券 answers the
     * step's cards (CourseCardBean) in data; 选修 the elective task types (TaskScoreBean); 完成
     * finishes the training. The step is then marked done.
     */
    private JSONObject clickStep(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject step = store.find("trainingSteps", "stepid", call.value("trid"));
        if (step == null) {
            return fail("课程不存在");
        }
        JSONObject training = store.find("trainings", "trid", step.get("trid"));
        if (training == null || !unlocked(store, user, training)) {
            return fail("该课程尚未解锁");
        }
        if (!done(user, step) && step != currentStep(user, training)) {
            return fail("请先完成前面的学习内容");
        }
        String type = step.getString("type");
        JSONObject answer;
        switch (type) {
            case "课程":
            case "考试":
                answer = ok("查询成功", step.getString("link"));
                break;
            case "实践": {
                int needed = step.getIntValue("required");
                int completed = 0;
                for (JSONObject order : store.findAll("orders", "uid", user.get("uid"))) {
                    if (order.getIntValue("state") == COMPLETED) {
                        completed++;
                    }
                }
                if (completed < needed) {
                    return ok("请先完成" + needed + "个任务，目前已完成" + completed + "个");
                }
                answer = ok("实践任务已完成");
                break;
            }
            case "卡券": {
                JSONArray cards = new JSONArray();
                JSONArray ccids = step.getJSONArray("cards");
                for (int i = 0; ccids != null && i < ccids.size(); i++) {
                    JSONObject card = store.find("cards", "ccid", ccids.get(i));
                    if (card != null) {
                        JSONObject row = pick(card, "ccid", "ccname", "money");
                        row.put("edate", Store.datePlusDays(card.getIntValue("days")));
                        row.put("state", claim(user, step, card) == null ? "未领取" : "已领取");
                        cards.add(row);
                    }
                }
                answer = ok("查询成功", cards);
                break;
            }
            case "选修":
                answer = ok("查询成功", step.getJSONArray("electives") == null ? new JSONArray() : step.getJSONArray("electives"));
                break;
            case "完成":
                if (!done(user, step)) {
                    training.put("complete", training.getIntValue("complete") + 1);
                    int points = step.getIntValue("points");
                    if (points > 0) {
                        user.put("integralvalue", user.getIntValue("integralvalue") + points);
                        JSONObject row = new JSONObject(true);
                        row.put("iid", store.nextId("integrals", "iid"));
                        row.put("uid", user.getInteger("uid"));
                        row.put("reason", "完成培训");
                        row.put("cdate", Store.now());
                        row.put("detail", "完成" + training.getString("name"));
                        row.put("amount", points);
                        store.insert("integrals", row);
                    }
                }
                answer = ok("恭喜您完成" + training.getString("name"));
                break;
            default:
                return fail("未知的学习内容");
        }
        markDone(user, step, call.value("city"));
        return answer;
    }

    /** Gives the user the card "ccid" of a 卡券 step once. */
    private JSONObject claimCard(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        JSONObject step = store.find("trainingSteps", "stepid", call.value("trid"));
        JSONObject card = store.find("cards", "ccid", call.value("ccid"));
        JSONArray ccids = step == null ? null : step.getJSONArray("cards");
        if (card == null || ccids == null || !ccids.contains(card.getInteger("ccid"))) {
            return fail("卡券不存在");
        }
        if (claim(user, step, card) != null) {
            return fail("您已领取过该卡券");
        }
        JSONObject coupon = FeedbackApi.giveCard(store, user, card);
        JSONObject row = new JSONObject(true);
        row.put("uid", user.getInteger("uid"));
        row.put("stepid", step.getInteger("stepid"));
        row.put("ccid", card.getInteger("ccid"));
        row.put("cuoid", coupon.getInteger("cuoid"));
        row.put("cdate", Store.now());
        store.insert("cardClaims", row);
        return ok("领取成功");
    }

    private JSONObject integrals(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return needLogin();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("integrals", "uid", user.get("uid"))) {
            rows.add(pick(row, "iid", "reason", "cdate", "detail", "amount"));
        }
        newestFirst(rows, "cdate");
        JSONObject answer = page(rows, call);
        answer.put("integralvalue", user.getIntValue("integralvalue"));
        return answer;
    }

    // ---- helpers -------------------------------------------------------------------------

    private List<JSONObject> stepsOf(JSONObject training) {
        List<JSONObject> steps = new ArrayList<>(store.findAll("trainingSteps", "trid", training.get("trid")));
        steps.sort((a, b) -> Integer.compare(a.getIntValue("seq"), b.getIntValue("seq")));
        return steps;
    }

    /** The first step the user has not done, or null when all are done. */
    private JSONObject currentStep(JSONObject user, JSONObject training) {
        for (JSONObject step : stepsOf(training)) {
            if (!done(user, step)) {
                return step;
            }
        }
        return null;
    }

    private boolean done(JSONObject user, JSONObject step) {
        for (JSONObject row : store.findAll("trainProgress", "stepid", step.get("stepid"))) {
            if (row.getIntValue("uid") == user.getIntValue("uid")) {
                return true;
            }
        }
        return false;
    }

    private void markDone(JSONObject user, JSONObject step, String city) {
        if (done(user, step)) {
            return;
        }
        JSONObject row = new JSONObject(true);
        row.put("uid", user.getInteger("uid"));
        row.put("stepid", step.getInteger("stepid"));
        row.put("city", city);
        row.put("cdate", Store.now());
        store.insert("trainProgress", row);
    }

    private JSONObject claim(JSONObject user, JSONObject step, JSONObject card) {
        for (JSONObject row : store.findAll("cardClaims", "stepid", step.get("stepid"))) {
            if (row.getIntValue("uid") == user.getIntValue("uid") && row.getIntValue("ccid") == card.getIntValue("ccid")) {
                return row;
            }
        }
        return null;
    }

    private static String action(String type) {
        switch (type) {
            case "课程":
                return "去学习";
            case "考试":
                return "去考试";
            case "实践":
                return "去实践";
            case "卡券":
                return "去领取";
            case "选修":
                return "去选修";
            default:
                return "去完成";
        }
    }

    /** A training is done when the user has done its 完成 step (or all its steps). */
    static boolean completed(Store store, JSONObject user, JSONObject training) {
        List<JSONObject> steps = store.findAll("trainingSteps", "trid", training.get("trid"));
        if (steps.isEmpty()) {
            return false;
        }
        for (JSONObject step : steps) {
            boolean done = false;
            for (JSONObject row : store.findAll("trainProgress", "stepid", step.get("stepid"))) {
                done |= row.getIntValue("uid") == user.getIntValue("uid");
            }
            if (!done) {
                return false;
            }
        }
        return true;
    }

    /** A training is open to the user when it has no prerequisite or the prerequisite is completed. */
    static boolean unlocked(Store store, JSONObject user, JSONObject training) {
        JSONObject before = store.find("trainings", "trid", training.get("prerequisite"));
        return before == null || completed(store, user, before);
    }
}
