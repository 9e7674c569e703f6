package pojo;

import java.io.Serializable;

public class ModelVideos implements Serializable {
    // type 1 = video; other types are ad rows of a list
    public int id, userId, type, likeCount, commentCount, downloadCount, uploadId;
    public String userImage, userName, title, videoUrl, thumbUrl;
}
