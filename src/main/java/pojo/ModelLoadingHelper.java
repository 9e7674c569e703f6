package pojo;

import java.io.Serializable;

/**
 * Paging state of one video list, with the query it pages through.
 */
public class ModelLoadingHelper implements Serializable {
    public int page, lastVisibleItem, totalItemCount, visibleThreshold;
    public boolean isLoading, isLastPage;
    // query context: user of tab 4, tag or search term of tab 8, language of the home tabs
    public int userId;
    public String tag;
    public int languageId;

    @Override
    public String toString() {
        return "ModelLoadingHelper{page=" + page + ", lastVisibleItem=" + lastVisibleItem
                + ", totalItemCount=" + totalItemCount + ", visibleThreshold=" + visibleThreshold
                + ", isLoading=" + isLoading + ", isLastPage=" + isLastPage + ", userId=" + userId
                + ", tag=" + tag + ", languageId=" + languageId + "}";
    }
}
