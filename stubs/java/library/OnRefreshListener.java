package library;

/**
 * Stand-in for the pull-to-refresh library's listener.
 */
public interface OnRefreshListener {
    void onRefresh();
}
