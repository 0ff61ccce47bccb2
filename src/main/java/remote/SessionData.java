package remote;

import org.json.JSONObject;

/**
 * The last JSON reply parsed by the sidebar.
 */
public class SessionData {
    public static JSONObject jsonResponse;
}
