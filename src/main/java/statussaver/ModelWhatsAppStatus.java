package statussaver;

import java.io.Serializable;

/**
 * One status file, as listed by StatusFiles.loadStatuses.
 */
public class ModelWhatsAppStatus implements Serializable {
    public static final int MEDIA_IMAGE = 101;
    public static final int MEDIA_VIDEO = 102;

    public String path;
    /**
     * The grid row kind: 1 is a status file, 2 a row spanning the whole grid. Only type 1 reaches
     * the details pager.
     */
    public int type = 1;
    /**
     * MEDIA_IMAGE or MEDIA_VIDEO.
     */
    public int mediaType = MEDIA_IMAGE;
    /**
     * Index among the type-1 entries of the list, i.e. the page in the details pager.
     */
    public int position;
    public boolean selected;
}
