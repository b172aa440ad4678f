/*
 * Reads a Matcher's groups by index, and a group that did not take part in the match comes back as
 * an empty string instead of null.
 */
package unnamed;

import java.util.regex.Matcher;

public class GroupValues {
    public final Matcher matcher;

    public GroupValues(Matcher matcher) {
        this.matcher = matcher;
    }

    public Object get(int index) {
        String group = matcher.group(index);
        return group == null ? "" : group;
    }
}
