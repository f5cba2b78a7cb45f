/*
 * Groups are kept on a circular doubly linked list around a head sentinel, with a HashMap from key
 * to group for lookup. get moves its group to the front and removeLast evicts from the back, so
 * groups run from most to least recently fetched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Values grouped by key, groups kept most recently asked for first (Glide's package-private
 * GroupedLinkedMap). A new group goes last; removeLast takes from the last non-empty group and
 * drops the empty ones it passes, offering their keys back.
 */
public class GroupedLinkedMap {
    /**
     * A sentinel with no key: head.next is the front, head.prev is the back, and a head pointing
     * at itself means the map is empty.
     */
    private final Group head = new Group(null);
    private final Map<Poolable, Group> keyToGroup = new HashMap<>();

    public void put(Poolable key, Object value) {
        Group group = keyToGroup.get(key);
        if (group == null) {
            group = new Group(key);
            group.link(head.prev, head);
            keyToGroup.put(key, group);
        } else {
            // The group already holds an equal key, so the caller's copy is offered back to its
            // pool.
            key.offer();
        }
        group.values.add(value);
    }

    public Object get(Poolable key) {
        Group group = keyToGroup.get(key);
        if (group == null) {
            group = new Group(key);
            keyToGroup.put(key, group);
        } else {
            key.offer();
            group.unlink();
        }
        group.link(head, head.next);
        // A new group has no values, so a miss returns null yet still leaves an empty group at the
        // front.
        return group.removeLast();
    }

    public Object removeLast() {
        for (Group last = head.prev; last != head; last = last.prev) {
            Object removed = last.removeLast();
            if (removed != null) {
                return removed;
            }
            last.unlink();
            keyToGroup.remove(last.key);
            last.key.offer();
        }
        return null;
    }

    private static final class Group {
        final Poolable key;
        final ArrayList<Object> values = new ArrayList<>();
        Group prev = this;
        Group next = this;

        Group(Poolable key) {
            this.key = key;
        }

        void link(Group before, Group after) {
            prev = before;
            next = after;
            before.next = this;
            after.prev = this;
        }

        void unlink() {
            prev.next = next;
            next.prev = prev;
        }

        Object removeLast() {
            return values.isEmpty() ? null : values.remove(values.size() - 1);
        }
    }
}
