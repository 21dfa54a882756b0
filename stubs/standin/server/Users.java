// Stand-in for the reading service's per-user state, kept in memory while the server runs:
// bookshelf, reading progress, labels, gender, privileges, read-end books, chapter keys, orders.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Users {

    static final class Progress {
        String bookId;
        String itemId;
        String rate;
        long readTimestamp;
    }

    static final class Privilege {
        long id;
        long expireAt;
        int from;
    }

    static final class User {
        final String key;
        /** The app's user id: the phone's digits, or "0" for a logged-out device. */
        final String uid;
        int gender = 2;
        final Map<String, Long> shelf = new LinkedHashMap<>();
        final Map<String, Progress> progress = new LinkedHashMap<>();
        final Set<Integer> labels = new LinkedHashSet<>();
        final Map<Long, Privilege> privileges = new LinkedHashMap<>();
        final List<String> readEndBookIds = new ArrayList<>();
        String cryptKey;
        long lastActive;
        boolean attributionShown;

        User(String key, String uid) {
            this.key = key;
            this.uid = uid;
        }

        /** Shelf book ids, the latest addition first. */
        List<String> shelfIds() {
            List<Map.Entry<String, Long>> entries = new ArrayList<>(shelf.entrySet());
            entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, Long> e : entries) {
                ids.add(e.getKey());
            }
            return ids;
        }

        /** Grants or extends a privilege by seconds from now (or from its current end). */
        Privilege grant(long id, long seconds, int from, long nowSec) {
            Privilege p = privileges.get(id);
            if (p == null) {
                p = new Privilege();
                p.id = id;
                p.expireAt = nowSec;
                privileges.put(id, p);
            }
            p.expireAt = Math.max(p.expireAt, nowSec) + seconds;
            p.from = from;
            return p;
        }

        long leftSeconds(long id, long nowSec) {
            Privilege p = privileges.get(id);
            return p == null ? 0 : Math.max(0, p.expireAt - nowSec);
        }
    }

    static final class Order {
        String tradeNo;
        String userKey;
        String productId;
        int payWay;
        int amount;
        long createTime;
        /** 0 created; nothing here ever pays an order. */
        int status;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<String> errorReports = new ArrayList<>();

    User get(String key, String uid) {
        User u = users.get(key);
        if (u == null) {
            u = new User(key, uid);
            users.put(key, u);
        }
        return u;
    }
}
