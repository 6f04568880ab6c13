package app.session;

/**
 * The session tables MainGame loads at start-up, after the player table, and frees at shutdown.
 * The weapon and player tables have their own loaders and the stage tables are built in, so no
 * other table is read here.
 */
public class SessionData {
    public static void load() {
    }

    public static void clear() {
    }
}
