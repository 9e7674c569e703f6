package model;

import java.util.ArrayList;

import pojo.ModelLoadingHelper;
import pojo.ModelVideos;

/**
 * A page of videos loaded outside the list screen, with the paging state after it.
 */
public class VideoLoadResult {
    public int fromTab;
    public ModelLoadingHelper loadingHelper;
    public ArrayList<ModelVideos> videos;
}
