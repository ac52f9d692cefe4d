package standin;

import static standin.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: the information area. Banners (/pages/getBanners),
 * the list of articles and specials (/pages/getIndex), a special's articles
 * (/pages/getSpecialArticle), an article's page (/pages/getArticleContent, HTML; each fetch is a
 * read), a doctor's collected and praised status (/pages/praiseOrStoreStatus), collect and
 * uncollect (/pages/setStore), praise and unpraise (/pages/setpraise), a share (/pages/setShare)
 * and the doctor's collection (/pages/getStoreList).
 * The seed's "stores" section holds each doctor's collection by doctor id (article id and date,
 * newest last), "praises" the ids of the articles each doctor praised. An article's praiseNum and
 * shareNum are counts kept on it; its storeNum is the number of doctors that collected it.
 */
class InfoPaths {

    /** The three banner lists getAppBanners reads; the information tab shows the first. */
    private static final String[] BANNER_LISTS = {"homePageBannerList", "topBigBannerList", "midSmallBannerList"};
    /** Article type of a special. */
    private static final String SPECIAL = "1";

    static void register(StandInServer server) {
        server.on("/pages/getBanners", InfoPaths::banners);
        server.on("/pages/getIndex", InfoPaths::index);
        server.on("/pages/getSpecialArticle", InfoPaths::specialArticles);
        server.on("/pages/getArticleContent", InfoPaths::content);
        server.on("/pages/praiseOrStoreStatus", InfoPaths::status);
        server.on("/pages/setStore", InfoPaths::setStore);
        server.on("/pages/setpraise", InfoPaths::setPraise);
        server.on("/pages/setShare", InfoPaths::setShare);
        server.on("/pages/getStoreList", InfoPaths::storeList);
    }

    /** The banners of each list, with their pictures and links pointing here. */
    static Reply banners(Request request, State state) {
        if (state.find("doctors", "id", request.param("userId")) == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonObject data = new JsonObject();
        for (String list : BANNER_LISTS) {
            data.add(list, new JsonArray());
        }
        for (JsonObject banner : state.list("banners")) {
            JsonObject item = new JsonObject();
            item.addProperty("title", str(banner, "title"));
            item.addProperty("imgPath", state.img(str(banner, "imgPath")));
            item.addProperty("webUrl", state.baseUrl() + str(banner, "webUrl"));
            item.addProperty("summary", str(banner, "summary"));
            data.getAsJsonArray(str(banner, "list")).add(item);
        }
        return Reply.ok(data);
    }

    /** One page of the articles and specials that stand alone (not inside a special), newest first. */
    static Reply index(Request request, State state) {
        if (state.find("doctors", "id", request.param("id")) == null) {
            return Reply.fail("400", "医生不存在");
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject article : state.list("articles")) {
            if (str(article, "specialId").isEmpty()) {
                items.add(article);
            }
        }
        return newestFirst(request, state, items);
    }

    /** One page of a special's articles, newest first. */
    static Reply specialArticles(Request request, State state) {
        if (state.find("doctors", "id", request.param("userId")) == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonObject special = state.find("articles", "id", request.param("articleId"));
        if (special == null || !SPECIAL.equals(str(special, "type"))) {
            return Reply.fail("400", "专题不存在");
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject article : state.list("articles")) {
            if (str(article, "specialId").equals(str(special, "id"))) {
                items.add(article);
            }
        }
        return newestFirst(request, state, items);
    }

    /** The article as an HTML page: title, date, reads, summary and text. Each fetch counts a read. */
    static Reply content(Request request, State state) {
        JsonObject article = state.find("articles", "id", request.param("articleId"));
        if (article == null) {
            return Reply.html(404, "<html><body><p>文章不存在</p></body></html>");
        }
        article.addProperty("inreadNum", String.valueOf(num(article, "inreadNum") + 1));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(str(article, "title"))).append("</title></head><body><h3>")
                .append(escape(str(article, "title"))).append("</h3><p>")
                .append(str(article, "creatDate").split(" ")[0]).append(" 阅读 ")
                .append(str(article, "inreadNum")).append("</p><p>")
                .append(escape(str(article, "summary"))).append("</p>");
        for (String paragraph : str(article, "content").split("\n")) {
            if (!paragraph.trim().isEmpty()) {
                html.append("<p>").append(escape(paragraph.trim())).append("</p>");
            }
        }
        return Reply.html(200, html.append("</body></html>").toString());
    }

    /** Whether the doctor collected and praised the article, with its counts (WebViewBean). */
    static Reply status(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("userId"));
        JsonObject article = state.find("articles", "id", request.param("articleId"));
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (article == null) {
            return Reply.fail("400", "文章不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("storeStatus", stored(state, doctor, article) >= 0 ? "1" : "0");
        data.addProperty("storeNum", String.valueOf(storeNum(state, article)));
        data.addProperty("praiseStatus", praises(state, doctor).contains(id(article)) ? "1" : "0");
        data.addProperty("praiseNum", String.valueOf(num(article, "praiseNum")));
        data.addProperty("shareNum", String.valueOf(num(article, "shareNum")));
        return Reply.ok(data);
    }

    /** Collects the article (type "0") or special (type "1"), or takes it out of the collection if it is in. */
    static Reply setStore(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("userId"));
        JsonObject article = item(request, state);
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (article == null) {
            return Reply.fail("400", "文章不存在");
        }
        JsonArray stores = stores(state, doctor);
        int at = stored(state, doctor, article);
        if (at >= 0) {
            stores.remove(at);
        } else {
            JsonObject store = new JsonObject();
            store.addProperty("articleId", str(article, "id"));
            store.addProperty("date", State.now());
            stores.add(store);
        }
        JsonObject data = new JsonObject();
        data.addProperty("storeStatus", at >= 0 ? "0" : "1");
        data.addProperty("storeNum", String.valueOf(storeNum(state, article)));
        return Reply.ok(data);
    }

    /** Praises the article, or takes the doctor's praise back if it was given. */
    static Reply setPraise(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("userId"));
        JsonObject article = item(request, state);
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (article == null) {
            return Reply.fail("400", "文章不存在");
        }
        JsonArray praises = praises(state, doctor);
        boolean praised = praises.remove(id(article));
        if (!praised) {
            praises.add(id(article));
        }
        article.addProperty("praiseNum", String.valueOf(num(article, "praiseNum") + (praised ? -1 : 1)));
        JsonObject data = new JsonObject();
        data.addProperty("praiseStatus", praised ? "0" : "1");
        data.addProperty("praiseNum", str(article, "praiseNum"));
        return Reply.ok(data);
    }

