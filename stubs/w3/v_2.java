// Stand-in for the Google Mobile Ads RequestConfiguration and its builder.
package w3;

import java.util.ArrayList;
import java.util.List;

public class v_2 {
    private final List<String> mTestDeviceIds;

    private v_2(List<String> testDeviceIds) {
        mTestDeviceIds = testDeviceIds;
    }

    public static class a_2 {
        private final List<String> mTestDeviceIds = new ArrayList<>();

        public a_2 b(List<String> testDeviceIds) {
            mTestDeviceIds.addAll(testDeviceIds);
            return this;
        }

        public v_2 a() {
            return new v_2(mTestDeviceIds);
        }
    }
}
