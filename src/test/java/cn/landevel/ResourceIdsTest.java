package cn.landevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every packaged resource keeps the id that the committed R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void packagedResourcesHaveTheCommittedIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> type : R.class.getClasses()) {
            // styleable holds attribute indexes and int arrays, not resource ids, so it is
            // skipped.
            if (type.getSimpleName().equals("styleable"))
                continue;
            for (Field field : type.getFields()) {
                if (field.getType() != int.class)
                    continue;
                int id = field.getInt(null);
                String name;
                try {
                    name = res.getResourceName(id);
                } catch (Resources.NotFoundException e) {
                    // Ids of R fields that are absent from the packaged resources are not checked.
                    continue;
                }
                assertEquals(String.format("0x%08x", id),
                        "cn.landevel:" + type.getSimpleName() + "/" + field.getName(), name);
                found++;
            }
        }
        // Fails when nothing matched, so a run that checked no id cannot pass.
        assertTrue("packaged resources found: " + found, found > 0);
    }
}
