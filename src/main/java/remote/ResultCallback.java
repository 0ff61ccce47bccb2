package remote;

/**
 * Receives the result of a DashboardRepository request on the main thread.
 */
public interface ResultCallback<T> {

    // A reply came; isSuccessful is false for an HTTP error status.
    void onResponse(T result, int requestCode, boolean isSuccessful);

    // No reply came (the server could not be reached or the URL is not valid).
    void onFailure(int errorCode);
}
