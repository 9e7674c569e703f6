/*
 * A user saved as JSON by AppSettings; its key is sent with follow and like requests.
 */
package pojo;

import java.io.Serializable;

public class UserModel implements Serializable {
    public int id;
    public String name;
    public String image;
    public String key;
}
