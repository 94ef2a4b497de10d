package database.get;

/**
 * Band and song names are stored encoded in the tabs database; encrypt gives the stored form of a
 * plain name and descrypt reverses it.
 */
public class Security {

    /**
     * songs.b_id holds the band's _id plus this offset.
     */
    public static final int idOdl = 100;

    public static String encrypt(String text) {
        StringBuilder sb = new StringBuilder(text).reverse();
        for (int i = 0; i < sb.length(); i++) {
            sb.setCharAt(i, (char) (sb.charAt(i) + 1));
        }
        return sb.toString();
    }

    public static String descrypt(String text) {
        StringBuilder sb = new StringBuilder(text);
        for (int i = 0; i < sb.length(); i++) {
            sb.setCharAt(i, (char) (sb.charAt(i) - 1));
        }
        return sb.reverse().toString();
    }
}
