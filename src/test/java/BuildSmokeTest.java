import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test public void runs() { assertEquals("口袋猜成语极速版", org.robolectric.RuntimeEnvironment.getApplication().getString(com.obraren.main.R.string.app_name)); }
}
