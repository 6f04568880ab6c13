package app.image;

import app.card.CardRules;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

/**
 * The UI text table. Entries are read once from the data file strings.txt beside this class,
 * one "key=text" a line; a key is "group.index" for the grouped texts, or a name and an index for
 * the per-item ones (label, desc, title, item, name, box, card, type, category, mission, unlock). A
 * text may hold String.format specifiers, numbered placeholders *00, *01 ... and $RRGGBB colour
 * codes; "\n" stands for a line break. An unknown key gives "".
 */
public class Strings {
    private static HashMap<String, String> table;

    private static synchronized String lookup(String key) {
        if (table == null) {
            table = load();
        }
        String text = table.get(key);
        return text != null ? text : "";
    }

    private static HashMap<String, String> load() {
        HashMap<String, String> map = new HashMap<String, String>();
        InputStream in = Strings.class.getResourceAsStream("strings.txt");
        if (in == null) {
            return map;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq <= 0) {
                    continue;
                }
                map.put(line.substring(0, eq).trim(), line.substring(eq + 1).replace("\\n", "\n"));
            }
        } catch (IOException e) {
            // A table cut short keeps the entries read so far.
        }
        return map;
    }

    /** Text index of group (6 messages, 9 sign-in and ranking, 11 mail, 20 options, 22 tutorial ...). */
    public static String getString(int group, int index) {
        return lookup(group + "." + index);
    }

    /** Stat labels of the upgrade window: 0 level, 1 attack, 2 attack speed, 3 critical, 4 critical damage. */
    public static String getLabel(int index) {
        return lookup("label." + index);
    }

    /** A stat value: whole numbers with thousands separators, others with one decimal. */
    public static String formatValue(double value) {
        if (value == Math.rint(value)) {
            return String.format(Locale.US, "%,d", (long) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }

    /** Description of weapon id. */
    public static String getDescription(int id) {
        return lookup("desc." + id);
    }

    /** Title of ready item id's info. */
    public static String getDescriptionTitle(int id) {
        return lookup("title." + id);
    }

    /** Text of ready item id's info (ids 1 to 9 are weapon ids too, so it has keys of its own). */
    public static String getItemDescription(int id) {
        return lookup("item." + id);
    }

    /** Name of ready item id; the levelled items show their level. */
    public static String getName(int id, int level) {
        return String.format(lookup("name." + id), level);
    }

    /** Caption of a locked card-box slot. */
    public static String getItemLabel(int slot) {
        return lookup("box." + slot);
    }

    /** Effect of a card of this type at its bonus level and tier: its share and its daily amount. */
    public static String getCardText(int type, int level, int tier) {
        return String.format(lookup("card." + type), CardRules.computeFloatStat(type, level, tier),
                CardRules.computeIntStat(type, level, tier));
    }

    /** Name of a reward type (coins, diamonds, hearts, cards ...). */
    public static String getTypeName(int type) {
        return lookup("type." + type);
    }

    /** Name of a weapon category. */
    public static String getCategoryName(int category) {
        return lookup("category." + category);
    }

    /** Title of a mission of this type with its goal. */
    public static String getMissionTitle(int type, int goal) {
        return String.format(lookup("mission." + type), String.format(Locale.US, "%,d", goal));
    }

    /** How to unlock a weapon, with the progress made towards the target. */
    public static String getAchievementText(int weaponId, int progress, int target) {
        return String.format(lookup("unlock." + weaponId), progress, target);
    }
}
