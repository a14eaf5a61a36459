package app.wordlist;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.TreeSet;
import java.util.Arrays;
import org.junit.Test;

public class WordListModelTest {

    @Test
    public void entityInfoMapNamesTheFavouriteDocumentFields() {
        EntityInfo info = new EntityInfo();
        info.entityId = 7;
        info.entityName = "Animals";
        info.isAnonymous = 1;
        Map<String, Object> map = info.toMap();
        assertEquals(new TreeSet<>(Arrays.asList("entity_id", "entity_name", "entity_table_name",
                "entity_image", "app_id", "app_name", "is_anonymous")), new TreeSet<>(map.keySet()));
        assertEquals(7, map.get("entity_id"));
        assertEquals("Animals", map.get("entity_name"));
        assertEquals(1, map.get("is_anonymous"));
    }

    @Test
    public void packageKeyDropsTheCommonPrefixOnly() {
        PackageEntry quiz = new PackageEntry("com.example.wordapp.quiz", "Quiz", "icon", "");
        assertEquals("pkg_iLP_quiz", quiz.pkgKey);
        PackageEntry other = new PackageEntry("org.other.app", "Other", "icon", "pl", "en", "", true);
        assertEquals("pkg_iLP_org.other.app", other.pkgKey);
        other.setPackageName("com.example.wordapp.games");
        assertEquals("pkg_iLP_games", other.pkgKey);
    }
}
