/*
 * Process-wide static slot, null until an ad request sets it.
 */
package common;

/** Tipo do anúncio pedido por último ("bandeira" para os banners). */
public class AdState {
    public static String adType;
}