    /** Counts a share of the article. */
    static Reply setShare(Request request, State state) {
        if (state.find("doctors", "id", request.param("userId")) == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonObject article = item(request, state);
        if (article == null) {
            return Reply.fail("400", "文章不存在");
        }
        article.addProperty("shareNum", String.valueOf(num(article, "shareNum") + 1));
        JsonObject data = new JsonObject();
        data.addProperty("shareNum", str(article, "shareNum"));
        return Reply.ok(data);
    }

    /** One page of the doctor's collection, the latest collected first. */
    static Reply storeList(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("userId"));
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement store : stores(state, doctor)) {
            JsonObject article = state.find("articles", "id", str(store.getAsJsonObject(), "articleId"));
            if (article != null) {
                items.add(0, article);
            }
        }
        return page(request, state, items);
    }

    private static Reply newestFirst(Request request, State state, List<JsonObject> items) {
        items.sort((a, b) -> str(b, "creatDate").compareTo(str(a, "creatDate")));
        return page(request, state, items);
    }

    /** Page curPage (from 1) of pageNum items, as the app's lists read them (HealthNewsBean). */
    private static Reply page(Request request, State state, List<JsonObject> items) {
        int page;
        int size;
        try {
            page = Integer.parseInt(request.param("curPage"));
            size = Integer.parseInt(request.param("pageNum"));
        } catch (NumberFormatException e) {
            return Reply.fail("400", "分页参数错误");
        }
        if (page < 1 || size < 1) {
            return Reply.fail("400", "分页参数错误");
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            data.add(HomePaths.article(state, items.get(i)));
        }
        return Reply.ok(data);
    }

    /** The article named by articleId, when its type is the type sent (an article "0", a special "1"). */
    private static JsonObject item(Request request, State state) {
        JsonObject article = state.find("articles", "id", request.param("articleId"));
        String type = request.param("type");
        boolean special = SPECIAL.equals(str(article, "type"));
        return article != null && (type.isEmpty() || special == SPECIAL.equals(type)) ? article : null;
    }

    /** The doctor's collection: {articleId, date} entries, in the order they were collected. */
    private static JsonArray stores(State state, JsonObject doctor) {
        return byDoctor(state, "stores", doctor);
    }

    /** The ids of the articles the doctor praised. */
    private static JsonArray praises(State state, JsonObject doctor) {
        return byDoctor(state, "praises", doctor);
    }

    private static JsonArray byDoctor(State state, String section, JsonObject doctor) {
        JsonObject all = state.obj(section);
        if (!all.has(str(doctor, "id"))) {
            all.add(str(doctor, "id"), new JsonArray());
        }
        return all.getAsJsonArray(str(doctor, "id"));
    }

    /** Where the article is in the doctor's collection, or -1. */
    private static int stored(State state, JsonObject doctor, JsonObject article) {
        JsonArray stores = stores(state, doctor);
        for (int i = 0; i < stores.size(); i++) {
            if (str(stores.get(i).getAsJsonObject(), "articleId").equals(str(article, "id"))) {
                return i;
            }
        }
        return -1;
    }

    private static int storeNum(State state, JsonObject article) {
        int count = 0;
        for (JsonObject doctor : state.list("doctors")) {
            count += stored(state, doctor, article) >= 0 ? 1 : 0;
        }
        return count;
    }

    private static JsonPrimitive id(JsonObject article) {
        return new JsonPrimitive(str(article, "id"));
    }

    private static int num(JsonObject record, String key) {
        try {
            return Integer.parseInt(str(record, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
