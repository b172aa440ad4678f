/* Stand-in for androidx.core's ShortcutInfoCompat.Builder: the conversation shortcut a bubble opens. */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.app.Person;
import androidx.core.graphics.drawable.IconCompat;

public class ShortcutInfoBuilder {
    public Context context;
    public String id;
    public boolean longLived;
    public CharSequence shortLabel;
    public SenderInfo[] persons;
    public IconCompat icon;
    public ShortcutLocus locusId;
    public Intent[] intents;

    /**
     * Makes none of androidx's checks that a label and at least one intent are set.
     */
    public ShortcutInfo build() {
        Person[] people = new Person[persons == null ? 0 : persons.length];
        for (int i = 0; i < people.length; i++) people[i] = persons[i].toPerson();
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id).setShortLabel(shortLabel).setIntents(intents)
                .setLongLived(longLived).setPersons(people);
        if (icon != null) builder.setIcon(icon.toIcon());
        if (locusId != null) builder.setLocusId(locusId.toLocusId());
        return builder.build();
    }
}
