package top.onehundred.android.oneapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fennero.timedeposit.AppTestBase;
import com.fennero.timedeposit.api.UserInfoAPI;

import org.junit.Test;

public class OneAPITest extends AppTestBase {

    @Test
    public void failuresReachOnErrorOnTheMainThread() throws Exception {
        assertEquals("401 请先登录 true", error());
        System.setProperty("timedeposit.host", "http://127.0.0.1:1");
        String unreachable = error();
        assertTrue(unreachable, unreachable.matches("-1 .+ true"));
    }

    private String error() throws Exception {
        String[] out = new String[1];
        new UserInfoAPI().post(new APIListener() {
            @Override
            public void onSuccess() {
                out[0] = "success";
            }

            @Override
            public void onError(int code, String msg) {
                out[0] = code + " " + msg + " " + (Looper.myLooper() == Looper.getMainLooper());
            }
        });
        await(() -> out[0] != null);
        return out[0];
    }
}
