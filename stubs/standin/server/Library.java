// Stand-in for the reading service's book data: loads books.json (class path, beside this class) and
// answers queries on it (lookup, ranking, search, category filters).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Library {

    static final class Chapter {
        String itemId;
        String title;
        List<String> paragraphs = new ArrayList<>();
        Book book;
        int index;

        String html() {
            StringBuilder sb = new StringBuilder("<article>");
            for (String p : paragraphs) {
                sb.append("<p>").append(p).append("</p>");
            }
            return sb.append("</article>").toString();
        }
    }

    static final class Book {
        JsonObject raw;
        String id;
        String name;
        String author;
        String abstraction;
        int gender;
        int categoryId;
        String thirdCategory;
        List<String> tags = new ArrayList<>();
        String creationStatus;
        int genreType;
        int ttsStatus;
        long readCount;
        double score;
        long createTime;
        boolean encrypted;
        List<Chapter> chapters = new ArrayList<>();

        int wordNumber() {
            int n = 0;
            for (Chapter c : chapters) {
                for (String p : c.paragraphs) {
                    n += p.length();
                }
            }
            return n;
        }
    }

    final JsonObject data;
    final List<Book> books = new ArrayList<>();
    final Map<String, Book> bookById = new LinkedHashMap<>();
    final Map<String, Chapter> chapterById = new LinkedHashMap<>();
    final Map<Integer, JsonObject> categoryById = new LinkedHashMap<>();

    Library(String resource) {
        InputStream in = Library.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("missing data file " + resource);
        }
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categoryById.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject o = e.getAsJsonObject();
            Book b = new Book();
            b.raw = o;
            b.id = o.get("book_id").getAsString();
            b.name = o.get("book_name").getAsString();
            b.author = o.get("author").getAsString();
            b.abstraction = o.get("abstract").getAsString();
            b.gender = o.get("gender").getAsInt();
            b.categoryId = o.get("category_id").getAsInt();
            b.thirdCategory = o.get("third_category").getAsString();
            for (String t : o.get("tags").getAsString().split(",")) {
                b.tags.add(t.trim());
            }
            b.creationStatus = o.get("creation_status").getAsString();
            b.genreType = o.get("genre_type").getAsInt();
            b.ttsStatus = o.get("tts_status").getAsInt();
            b.readCount = o.get("read_count").getAsLong();
            b.score = o.get("score").getAsDouble();
            b.createTime = o.get("create_time").getAsLong();
            b.encrypted = o.get("encrypted").getAsBoolean();
            for (JsonElement ce : o.getAsJsonArray("chapters")) {
                JsonObject co = ce.getAsJsonObject();
                Chapter c = new Chapter();
                c.itemId = co.get("item_id").getAsString();
                c.title = co.get("title").getAsString();
                for (JsonElement p : co.getAsJsonArray("paragraphs")) {
                    c.paragraphs.add(p.getAsString());
                }
                c.book = b;
                c.index = b.chapters.size();
                b.chapters.add(c);
                chapterById.put(c.itemId, c);
            }
            books.add(b);
            bookById.put(b.id, b);
        }
    }

    String categoryName(Book b) {
        JsonObject c = categoryById.get(b.categoryId);
        return c == null ? "" : c.get("name").getAsString();
    }

    /** Books ordered by sort key: hot (read count), new (create time), score, word (length). */
    static void sort(List<Book> list, String sortBy) {
        Comparator<Book> cmp;
        if ("new".equals(sortBy)) {
            cmp = Comparator.comparingLong(b -> -b.createTime);
        } else if ("score".equals(sortBy)) {
            cmp = Comparator.comparingDouble(b -> -b.score);
        } else if ("word".equals(sortBy)) {
            cmp = Comparator.comparingInt(b -> -b.wordNumber());
        } else {
            cmp = Comparator.comparingLong(b -> -b.readCount);
        }
        list.sort(cmp);
    }

    /**
     * The pool of a book mall rule: the genre types, an optional creation status, sorted; books of
     * the reader's gender (0 or 1) come first, the rest keep their order behind them.
     */
    List<Book> pool(JsonObject rule, int gender) {
        Set<Integer> genres = new LinkedHashSet<>();
        if (rule.has("genre")) {
            for (JsonElement g : rule.getAsJsonArray("genre")) {
                genres.add(g.getAsInt());
            }
        }
        String status = rule.has("status") ? rule.get("status").getAsString() : null;
        List<Book> list = new ArrayList<>();
        for (Book b : books) {
            if ((genres.isEmpty() || genres.contains(b.genreType)) && (status == null || status.equals(b.creationStatus))) {
                list.add(b);
            }
        }
        sort(list, rule.has("sort") ? rule.get("sort").getAsString() : "hot");
        if (gender == 0 || gender == 1) {
            List<Book> mine = new ArrayList<>();
            List<Book> others = new ArrayList<>();
            for (Book b : list) {
                (b.gender == gender ? mine : others).add(b);
            }
            mine.addAll(others);
            return mine;
        }
        return list;
    }

    /** Search: a hit in the name ranks above the author, then tags, then the abstract. */
    List<Book> search(String query) {
        final String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Book> hits = new ArrayList<>();
        final Map<Book, Integer> rank = new LinkedHashMap<>();
        if (q.isEmpty()) {
            return hits;
        }
        for (Book b : books) {
            int r;
            if (b.name.toLowerCase(Locale.ROOT).contains(q)) {
                r = 0;
            } else if (b.author.toLowerCase(Locale.ROOT).contains(q)) {
                r = 1;
            } else if (String.join(",", b.tags).toLowerCase(Locale.ROOT).contains(q)
                    || categoryName(b).contains(q)) {
                r = 2;
            } else if (b.abstraction.toLowerCase(Locale.ROOT).contains(q)) {
                r = 3;
            } else {
                continue;
            }
            rank.put(b, r);
            hits.add(b);
        }
        sort(hits, "hot");
        hits.sort(Comparator.comparingInt(rank::get));
        return hits;
    }

    /** Suggestions: book names, authors, tags and hot words that contain the typed text. */
    List<String> suggest(String query, int max) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        Set<String> words = new LinkedHashSet<>();
        if (q.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> candidates = new ArrayList<>();
        List<Book> byHot = new ArrayList<>(books);
        sort(byHot, "hot");
        for (Book b : byHot) {
            candidates.add(b.name);
        }
        for (Book b : byHot) {
            candidates.add(b.author);
        }
        for (Book b : byHot) {
            candidates.addAll(b.tags);
        }
        for (JsonElement w : data.getAsJsonArray("hot_words")) {
            candidates.add(w.getAsString());
        }
        for (String c : candidates) {
            if (c.toLowerCase(Locale.ROOT).contains(q)) {
                words.add(c);
            }
            if (words.size() >= max) {
                break;
            }
        }
        return new ArrayList<>(words);
    }

    /** Books of a category that pass the filters; an empty value means all. */
    List<Book> categoryBooks(int categoryId, int genreType, String status, String thirdCategory, String tag, String sortBy) {
        List<Book> list = new ArrayList<>();
        for (Book b : books) {
            if (b.categoryId != categoryId || b.genreType != genreType) {
                continue;
            }
            if (!isEmpty(status) && !status.equals(b.creationStatus)) {
                continue;
            }
            if (!isEmpty(thirdCategory) && !thirdCategory.equals(b.thirdCategory)) {
                continue;
            }
            if (!isEmpty(tag) && !b.tags.contains(tag)) {
                continue;
            }
            list.add(b);
        }
        sort(list, sortBy);
        return list;
    }

    /** The filter rule of a category: status and sort from the data, third categories, the tags of its books. */
    JsonObject categoryRule(int categoryId) {
        JsonObject rules = data.getAsJsonObject("filter_rules");
        JsonObject rule = new JsonObject();
        rule.add("book_status", rules.get("book_status").deepCopy());
        rule.add("sort_by", rules.get("sort_by").deepCopy());
        JsonArray third = new JsonArray();
        third.add(option("全部", ""));
        JsonArray tags = new JsonArray();
        tags.add(option("全部", ""));
        JsonObject cat = categoryById.get(categoryId);
        if (cat != null) {
            for (JsonElement e : cat.getAsJsonArray("third_categories")) {
                third.add(e.deepCopy());
            }
        }
        Set<String> seen = new LinkedHashSet<>();
        for (Book b : books) {
            if (b.categoryId == categoryId) {
                seen.addAll(b.tags);
            }
        }
        for (String t : seen) {
            tags.add(option(t, t));
        }
        rule.add("third_category", third);
        rule.add("tag", tags);
        return rule;
    }

    /**
     * Books like this one: the same genre type first, ranked by shared tags, then same category,
     * then read count.
     */
    List<Book> similar(final Book to, int genreType, int max) {
        List<Book> list = new ArrayList<>();
        for (Book b : books) {
            if (to != null && b.id.equals(to.id)) {
                continue;
            }
            if (genreType >= 0 && b.genreType != genreType) {
                continue;
            }
            list.add(b);
        }
        sort(list, "hot");
        if (to != null) {
            list.sort(Comparator.comparingInt((Book b) -> -(shared(b, to) * 10 + (b.categoryId == to.categoryId ? 5 : 0)
                    + (b.gender == to.gender ? 1 : 0))));
        }
        return list.size() > max ? new ArrayList<>(list.subList(0, max)) : list;
    }

    private static int shared(Book a, Book b) {
        int n = 0;
        for (String t : a.tags) {
            if (b.tags.contains(t)) {
                n++;
            }
        }
        return n;
    }

    static JsonObject option(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static <T> List<T> window(List<T> list, int offset, int size) {
        if (list.isEmpty() || size <= 0) {
            return Collections.emptyList();
        }
        List<T> out = new ArrayList<>();
        for (int i = 0; i < Math.min(size, list.size()); i++) {
            out.add(list.get((offset + i) % list.size()));
        }
        return out;
    }
}
