package dravetor.com.gtnoticias;

/**
 * The app's user; the Application creates it at start.
 */
public class NewsUser {
}
