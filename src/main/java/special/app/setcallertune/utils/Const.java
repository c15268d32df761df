package special.app.setcallertune.utils;

/**
 * Choices kept while another screen is open: the tone for the contact picker (request code 1), and
 * the file, tone and type waiting for the write-settings grant (request code 3).
 */
public class Const {
    public static String selUrl;
    public static String selFile;
    public static String selTone;
    public static int selType;
}
