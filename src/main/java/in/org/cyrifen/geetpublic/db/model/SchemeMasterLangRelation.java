package in.org.cyrifen.geetpublic.db.model;

/**
 * Holds a scheme's name, description, department and documents in one language.
 */
public class SchemeMasterLangRelation {
    private long sr_no;
    private long scheme_id;
    private long language_id;
    private String name;
    private String description;
    private String department;
    private String document;

    public long getSr_no() {
        return sr_no;
    }

    public void setSr_no(long sr_no) {
        this.sr_no = sr_no;
    }

    public long getScheme_id() {
        return scheme_id;
    }

    public void setScheme_id(long scheme_id) {
        this.scheme_id = scheme_id;
    }

    public long getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(long language_id) {
        this.language_id = language_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }
}
