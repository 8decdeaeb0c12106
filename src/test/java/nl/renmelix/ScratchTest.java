package nl.renmelix;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        ShadowLog.stream = System.out;
        android.app.Activity a = Host.start();
        System.out.println(java.util.Arrays.toString(a.getAssets().list("images")));
        Host.settle(); Host.settle();
    }
}
