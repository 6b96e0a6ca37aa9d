package beldedor.solutions.allenovery.model;

/**
 * A document of the event: its title, its file's extension (with the dot) and the file's address.
 */
public class Document {
    private int id;
    private String title;
    private String extension;
    private String file;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
