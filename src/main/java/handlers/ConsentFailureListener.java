package handlers;

/**
 * Main's consent-update failure listener. The consent service here never fails an update, so
 * nothing is called on it.
 */
public final class ConsentFailureListener {
}
