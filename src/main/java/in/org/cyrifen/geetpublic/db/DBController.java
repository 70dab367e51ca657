package in.org.cyrifen.geetpublic.db;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Common CRUD contract for table controllers; condition maps are column-to-value pairs that
 * ZDatabase joins with AND.
 */
public interface DBController<T> {

    //InsertOrUpdate Function for All Table
    long insertOrUpdate(T t);

    //Insert Function for All Table
    long insert(T t);

    //Update Function for All Table
    long update(T t, HashMap<String, String> condition);

    //Delete Function for All Table
    int delete(T t);

    //Delete Function for All Table
    int delete(HashMap<String, String> condition);

    //Select Function for All Table
    ArrayList<T> select(HashMap<String, String> condition);

    //Select Function for All Table
    ArrayList<T> select();
}
