package twittersearch.repository;

import twittersearch.network.models.TweetStatuses;

/**
 * Result of a repository request, called on the main thread.
 */
public interface RepositoryCallback<T> {
    void onSuccess(TweetStatuses tweetStatuses);

    void onFailure(Throwable t);
}
