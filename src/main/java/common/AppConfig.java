package common;

/**
 * App-wide settings and login state, read by the dashboard and its sidebar.
 */
public class AppConfig {

    public static final String tvDeviceType = "tv";

    // Set by the dashboard from the saved login when it starts.
    public static boolean loggedIn;
    public static boolean hasAccount;

    // Set just before SettingsActivity starts from the sidebar.
    public static boolean openSettings;

    // Announcements come from AnnouncementsSBPSingleton instead of the panel's list.
    public static boolean sbpEnabled;

    // The panel's base URL; it ends with a slash.
    public static String panelUrl = "http://localhost:8080/";
}
