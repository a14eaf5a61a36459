package app.wordlist;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries one entity's id, names, image, app identity and anonymity flag. toMap turns them into a
 * map keyed by snake_case column names.
 */
public class EntityInfo {
    public int entityId;
    public String entityName;
    public String entityTableName;
    public String entityImage;
    public String appId;
    public String appName;
    public int isAnonymous;

    public Map<String, Object> toMap() {
        // Builds a new HashMap on each call. The int fields are boxed to Integer, and null strings
        // are kept as null values.
        Map<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("entity_name", entityName);
        map.put("entity_table_name", entityTableName);
        map.put("entity_image", entityImage);
        map.put("app_id", appId);
        map.put("app_name", appName);
        map.put("is_anonymous", isAnonymous);
        return map;
    }
}
