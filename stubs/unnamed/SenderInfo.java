/* Stand-in for androidx.core's Person: a message sender as a platform Person. */
package unnamed;

import android.app.Person;
import androidx.core.graphics.drawable.IconCompat;

public class SenderInfo {
    public CharSequence name;
    public IconCompat icon;
    public String uri;
    public String key;
    public boolean bot;
    public boolean important;

    public Person toPerson() {
        return new Person.Builder().setName(name).setIcon(icon == null ? null : icon.toIcon()).setUri(uri)
                .setKey(key).setBot(bot).setImportant(important).build();
    }

    /**
     * Leaves icon null, while androidx converts the platform Person's icon.
     */
    public static SenderInfo fromPerson(Person person) {
        SenderInfo info = new SenderInfo();
        if (person == null) return info;
        info.name = person.getName();
        info.uri = person.getUri();
        info.key = person.getKey();
        info.bot = person.isBot();
        info.important = person.isImportant();
        return info;
    }
}
