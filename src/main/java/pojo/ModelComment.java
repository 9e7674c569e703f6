package pojo;

public class ModelComment {
    // -1 until the server has confirmed the comment
    public int id;
    public boolean pending;
    public String text;
    public int userId;
    public String userImage, userName, time;
}
