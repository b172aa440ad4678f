package unnamed;

import java.util.regex.Pattern;

public class RegexRule {
    public final Pattern pattern;

    public RegexRule(String pattern, int flags) {
        this.pattern = Pattern.compile(pattern, flags);
    }
}
