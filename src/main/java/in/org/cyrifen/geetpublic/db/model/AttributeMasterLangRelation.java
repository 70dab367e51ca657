/*
 * Plain holder of three long ids (sr_no, f_id, l_id) and two strings (name, possible_values), each
 * with a getter and setter and no checks. The possible_values accessors use camel case,
 * getPossibleValues and setPossibleValues, while the others keep the underscore form.
 */
package in.org.cyrifen.geetpublic.db.model;

public class AttributeMasterLangRelation {
    private long sr_no;
    private long f_id;
    private long l_id;
    private String name;
    private String possible_values;

    public long getSr_no() {
        return sr_no;
    }

    public void setSr_no(long sr_no) {
        this.sr_no = sr_no;
    }

    public long getF_id() {
        return f_id;
    }

    public void setF_id(long f_id) {
        this.f_id = f_id;
    }

    public long getL_id() {
        return l_id;
    }

    public void setL_id(long l_id) {
        this.l_id = l_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPossibleValues() {
        return possible_values;
    }

    public void setPossibleValues(String possible_values) {
        this.possible_values = possible_values;
    }
}
