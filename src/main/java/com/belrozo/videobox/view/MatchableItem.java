package com.belrozo.videobox.view;

/**
 * An item that can be scored and ordered against a search string.
 */
public interface MatchableItem {
    /**
     * Ranks the item independently of any search text.
     */
    public int getPriority();

    public long getTimeStamp();

    public String getTitle();

    /**
     * Scores the item against matchStr; the result is read back through getMatchScore.
     */
    public boolean calculateMatchScore(String matchStr);

    public int getMatchScore();
}
