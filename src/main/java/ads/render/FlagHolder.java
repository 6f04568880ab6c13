/*
 * Holds one mutable static flag that is false until some code sets it.
 */
package ads.render;

public class FlagHolder {
    public static boolean enabled = false;
}
