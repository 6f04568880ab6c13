package app.base;

/**
 * Base of the static modules that hold the loaded image packs (GlobalImageMenu).
 */
public class BaseModule {
}
